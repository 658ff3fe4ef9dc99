/*
 * Presents the five-row electronic cash menu and routes each tapped row, by its position, to a
 * screen. The first four rows need a session: with a blank UserInfo.SSID they open
 * Common.showLoginDialog with the target class, and otherwise they hide the tab bar and launch it
 * directly. The help row opens without any check. Every launch uses request code 11 and forwards
 * the "returnToAccountManager" extra through the private startActivity helper.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

/**
 * 电子现金菜单
 */
public class ActivityElectronicCash extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_cash);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.ELECTRONIC_CASH));
		setBtnBack();
		// The right title button appears only when the extra equals "0"; an absent extra or any
		// other value leaves it unset.
		if("0".equals(getIntent().getStringExtra("returnToAccountManager")))
			setBtnTitleRight();
		ListView lv_account_manager = (ListView) findViewById(R.id.lv_electronic_cash);
		// Row order comes from getList, and the switch below depends on it, so reordering the
		// strings changes which screen each row opens.
		CommenAdapter ca = new CommenAdapter(this, getList());
		lv_account_manager.setAdapter(ca);
		lv_account_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 2 and 3 set fromActivity to 1 on both query classes at once, before either
				// the login dialog or the launch happens.
				if (position == 2 || position == 3) {
					ActivityElectronicCashQueryRemain.fromActivity = 1;
					ActivityElectronicCashQueryRemainDetail.fromActivity = 1;
				}
				switch (position) {
				case 0:
					// A blank SSID means no session; the login dialog receives an empty Intent,
					// request code 11 and the class to open afterwards.
					if (StringUtil.isBlank(UserInfo.SSID) && position != 4) {
						Common.showLoginDialog(ActivityElectronicCash.this,
								new Intent(), 11,
								ActivityElectronicCashAppointPrestore.class);
					} else {
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityElectronicCashAppointPrestore.class,
								11);
					}
					break;
				case 1:
					if (StringUtil.isBlank(UserInfo.SSID) && position != 4) {
						Common.showLoginDialog(ActivityElectronicCash.this,
								new Intent(), 11,
								ActivityElectronicCashAppointPrestoreNo.class);
					} else {
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(
								ActivityElectronicCashAppointPrestoreNo.class, 11);
					}
					break;
				case 2:
					if (StringUtil.isBlank(UserInfo.SSID) && position != 4) {
						Common.showLoginDialog(ActivityElectronicCash.this,
								new Intent(), 11,
								ActivityElectronicCashQueryRemain.class);
					} else {
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityElectronicCashQueryRemain.class,
								11);
					}
					break;
				case 3:
					if (StringUtil.isBlank(UserInfo.SSID) && position != 4) {
						Common.showLoginDialog(ActivityElectronicCash.this,
								new Intent(), 11,
								ActivityElectronicCashQueryRemainDetail.class);
					} else {
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(
								ActivityElectronicCashQueryRemainDetail.class, 11);
					}
					break;
				// The help page is reachable without a session, so this case skips the SSID check.
				case 4:
					AbsActivityGroup.radioGroup.setVisibility(View.GONE);
					startActivity(ActivityElectronicCashExplain.class, 11);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Overloads the framework's startActivity with a Class target. It copies
	 * returnToAccountManager only when it is non-blank, so the flag survives along the chain of
	 * screens, and it starts for a result.
	 */
	private void startActivity(Class<?> cls, int requestCode) {
		Intent intent = new Intent();
		String returnToAccountManager = getIntent().getStringExtra("returnToAccountManager");
		if (StringUtil.isNotBlank(returnToAccountManager))
			intent.putExtra("returnToAccountManager", returnToAccountManager);
		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}

	// 菜单选项数据
	private ArrayList<String> getList() {
		ArrayList<String> arr = new ArrayList<String>();
		// Index order: 0 designated-account pre-load, 1 non-designated pre-load, 2 balance query,
		// 3 detail query, 4 help.
		String[] str = { "指定账户预圈存", "非指定账户预圈存", "电子现金余额查询", "电子现金明细查询",
				"功能说明" };
		for (int i = 0; i < str.length; i++) {
			arr.add(str[i]);
		}
		return arr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, and only the back key leads anywhere, through goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
