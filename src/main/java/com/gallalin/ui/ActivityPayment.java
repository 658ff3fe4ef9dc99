/*
 * Lists the payment services in a ListView; the only entry now is the water-fee service. Any tap
 * first checks the login state in UserInfo.SSID. When SSID is blank, a login dialog is shown,
 * aimed at ActivityPayForWater with request code 11. Otherwise position 0 opens
 * ActivityPayForWater directly.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

/**
 * 缴费
 *
 */
public class ActivityPayment extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		setTitle(getResources().getString(R.string.PAYMENT));
		setBtnBack();
		initView();
	}

	private void initView() {

		// Hides the shared bottom menu of the activity group while this list is shown.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		ListView lv_query = (ListView) findViewById(R.id.lv_payment);
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The else-if branch is the exact complement of this test, so every tap takes one
				// of the two branches.
				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showLoginDialog(ActivityPayment.this, new Intent(), 11, ActivityPayForWater.class);
				} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
					Intent intent = new Intent();
					// Positions follow the order of the services array built in
					// getQueryServiceList, so a new entry there needs a matching case here.
					switch (position) {
					case 0:
						intent.setClass(ActivityPayment.this, ActivityPayForWater.class);
						startActivityForResult(intent, 11);
						break;
					default:
						break;
					}
				}
				
			}
		});
	}

	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();

		String[] services = { "代缴水费" };

		for (String service : services) {
			queryServiceList.add(service);
		}

		return queryServiceList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback. Every key, back or not, returns true and is treated as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.goback();

		return true;
	}

}
