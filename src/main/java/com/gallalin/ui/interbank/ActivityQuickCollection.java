/*
 * Shows a two-entry menu for the interbank collection feature and sends each tap to its screen.
 * getList supplies the labels in a fixed order, and the click handler switches on the tapped
 * position. Index 0 opens the collection list, after a login prompt when there is no session.
 * Index 1 opens the explanation page. Each target is started with request code 11 after the shared
 * AbsActivityGroup radio group is hidden.
 */
package com.gallalin.ui.interbank;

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

public class ActivityQuickCollection extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_collection);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_COLLECTIONS));
		setBtnBack();
		ListView lv_quick_collection = (ListView) findViewById(R.id.lv_quick_collection);
		CommenAdapter adapter = new CommenAdapter(this, getList());
		lv_quick_collection.setAdapter(adapter);

		lv_quick_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions follow the order of the items array in getList, so reordering that
				// array without changing these cases sends taps to the wrong screen.
				switch (position) {
					case 0:
						// With no session id a login dialog is shown instead, carrying the same
						// request code 11 and the same target class.
						if (StringUtil.isBlank(UserInfo.SSID)) {
							Common.showLoginDialog(ActivityQuickCollection.this, new Intent(), 11,
									ActivityTransferAccountQuickCollections.class);
						} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
							AbsActivityGroup.radioGroup.setVisibility(View.GONE);
							intent.setClass(ActivityQuickCollection.this,
									ActivityTransferAccountQuickCollections.class);
							startActivityForResult(intent, 11);
						}
						break;
					case 1:
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						intent.setClass(ActivityQuickCollection.this, ActivityQuickCollectionExplain.class);
						startActivityForResult(intent, 11);
						break;
				}
			}
		});
	}

	private ArrayList<String> getList() {
		String[] items = new String[] { "跨行收款", "功能说明" };
		ArrayList<String> arr = new ArrayList<String>();
		for (String item : items) {
			arr.add(item);
		}
		return arr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returning true for every key consumes all key events here, not just Back.
		return true;
	}

}
