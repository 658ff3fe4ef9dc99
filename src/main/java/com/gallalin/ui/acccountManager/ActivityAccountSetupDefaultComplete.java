/*
 * Success screen shown after the default account changes. It reads the new default number and
 * alias from AccountInfo.accountMap, which the confirmation screen writes before starting it.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;

public class ActivityAccountSetupDefaultComplete extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_default_complete);
		setTitle(getResources().getString(R.string.ACCOUNT_SETUP_DEFAULT_COMPLETE));
		// Both the title back button and the back key lead to ActivityAccountManager rather than
		// the previous screen. onKeyDown returns true, so it consumes every key.
		setBtnBackToPlace(ActivityAccountManager.class);
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);// 设置默认账户成功提示
		tv_complete.setText("  默认账户设置成功!");
		TextView tv_account = (TextView) this.findViewById(R.id.tv_account);// 默认帐号
		TextView tv_other_name = (TextView) this.findViewById(R.id.tv_other_name);// 默认别名
		tv_account.setText(AccountInfo.accountMap.get("defaultAccountNo"));// 显示帐号
		tv_other_name.setText(AccountInfo.accountMap.get("defaultAccountAlias"));// 显示别名
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goback(ActivityAccountManager.class);
			break;
		default:
			break;
		}
		return true;
	}

}
