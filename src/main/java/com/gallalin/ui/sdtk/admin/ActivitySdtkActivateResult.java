/*
 * Shows a fixed activation-success message. Both the title-bar back button and the hardware Back
 * key go to one of two screens, chosen by the shared flag Constants.SdtkJumpByAccountManager: the
 * account manager when it is set, and the card index otherwise. onKeyDown returns true for every
 * key, so keys other than Back do nothing here.
 */
package com.gallalin.ui.sdtk.admin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;

public class ActivitySdtkActivateResult extends ActivityBase {
	private TextView tv_complete = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_activate_result);
		tv_complete = (TextView)findViewById(R.id.tv_complete);
		initView();
	}
	/**
	 * 页面初化设置头部信息
	 */
	private void initView(){
		setTitle(getResources().getString(R.string.SDTK_ACTIVATE));
		// This branch must match the one in onKeyDown so that both back paths end on the same
		// screen.
		if(Constants.SdtkJumpByAccountManager){
			setBtnBackToPlace(ActivityAccountManager.class);
		}else{
			setBtnBackToPlace(ActivitySdtkIndex.class);
		}
		setBtnTitleRight();
		tv_complete.setText("随贷通卡已成功激活");
	}
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(Constants.SdtkJumpByAccountManager){
				goback(ActivityAccountManager.class);
			}else{
				goback(ActivitySdtkIndex.class);
			}
		}
		return true ;
	}
}
