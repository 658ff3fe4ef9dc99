/*
 * Confirms a finished loss report: it looks up the account in AccountInfo.AccountList by the
 * "position" extra and shows its number and alias. Back always returns to ActivityAccountManager.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;

/**
 * 电子口头挂失成功页面
 */
public class ActivityAccountReportLossComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_report_loss_complete);
		setTitle("口头挂失");
		setBtnBackToPlace(ActivityAccountManager.class);
		setBtnTitleRight();	
		initView();	
	}
	private void initView(){
		// The "position" extra must be a decimal index string within AccountInfo.AccountList. A
		// missing or non-numeric value makes parseInt throw, and an index past the end makes get
		// throw.
		int position=Integer.parseInt(getIntent().getStringExtra("position"));
		TextView tv_account=(TextView)findViewById(R.id.tv_account);
		TextView tv_other_name=(TextView)findViewById(R.id.tv_other_name);

		tv_account.setText(AccountInfo.AccountList.get(position).get("accountNo"));
		tv_other_name.setText(AccountInfo.AccountList.get(position).get("accountAlias"));
		((TextView)findViewById(R.id.tv_complete)).setText("  已挂失成功!");		
	  }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if(keyCode==KeyEvent.KEYCODE_BACK)    
	    {
	    	goback(ActivityAccountManager.class);
	    } 
	    return true;
	}

}
