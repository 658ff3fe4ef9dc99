/*
 * Shows a fixed password-change success message. The title-bar back button and the hardware Back
 * key both lead to ActivitySdtkIndex. Every key press is consumed, so keys other than Back are
 * ignored.
 */
package com.gallalin.ui.sdtk.admin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;

public class ActivitySdtkPwdModifyResult extends ActivityBase {
	private TextView tv_complete = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_pwdmodify_result);
		tv_complete = (TextView)findViewById(R.id.tv_complete);
		initView();
	}
	/**
	 * 页面初化设置头部信息
	 */
	private  void initView(){
		setTitle(getResources().getString(R.string.SDTK_PWD_MODIFY));
		setBtnBackToPlace(ActivitySdtkIndex.class);
		setBtnTitleRight();	
		tv_complete.setText("随贷通卡密码修改成功");
	}
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		// Both back paths go to ActivitySdtkIndex, the same target as setBtnBackToPlace in
		// initView.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivitySdtkIndex.class);
		}
		return true ;
	}
}
