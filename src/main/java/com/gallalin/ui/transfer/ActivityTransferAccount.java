/*
 * Shows a menu of seven transfer types and opens the matching screen when one is tapped. inintView
 * registers this activity as the click listener for every row. onClick checks UserInfo.SSID: when
 * it is blank, it hands the target class and request code 11 to Common.showLoginDialog. Otherwise
 * the private startActivity helper opens the target, passing on this activity's "accountNo" extra.
 * onKeyDown sends the back key to goback and reports every key as handled.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

public class ActivityTransferAccount extends ActivityBase implements View.OnClickListener{

	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.transfer_account);  
	        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT));  
	        setBtnBack();		
			inintView();
	    } 
	
	private void inintView(){
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT));
		 RelativeLayout rl_selftransfer = (RelativeLayout) findViewById(R.id.rl_selftransfer);
	     RelativeLayout rl_assignertransfer = (RelativeLayout) findViewById(R.id.rl_assignertransfer);
	     RelativeLayout rl_inbanktransfer = (RelativeLayout) findViewById(R.id.rl_inbanktransfer);
	     RelativeLayout rl_outbanktransfer = (RelativeLayout) findViewById(R.id.rl_outbanktransfer);
	     RelativeLayout rl_smalltransfer = (RelativeLayout) findViewById(R.id.rl_smalltransfer);
	     RelativeLayout rl_unionpaycardtransfer = (RelativeLayout) findViewById(R.id.rl_unionpaycardtransfer);
	     RelativeLayout rl_payee = (RelativeLayout) findViewById(R.id.rl_payee);
	     
	     rl_selftransfer.setOnClickListener(this);
	     rl_assignertransfer.setOnClickListener(this);
	     rl_inbanktransfer.setOnClickListener(this);
	     rl_outbanktransfer.setOnClickListener(this);
	     rl_smalltransfer.setOnClickListener(this);
	     rl_unionpaycardtransfer.setOnClickListener(this);
	     rl_payee.setOnClickListener(this);
	}

	/**
	 * All seven cases follow one pattern and use request code 11; only the target class differs.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_selftransfer:
			// A blank SSID is treated as not logged in, so the login dialog is given the target
			// instead of opening it.
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountForSelf.class);
				}
				else {
				startActivity(ActivityTransferAccountForSelf.class,11);
				}						
			break;
		case R.id.rl_assignertransfer:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountAppoitmentCollectiontor.class);
				}
				else {
				startActivity(ActivityTransferAccountAppoitmentCollectiontor.class,11);
				}
			break;
		case R.id.rl_inbanktransfer:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountInternal.class);
				}
				else {
				startActivity(ActivityTransferAccountInternal.class,11);
				}			
			break;
		case R.id.rl_outbanktransfer:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountInteraBank.class);
				}
				else {
				startActivity(ActivityTransferAccountInteraBank.class,11);
				}		
			break;
		case R.id.rl_smalltransfer:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountSmallFastExchange.class);
				}
				else {
				startActivity(ActivityTransferAccountSmallFastExchange.class,11);
				}			
			break;
		case R.id.rl_unionpaycardtransfer:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountUnionPayCard.class);
				}
				else {
				startActivity(ActivityTransferAccountUnionPayCard.class,11);
				}			
			break;
		case R.id.rl_payee:
			if(StringUtil.isBlank(UserInfo.SSID)){
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityTransferAccountCollectorList.class);
				}
				else {
				startActivity(ActivityTransferAccountCollectorList.class,11);
				}			
			break;
		}
		
	}
	/**
	 * 跳到对应模块界面
	 * 
	 * @param cls
	 */
	private void startActivity(Class<?> cls,int REQUEST_CODE) {
		Intent intent = new Intent();
		String accountNo = "";
		// A null or blank incoming accountNo becomes "", so the target always receives a non-null
		// string extra.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
			accountNo = getIntent().getStringExtra("accountNo");
		}
		intent.putExtra("accountNo", accountNo);
		intent.setClass(this, cls);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * 直接设置返回键按返回，而不调用系统方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers goback, but true is returned for every key, so none reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}

		return true;
	}
}
