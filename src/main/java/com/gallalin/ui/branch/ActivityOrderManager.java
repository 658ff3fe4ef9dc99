/*
 * Booking menu with two rows, branch booking and my bookings. When started with a non-blank
 * flagLogin extra, both the title back button and the back key open ActivityNetManager and pass
 * flagLogin on. Otherwise plain goback is used.
 */
package com.gallalin.ui.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.branch.order.ActivityBranchQueryInput;
import com.gallalin.ui.branch.query.ActivityBranchOrderQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivityOrderManager extends ActivityBase {
	private ListView lv_query = null;
	private String flagLogin;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.query_order_service);
		setTitle(getResources().getString(R.string.BRANCHORDER));
		flagLogin = getIntent().getStringExtra("flagLogin");
		if (StringUtil.isNotBlank(flagLogin)) {
			// The title button opens ActivityNetManager with startActivityForResult and code 11,
			// while the back key below uses plain startActivity.
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(TLApplication.currentActivity, ActivityNetManager.class);
					startActivityForResult(intent, 11);
				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		lv_query = (ListView) findViewById(R.id.lv_query_order_service);
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// Positions follow getQueryServiceList: 0 opens ActivityBranchQueryInput, and 1
				// opens ActivityBranchOrderQuery only with a non-blank UserInfo.SSID. Without it,
				// the login dialog is shown with that screen as its target.
				switch (position) {
				case 0:
					intent.setClass(TLApplication.currentActivity, ActivityBranchQueryInput.class);
					startActivityForResult(intent, 11);
					break;
				case 1:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(TLApplication.currentActivity, new Intent(), 11, ActivityBranchOrderQuery.class);
						return;
					}
					intent.setClass(TLApplication.currentActivity, ActivityBranchOrderQuery.class);
					startActivityForResult(intent, 11);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Row labels in display order; reordering them changes which screen each row opens.
	 */
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		String[] str = { "网点预约", "我的预约" };
		for (String string : str) {
			queryServiceList.add(string);
		}
		return queryServiceList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (StringUtil.isNotBlank(flagLogin)) {
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(TLApplication.currentActivity, ActivityNetManager.class);
				startActivity(intent);
			} else {
				goback();
			}
			break;
		default:
			break;
		}
		// Returns false for every key, so key events are reported as not handled, unlike the other
		// screens here, which return true.
		return false;
	}
}
