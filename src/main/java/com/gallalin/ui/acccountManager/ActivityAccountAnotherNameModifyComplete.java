/*
 * Shows the result of an alias change. It reads the account number and alias back from
 * AccountInfo.AccountList at the "position" extra, which the modify screen has already updated.
 * Both the title back button and the hardware back key lead to ActivityAccountManager.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;

public class ActivityAccountAnotherNameModifyComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_another_name_modify_complete);
		setTitle(getResources().getString(R.string.ACCOUNT_ANOTHER_NAME_MODIFY));
		// The static flag is set in onCreate, before any back navigation, so it is already "1"
		// when ActivityAccountManager is returned to.
		ActivityAccountManager.backFromAddComplete="1";
		setBtnBackToPlace(ActivityAccountManager.class);
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		String positionStr = getIntent().getStringExtra("position");
		int position = Integer.parseInt(positionStr);
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_other_name = (TextView) findViewById(R.id.tv_other_name);
		tv_account.setText(AccountInfo.AccountList.get(position).get("accountNo"));
		tv_other_name.setText(AccountInfo.AccountList.get(position).get("accountAlias"));
		((TextView)findViewById(R.id.tv_complete)).setText("别名修改成功！");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityAccountManager.class);
		}
		// Every key is consumed; only back triggers navigation.
		return true;
	}
}
