/*
 * Confirmation screen after a message change. It shows a fixed success text and the current
 * message read from AccountInfo.accountMap, which the previous screen updated just before starting
 * this one. Both the header back button and the hardware back key return to ActivityUserSetup.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;

public class ActivityUserModifySaveInformationComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_save_info_complete);
		setTitle("修改预留信息完成");
		setBtnTitleRight();

		initView();
	}

	private void initView() {

		setBtnBackToPlace(ActivityUserSetup.class);

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("预留信息修改成功！");

		TextView tv_current = (TextView) findViewById(R.id.tv_current);
		tv_current.setText(AccountInfo.accountMap.get("customerMessage"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserSetup.class);
		}
		return true;
	}
}
