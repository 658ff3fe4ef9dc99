/*
 * Customer hotline page: it shows a fixed hotline number and, when the phone icon is tapped, asks
 * for confirmation before placing the call. Back navigation depends on the launching intent. With
 * a non-blank flagLogin extra, the title-bar back button opens ActivityCustomPhone and forwards
 * that value. When flag also equals "0", it forwards flag too and checks the first tab of
 * AbsActivityGroup's radio group. The hardware back key always opens ActivityCustomPhone without
 * extras.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 客服热线
 * 
 */
public class ActivityCountryPhone extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_phone);

		TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
		tvTitle.setText("服务热线");
		
		/** 客服热线为客服点击进来的页面，返回到客户服务页面 */
		//当进入到其他页面是需要知道是哪里进入的客服热线，如果是从就服电话进入的需要返回到客户服务进行电话拨打
		if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 隐藏键盘
					ViewUtil.hideSysKeyboard(ActivityCountryPhone.this);
					//flag为0的时候表示当前返回最初始的home主页面
					if("0".equals(getIntent().getStringExtra("flag"))){
						String SSID = getIntent().getStringExtra("flagLogin");
						Intent intent = new Intent();
						intent.putExtra("flagLogin",SSID);
						intent.putExtra("flag",getIntent().getStringExtra("flag"));
						intent.setClass(ActivityCountryPhone.this, ActivityCustomPhone.class);
						startActivity(intent);
						((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(true);
					}else{
						//页面预处理后处于登录获取数据后再跳回之前页面，所以新建一个intent
						String SSID = getIntent().getStringExtra("flagLogin");
						Intent intent = new Intent();
						intent.putExtra("flagLogin",SSID);
						intent.setClass(ActivityCountryPhone.this, ActivityCustomPhone.class);
						startActivity(intent);
					}	
				}
			});
		}else{
			setBtnBack();
		}
		setBtnTitleRight();

		initView();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		TextView tv_country_num = (TextView) findViewById(R.id.tv_country_num);
		tv_country_num.setText("400-00-12345");
		// Reads the number back from the view, so the dial listener uses exactly what is
		// displayed.
		String country_num = tv_country_num.getText().toString();
		ImageView iv_country_num = (ImageView) findViewById(R.id.iv_country_num);
		iv_country_num.setOnClickListener(new CallPhoneListener(country_num));
		System.out.println("country_num ====" + country_num);
	}

	/**
	 * 按下了返回键盘。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ActivityCustomPhone.class);
			startActivity(intent);
		}
		// Returns true for every key code, not just back, so the activity reports all key-down
		// events as handled.
		return true;
	}

	/**
	 * 拨打提示
	 * 
	 */
	class CallPhoneListener implements View.OnClickListener {
		String phoneNum;

		public CallPhoneListener(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		@Override
		public void onClick(View v) {
			// Hyphens are removed before dialling, so "12-34" becomes "1234"; the cleaned number
			// appears both in the prompt and in the tel: URI.
			String phoneNumStr = phoneNum.replaceAll("-", "");
			System.out.println("phoneNumStr===" + phoneNumStr);
			Common.showDoubleBtnDialog(ActivityCountryPhone.this, "是否要拨打电话\n" + phoneNumStr, "确定", "取消",
					new Common.mCustomDialogCallBack() {
						@Override
						public void onSubmit(Dialog dialog) {
							// ACTION_CALL places the call immediately, so the dialog's confirm
							// button is the only confirmation step; the platform requires the
							// CALL_PHONE permission for this action.
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumStr));
							startActivity(intent);
						}

						@Override
						public void onCancle() {

						}
					});
		}
	}
}
