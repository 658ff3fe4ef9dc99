/*
 * Shows a menu with two choices: a transfer within this bank and a transfer to another bank.
 * Tapping either row opens that input screen and passes on the caller's "accountNo" extra.
 * onCreate inflates the layout and then calls inintView, which sets the title, the back handling
 * and the row listeners. When the "flagLogin" extra is non-blank, both the title-bar back button
 * and the hardware back key open ActivityIndex with the same flag; otherwise they use the base
 * class's plain back.
 */
package com.gallalin.ui.generalTransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * Activity--普通转账初始界面
 * 包括行内转账和行外转账
 * */
public class ActivityGeneralTransferIndex extends ActivityBase implements View.OnClickListener{

	private RelativeLayout rl_own_transfer;//行内转账
	private RelativeLayout rl_other_transfer;//行外转账
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_transfer_index);
		// inintView has to run after setContentView, because findViewById returns null until the
		// layout is inflated.
		inintView();
	}
	//初始化控件
	private void inintView(){
		//标题栏
		setTitle("普通转账");
		//判断是否登陆 
		if(StringUtil.isNotBlank(this.getIntent().getStringExtra("flagLogin"))){
			// This custom back handler is installed only when "flagLogin" is non-blank. It starts
			// ActivityIndex with the flag instead of just leaving this screen, which matches what
			// onKeyDown does.
			setBtnBack(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewUtil.hideSysKeyboard(ActivityGeneralTransferIndex.this);
							String flagLogin = getIntent().getStringExtra("flagLogin");
							Intent intent = new Intent();
							intent.putExtra("flagLogin",flagLogin);
							intent.setClass(ActivityGeneralTransferIndex.this,ActivityIndex.class);
							startActivity(intent);
						}
					});
		}else{
			setBtnBack();
		}
		rl_own_transfer=(RelativeLayout)findViewById(R.id.rl_own_transfer);
		rl_other_transfer=(RelativeLayout)findViewById(R.id.rl_other_transfer);
		rl_own_transfer.setOnClickListener(this);
		rl_other_transfer.setOnClickListener(this);
	}

	//页面跳转处理
		private void startActivity(Class<?> cls,int requestCode){
			Intent intent = new Intent();
			// accountNo defaults to "" so the extra is always set: a missing or blank value (for
			// example "  ") is passed on as "" instead of as null or whitespace.
			String accountNo="";
			if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))){
		    	accountNo=getIntent().getStringExtra("accountNo");
		    }
			intent.putExtra("accountNo", accountNo);
			intent.setClass(this, cls);
			// Both targets are started with request code 11, so a returning result cannot tell
			// which input screen it came from.
			startActivityForResult(intent, requestCode);
		}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//跳转行内转账页面
		case R.id.rl_own_transfer:
			startActivity(ActivityOwnBankTransferInput.class,11);
			break;
		//跳转行外转账页面	
		case R.id.rl_other_transfer:
			startActivity(ActivityOtherBankTransferInput.class,11);
			break;
		default:
			break;
		}
	}
	@Override
	/**
	 * 监听返回键
	 * 如果登陆，返回登陆后首页，否则执行返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; it goes to ActivityIndex or calls goback(), depending on
		// "flagLogin".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
				String flagLogin=getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin",flagLogin);
				intent.setClass(this,ActivityIndex.class);
				startActivity(intent);
			}else{
				goback();
			}
		} 
		// Returns true for every key code, including keys other than back, so no key event reaches
		// the superclass handler.
		return true;
	}
}
