/*
 * Shows a list of seven query services and opens the matching screen for the tapped row. A tap
 * first resets static fromActivity flags on some target screens, then checks UserInfo.SSID. With
 * no session, a login dialog is shown; otherwise, the bottom radio group is hidden and the target
 * starts with request code 11. onResume shows the radio group again when its first button is
 * checked.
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
import com.gallalin.ui.electroncash.ActivityElectronicCashQueryRemain;
import com.gallalin.ui.electroncash.ActivityElectronicCashQueryRemainDetail;
import com.gallalin.ui.query_service.large_order.ActivityQueryLargeRecode;
import com.gallalin.ui.query_service.score_query.ActivityScoreQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

/**
 * 功能：账户查询列表
 */
public class ActivityQueryService extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_service);
		initView();

	}
	
	@Override
	protected void onResume() {
		// The first child of the shared radio group is treated as the home tab; the bar is shown
		// again only when that tab is checked.
		RadioButton btn_home = (RadioButton) AbsActivityGroup.radioGroup.getChildAt(0);
        if (btn_home.isChecked()) {
            AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
        }
		super.onResume();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.QUERY_SERVICE));
		setBtnBack();

		ListView lv_query = (ListView) findViewById(R.id.lv_queryservice);
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		// 各个项目的监听器
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {// position代表点击的是ListVIew
												// 的第几条项目，进行相应的处理
				if (position == 0) {
					// These static resets happen before the login check, so they apply even when
					// only the login dialog appears.
					ActivityQueryAccountRemain.fromActivity = 0;
				} 
				if (position == 4 || position == 5) {
					ActivityElectronicCashQueryRemain.fromActivity = 0;
					ActivityElectronicCashQueryRemainDetail.fromActivity = 0;
				}
				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showLoginDialog(ActivityQueryService.this,
							new Intent(), 11, ActivityLogin.class);
				} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
					// The bar hidden here is restored by onResume when the home tab is checked.
					AbsActivityGroup.radioGroup.setVisibility(View.GONE);
					Intent intent = new Intent();
					// Each case number must match the row's index in getQueryServiceList.
					switch (position) {
					case 0:
						intent.setClass(ActivityQueryService.this,
								ActivityQueryAccountRemain.class);
						startActivityForResult(intent, 11);
						break;
					case 1:
						// 账户明细
						intent.setClass(ActivityQueryService.this,
								ActivityQueryDueRecord.class);
						startActivityForResult(intent, 11);
						break;
					case 2:
						// 手机交易查询
						intent.setClass(ActivityQueryService.this,
								ActivityQueryDealPhone.class);
						startActivityForResult(intent, 11);
						break;
					case 3:
						// 指令查询与撤销
						intent.setClass(ActivityQueryService.this,
								ActivityQueryLargeRecode.class);
						startActivityForResult(intent, 11);
						break;
					case 4:
						// 电子现金余额查询
						intent.putExtra("flag", "0");
						intent.setClass(ActivityQueryService.this,
								ActivityElectronicCashQueryRemain.class);
						startActivityForResult(intent, 11);
						break;
					case 5:
						// 电子现金明细查询
						intent.putExtra("flag", "0");
						intent.setClass(ActivityQueryService.this,
								ActivityElectronicCashQueryRemainDetail.class);
						startActivityForResult(intent, 11);
						break;
					case 6:
						// 积分及管户人
						intent.setClass(ActivityQueryService.this,
								ActivityScoreQuery.class);
						startActivityForResult(intent, 11);
						break;

					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 功能：账户查询列表数据
	 */
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		// The array's order defines the positions handled in onItemClick, so reordering it
		// requires the same change to the switch.
		String[] items = {"账户查询", "账户明细查询",
				"手机交易查询", "指令查询与撤销",
				"电子现金余额查询", "电子现金明细查询",
				"积分及管户人查询"};
		for (String string : items) {
			queryServiceList.add(string);
		}

		return queryServiceList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}

		// Returns true for every key, so all key-down events are consumed; only back calls goback.
		return true;
	}

}
