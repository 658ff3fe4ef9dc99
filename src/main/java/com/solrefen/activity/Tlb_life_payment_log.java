/*
 * Confirmation screen that shows the amount from the "money" extra as a yuan figure. Its button
 * closes the screen with a slide-out animation.
 */
package com.solrefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

public class Tlb_life_payment_log extends SolreFenActivity implements View.OnClickListener{
	
	private Button bt;
	private TextView money;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tlb_life_payment_log);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initdata();
	}
	public void initView(){
		bt=(Button)findViewById(R.id.payment_log_Successful);
		money =(TextView)findViewById(R.id.payment_log_Money);
		bt.setOnClickListener(this);
	}
	public void initdata(){
		// If the extra is absent, string concatenation renders it as "null" inside the label.
		String mo =getIntent().getStringExtra("money");
		money.setText("¥:"+mo+"元");
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.payment_log_Successful) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
		
	}

}
