/*
 * Lists the accounts in the shared AccountInfo.AccountList so the user can pick one and change its
 * alias. onCreate sets the title and back handling, then runs requestCheckBussinessClosed for
 * transaction code "002003", the same code the alias request sends. initViewafterCheck dismisses
 * the loading indicator and binds the list. Tapping a row opens ActivityAccountAnotherNameModify
 * with that row's map and its index. When the launching intent carries a non-blank "flagLogin",
 * both the title back button and the hardware back key start ActivityAccountManager and pass the
 * flag on; otherwise the default back handling is used.
 */
package com.gallalin.ui.acccountManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

public class ActivityAccountAnotherName extends ActivityBaseBussinessClode {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_another_name);
		setTitle(getResources().getString(R.string.ACCOUNT_ANOTHER_NAME_MODIFY));
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityAccountAnotherName.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
    				Intent intent = new Intent();
    				intent.putExtra("flagLogin", flagLogin);
    				intent.setClass(ActivityAccountAnotherName.this, ActivityAccountManager.class);
				    startActivity(intent);
				}
			});
		}else {
			setBtnBack();
		}
		
		setBtnTitleRight();
		requestCheckBussinessClosed("002003");
	}
	

	/**
	 * The ListView gets its adapter and click listener only here, so until this runs the screen
	 * shows an empty list.
	 */
	public void initViewafterCheck() {
		Common.cancelLoading();
		initView();
	}
	
	private void initView() {
		ListView lv_account_delete = (ListView) findViewById(R.id.lv_another_name);
		// The adapter reads AccountInfo.AccountList directly, so a tapped row's position is also
		// the index of that account in the shared list.
		SimpleAdapter sa = new SimpleAdapter(ActivityAccountAnotherName.this,
				AccountInfo.AccountList, R.layout.lv_delete_account_item, new String[] { "accountNo", "accountAlias" },
				new int[] { R.id.tv_account_num, R.id.tv_other_name1 });
		lv_account_delete.setAdapter(sa);
		lv_account_delete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sent as a string because the modify screen reads it with getStringExtra and
				// turns it back into an int with Integer.parseInt.
				String positionStr=Integer.toString(position);
				Intent intent = new Intent();
				intent.putExtra("list", AccountInfo.AccountList.get(position));
				intent.putExtra("position", positionStr);
				intent.setClass(ActivityAccountAnotherName.this, ActivityAccountAnotherNameModify.class);
				startActivityForResult(intent, 11);
			}
			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(this, ActivityAccountManager.class);
				startActivity(intent);
			} else {
				goback();
			}
		}
		// Returns true for every key, so no key event, back or otherwise, reaches the default
		// handling.
		return true;
	}
}
