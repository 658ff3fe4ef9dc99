/*
 * Shows the reset-password success screen with a fixed title and message. Both the on-screen back
 * button and the hardware back key return to ActivityLogin through goback.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.ViewUtil;

/**
 * 重置密码完成界面
 * **/
public class ActivityLoginNewPasswordComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_password_complete);
		initView();
	}
	//初始化函数
	private void initView() {
		setTitle("重置密码完成");
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLoginNewPasswordComplete.this);
				goback(ActivityLogin.class);
			}
		});
		setBtnTitleRight();
		
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("密码设置成功！您的网上银行登录密码与手机银行登录密码保持一致。");
	}
	
	
	//点击返回键返回登录界面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				goback(ActivityLogin.class);
			}
			// Returns true for every key, so keys other than back are consumed and do nothing.
			return true;
		}
}
