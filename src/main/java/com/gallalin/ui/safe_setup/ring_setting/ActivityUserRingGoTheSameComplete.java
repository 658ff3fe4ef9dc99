/*
 * Shows a fixed token-synchronisation success message. Both the title-bar back button and the
 * hardware back key return to ActivityUserRingIndex rather than to the previous screen, which is
 * the synchronisation form.
 */
package com.gallalin.ui.safe_setup.ring_setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * 令牌同步完成页面
 */
public class ActivityUserRingGoTheSameComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ring_go_the_same_complete);
		// 初始化控件
		initView();
	}
	
	private void initView() {
		
		setTitle(getResources().getString(R.string.USER_RING_GO_THE_SAME));
		setBtnBackToPlace(ActivityUserRingIndex.class);
		setBtnTitleRight();

		TextView tv_complete_text = (TextView) findViewById(R.id.tv_complete);
		tv_complete_text.setText("令牌同步成功");

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityUserRingIndex.class);
		}
		// Every key is consumed; only back navigates.
		return true;
	}
}
