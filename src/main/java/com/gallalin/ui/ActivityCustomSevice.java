/*
 * Lists the customer services in a ListView fed by CommenAdapter. The list currently holds one
 * entry, and tapping position 0 opens ActivityCustomPhone for a result under request code MESSAGE.
 * Taps on any other position do nothing.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;

import java.util.ArrayList;

/**
 *@function 客户服务主界面
 */
public class ActivityCustomSevice extends ActivityBase {
	/**
	 * Request code passed to startActivityForResult when opening the phone screen.
	 */
	private final static int MESSAGE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_sevice);
		
		initView();
	}
	
	private void initView() {
		setTitle(getResources().getString(R.string.CUSTOM_SEVICE));
		setBtnBack();
		
		ListView lv_query = (ListView) findViewById(R.id.lv_custom_sevice);
		CommenAdapter ca = new CommenAdapter(ActivityCustomSevice.this, getQueryServiceList());
		lv_query.setAdapter(ca);
		
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions match the order of the names array in getQueryServiceList, so a new
				// entry needs a matching case here.
				switch (position) {
				case 0:
					intent.setClass(ActivityCustomSevice.this, ActivityCustomPhone.class);
					startActivityForResult(intent, MESSAGE);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * @function 客户服务列表
	 */
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		// The array order sets the list positions that the click switch relies on.
		String[] names = new String[] { "客户电话" };
		for (String string : names) {
			queryServiceList.add(string);
		}
		return queryServiceList;
	}
}
