/*
 * Shows the silver card business menu: a list of four service names, where tapping an entry opens
 * the matching transfer or query screen. Each tap first checks UserInfo.SSID; when it is blank,
 * Common.showLoginDialog is given the target screen and request code 11 instead of the screen
 * being started. The shared tab bar in AbsActivityGroup is hidden while this menu is created and
 * shown again on resume only when its second button is checked.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivitySilverCardBusiness extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silver_card_business);
		initView();
		// AbsActivityGroup.radioGroup is a static shared by the screens of the group, so hiding it
		// here also affects the screens opened from this menu until some screen makes it visible
		// again.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}

	private void initView() {

		setTitle(getResources().getString(R.string.SILVER_CARD_BUSINESS));
		setBtnBack();
		ListView lv_query = (ListView) findViewById(R.id.lv_silver_card_business);
		// The adapter shows the names in the order getQueryServiceList builds them, and that order
		// is the position used by the switch below.
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Position is the row index in the list, so the cases map 0 to bank-to-bond, 1 to
				// bond-to-bank, 2 to the balance query and 3 to the transfer detail; reordering
				// the names without changing these cases opens the wrong screen.
				switch (position) {
				// 银行转证券
				case 0:
					// A blank session id is taken as not logged in; the login dialog receives the
					// same request code and target class that the direct start below would use,
					// and the early return keeps the screen from opening.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivitySilverCardBusiness.this,
								new Intent(), 11,
								ActivitySilverCardBankToBond.class);
						return;
					}
					intent.setClass(ActivitySilverCardBusiness.this,
							ActivitySilverCardBankToBond.class);
					// All four targets are started with request code 11.
					startActivityForResult(intent, 11);
					break;
				// 证券转银行
				case 1:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivitySilverCardBusiness.this,
								new Intent(), 11,
								ActivitySilverCardBondToBank.class);
						return;
					}
					intent.setClass(ActivitySilverCardBusiness.this,
							ActivitySilverCardBondToBank.class);
					startActivityForResult(intent, 11);
					break;
				// 查询证券资金账户
				case 2:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivitySilverCardBusiness.this,
								new Intent(), 11,
								ActivitySilverCardQueryBondRemain.class);
						return;
					}
					intent.setClass(ActivitySilverCardBusiness.this,
							ActivitySilverCardQueryBondRemain.class);
					startActivityForResult(intent, 11);
					break;
				// 查询银证转账交易明细
				case 3:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivitySilverCardBusiness.this,
								new Intent(), 11,
								ActivitySilverCardBankToBondDetail.class);
						return;
					}
					intent.setClass(ActivitySilverCardBusiness.this,
							ActivitySilverCardBankToBondDetail.class);
					startActivityForResult(intent, 11);
					break;

				}
			}
		});
	}

	// 构建查询服务列表
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		// Each name's index in this array is the position handled by the matching case in
		// onItemClick.
		String[] queryServiceNames = { "银行转证券", "证券转银行", "查询证券资金账户",
				"银证转账交易明细" };
		for (String service : queryServiceNames) {
			queryServiceList.add(service);
		}
		return queryServiceList;
	}

	@Override
	protected void onResume() {
		// Child index 1 is the second button of the shared radio group; if it is not checked, the
		// bar stays hidden as onCreate left it.
		RadioButton rb = (RadioButton) AbsActivityGroup.radioGroup
				.getChildAt(1);
		if (rb.isChecked()) {
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// True is returned for every key, so keys other than back are consumed as well and never
		// reach the default handling.
		return true;
	}

}
