/*
 * Shows the outcome of a transfer-out: a success line with the formatted amount when the "Status"
 * extra is "1", and otherwise the "StatusName" extra sent by the confirm page. It sets
 * ActivityWealthWelcome.mRefresh, and both back paths return to ActivityWealthIndex.
 */
package com.gallalin.ui.wealth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

public class ActivityWealthTransferOutResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_transfer_out_result);
		setTitle(getResources().getString(R.string.WEALTH_OUT));
		setBtnBackToPlace(ActivityWealthIndex.class);
		setBtnTitleRight();
		ActivityWealthWelcome.mRefresh = true;
		initData();
	}

	private void initData() {
		TextView tv_result = (TextView)findViewById(R.id.tv_complete);
		String Status =getIntent().getStringExtra("Status");
		if("1".equals(Status)){
			String amount = getIntent().getStringExtra("amount");
			tv_result.setText("您已成功转出 " + Common.amountFormat(amount) + " 元");
		}else{
			String StatusName =getIntent().getStringExtra("StatusName");
			tv_result.setText(StatusName);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityWealthIndex.class);
		}
		// Every key is consumed; back goes to ActivityWealthIndex.
		return true;
	}
}
