/*
 * Branch service menu: a three-cell grid whose positions open branch lookup, queue booking or the
 * user's bookings. The shared AbsActivityGroup.radioGroup is hidden while this screen is in front
 * and shown again when back is pressed.
 */
package com.gallalin.ui.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityNetCheckPage;
import com.gallalin.ui.branch.order.ActivityBranchQueryInput;
import com.gallalin.ui.branch.query.ActivityBranchOrderQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityNetManager extends ActivityBase {
	private String flagLogin;
	private GridView top_guid;
	private BaseGridViewAdapter mAdapter;
	private List<Model> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_manager);
		setTitle(getResources().getString(R.string.BRANCHQUERY));
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		flagLogin = getIntent().getStringExtra("flagLogin");
		setBtnBack();
		mDatas = new ArrayList<Model>();
		// Titles and icons pair by index, so both arrays must keep the same length and order. The
		// click switch below relies on that order too.
		String[] titles = { "网点查询", "排队预约", "我的预约" };
		int[] icons = { R.drawable.icon_bankappointment_bankinquiry, R.drawable.icon_bankappointment_linequiry,
				R.drawable.icon_bankappointment_myinquiry };
		mDatas = new ArrayList<Model>();
		for (int i = 0; i < titles.length; i++) {
			mDatas.add(new Model(titles[i], icons[i], null));
		}

		top_guid = (GridView) findViewById(R.id.top_guid);
		mAdapter = new BaseGridViewAdapter(this, mDatas);
		top_guid.setAdapter(mAdapter);

		top_guid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				switch (position) {
				case 0:
					startActivity(ActivityNetCheckPage.class);
					break;
				case 1:
					startActivity(ActivityBranchQueryInput.class);
					break;
				case 2:
					// My bookings needs a login. A blank UserInfo.SSID opens the login dialog,
					// with ActivityBranchOrderQuery as its target, instead of starting that
					// screen.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(TLApplication.currentActivity, new Intent(), 11, ActivityBranchOrderQuery.class);
						return;
					} else {
						startActivity(ActivityBranchOrderQuery.class);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Starts cls with TLApplication.currentActivity as the intent's context and request code 11.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(TLApplication.currentActivity, cls);
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hidden again on each resume, not only in onCreate, so the shared radio group stays
		// hidden whenever this screen comes back to the front.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The radio group is restored before leaving. Every key is consumed because true is
			// returned.
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			goback();
			break;

		default:
			break;
		}
		return true;
	}
}
