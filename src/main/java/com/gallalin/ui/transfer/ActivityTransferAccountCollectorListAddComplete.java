/*
 * Shows a fixed payee-added success message, and both the title back button and the hardware back
 * key lead to the transfer account screen.
 */
package com.gallalin.ui.transfer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * 添加收款人完成界面
 */
public class ActivityTransferAccountCollectorListAddComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.transfer_account_collector_list_add_complete);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST_ADD));//收款人列表添加
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("添加收款人成功！");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			goback(ActivityTransferAccount.class);			
		}
		// Returns true for every key, so all key presses are consumed and the default back
		// handling that finishes the activity never runs.
		return true;
	}
}
