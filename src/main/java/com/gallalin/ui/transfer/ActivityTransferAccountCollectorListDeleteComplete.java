/*
 * Displays the message passed as "alert_message", which is the delete or save success text from
 * the delete screen. Both back paths lead to the transfer account screen.
 */
package com.gallalin.ui.transfer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * 收款人删除完成
 */
public class ActivityTransferAccountCollectorListDeleteComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_collector_list_delete_complete);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST));
		setBtnBackToPlace(ActivityTransferAccount.class);
		setBtnTitleRight();
		
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText(getIntent().getStringExtra("alert_message"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			goback(ActivityTransferAccount.class);			
		}
		// Returns true for every key, consuming all key presses, so back never runs the default
		// finish and always goes through goback.
		return true;
	}
}
