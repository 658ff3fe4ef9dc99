/*
 * Shows a fixed success message after a payment refusal and sends both the title back button and
 * the hardware back key to ActivityAAIndex, so the user cannot step back into the input screen.
 */
package com.gallalin.ui.aa.accept;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;

public class ActivityCloseResult extends ActivityBase implements BusinessService {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_close_result);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		initData();
		initView();
	}

	/** 
	 * @描述:事件监听
	 */ 

	@Override
	public void initView() {
		setBtnBackToPlace(ActivityAAIndex.class);
		setBtnTitleRight();
		//更改提示文字
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_complete.setText("  拒绝付款成功！");
	}

	/**
	 * @描述:初始化数据
	 */

	@Override
	public void initData() {
		
	}
	/**
	 * 处理退出键按下的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key navigates.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goback(ActivityAAIndex.class);
		}
		// The method returns true for every key, so this screen consumes all key presses,
		// including the ones it ignores.
		return true;		
	}

}
