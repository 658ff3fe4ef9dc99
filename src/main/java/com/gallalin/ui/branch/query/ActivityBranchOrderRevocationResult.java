/*
 * Confirms a cancelled booking with a notice built from the "actCode" extra; for example, "A01"
 * yields "预约编号为：A01的预约已取消。". Both the title-bar back button and the hardware back key return to
 * ActivityNetManager rather than the previous screen.
 */
package com.gallalin.ui.branch.query;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.branch.ActivityNetManager;

public class ActivityBranchOrderRevocationResult extends ActivityBase {
	private TextView tv_notice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.order_rov_complete);
		super.setBtnBackToPlace(ActivityNetManager.class);
		super.setTitle(getResources().getString(R.string.ORDER_CANCLERESULT));
		super.setBtnTitleRight();
		
		TextView tv_complete=(TextView)findViewById(R.id.tv_complete);
		tv_complete.setText(getResources().getString(R.string.ORDERCANCEL_RESULT));
		
		tv_notice=(TextView)findViewById(R.id.tv_notice);
		String id_order=getIntent().getStringExtra("actCode");
		String orderNotice="预约编号为：" + id_order + "的预约已取消。";
		tv_notice.setText(orderNotice);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			goback(ActivityNetManager.class);
			handled=true;
		}
		// Only the back key is reported as handled; every other key returns false.
		return handled;
	}
}
