/*
 * Shows a fixed hanging-solution success message. The title-bar back button and the hardware Back
 * key both lead to ActivitySdtkIndex, not to the input screen that opened this one. Every key
 * press is consumed.
 */
package com.gallalin.ui.sdtk.admin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;

public class ActivitySdtkHangingSolutionResult extends ActivityBase {
	private TextView tv_complete = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_hangingsolution_result);
		tv_complete = (TextView)findViewById(R.id.tv_complete);
		initView();
	}
	/**
	 * 页面初化设置头部信息
	 */
	private void initView(){
		setTitle(getResources().getString(R.string.SDTK_HANGINGSOLUTION));
		setBtnBackToPlace(ActivitySdtkIndex.class);
		setBtnTitleRight();
		tv_complete.setText("随贷通卡口头解挂成功");
	}
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		// Returns true for every key, so only Back has an effect and all other keys are swallowed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivitySdtkIndex.class);
		}
		return true ;
	}
}
