/*
 * Shows the amount just withdrawn, taken from the "txnAmt" extra, on a confirmation screen. The
 * button closes the screen, while Back opens Tlb_TreasureTiXianActivity before closing.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;

/**
 * 提现成功后界面的展示
 * */
public class Tlb_TreasureTiXianSuccessfulActivity extends SolreFenActivity implements View.OnClickListener{

	//提现成功界面的布局元素定义
	private TextView tixianMon;
	private Button tixianSuccessful;
	private String acctBal;
	private String moblNo;
	private String amountText;//界面上显示的提现金额
	private SharedPreferences enter;
	private Intent intent=new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_ti_xian_successful);
		ExitApplication.getInstance().addActivity(this);//加入到ExitApplication管理类中
		//实例化布局元素
		tixianMon=(TextView)findViewById(R.id.acctBal_Mon);
		//接收从上一个activity传递过来的数据
		String txnAmt=getIntent().getStringExtra("txnAmt");
		Log.i("TAG", "txnAmt==============>"+txnAmt);
		if(txnAmt!=null){
			// The raw amount is scaled by 100/10000 before formatting; for example "150000"
			// becomes 150000*100/10000 = 1500.0, which NumberMode.fomatMoney then turns into the
			// displayed text.
			amountText=NumberMode.fomatMoney(Double.valueOf(txnAmt)*100/10000);
			tixianMon.setText("¥:"+amountText+"元");
		}else{
			Toast.makeText(this, "查询提现金额为空", Toast.LENGTH_SHORT).show();
		}
		tixianSuccessful=(Button)findViewById(R.id.tixian_Successful);
		//设置监听
		tixianSuccessful.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tixian_Successful){
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Back opens the withdrawal activity and then closes this screen, unlike the button, which
		// only closes it.
		intent.setClass(this, Tlb_TreasureTiXianActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
