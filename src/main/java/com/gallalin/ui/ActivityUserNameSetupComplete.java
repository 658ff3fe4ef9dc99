/*
 * Confirmation screen after setting the alias. It shows a fixed success text and the
 * pbcustomerAlias value from AccountInfo.accountMap, which the setup screen wrote just before
 * starting this one. Unlike the message completion screen, both the header back button and the
 * back key return to ActivityMore.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;

public class ActivityUserNameSetupComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name_setup_complete);

		setTitle(getResources().getString(R.string.USER_NAME_SETUP) + "完成");

		setBtnBackToPlace(ActivityMore.class);

		setBtnTitleRight();

		initView();
	}

	private void initView() {

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("登录用户名设置成功！");

		TextView tv_current = (TextView) findViewById(R.id.tv_current);
		tv_current.setText(AccountInfo.accountMap.get("pbcustomerAlias"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityMore.class);
		}
		return true;
	}
}
