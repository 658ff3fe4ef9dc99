/*
 * Shows the screen reached after an identity check passes, filling a text view with the
 * "shimingadit" string extra from the launching intent. The header back button and the hardware
 * back key both start Tlb_IdendityCardAuditActivity and close this screen. The confirm button only
 * closes it. All three paths play the activityright exit animation.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

/**
 * 
 *   实名认证通过的类
 *
 */
public class Tlb_AuditSuccessfulActivity extends SolreFenActivity implements View.OnClickListener{
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private Button sureAudit;
	/**
	 * One Intent is reused for every navigation; setClass retargets it just before each
	 * startActivity call.
	 */
	private Intent intent = new Intent();
	private TextView shimingAdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_audit_successful);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_audit_succc);
		sureAudit = (Button) findViewById(R.id.sure_button);//确定按键
		shimingAdit = (TextView) findViewById(R.id.shiming_Adit);//认证通过显示真实姓名
		
		// If the launcher put no "shimingadit" extra, this is null and the text view ends up
		// empty.
		String shimingadit = getIntent().getStringExtra("shimingadit");
		shimingAdit.setText(shimingadit);//将字符串显示在客户端
		
		headBack.setOnClickListener(this);
		sureAudit.setOnClickListener(this);
	}
	/*
	 * 点击事件的处理
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Header back goes to the identity card audit screen, while the confirm button below
		// simply finishes, returning to whatever screen is under this one in the stack.
		if(v.getId() == R.id.head_Back){
			intent.setClass(this, Tlb_IdendityCardAuditActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId() == R.id.sure_button){
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
		
	}
	//返回时跳转到身份证认证界面
	@Override
	public void onBackPressed() {
		// Runs the same navigation as the header back button, then lets the default back handling
		// run after it.
		intent.setClass(this, Tlb_IdendityCardAuditActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}
	
}
