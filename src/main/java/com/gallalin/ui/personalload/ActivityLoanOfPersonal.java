/*
 * Shows a list of personal-loan services and opens the screen for whichever row is tapped. The
 * labels come from getQueryServiceList, and each row's position picks a case in the click switch.
 * Rows 0 to 3 first check whether UserInfo.SSID is blank. If it is, the target class goes to
 * Common.showLoginDialog instead of being started. Every route that starts an activity uses
 * request code 11. On creation the static Constants.LoanByMine is reset to "N", and the back key
 * is handed to goback.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.constants.Constants;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.stzf.ActivityLoanOfAnyE;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

public class ActivityLoanOfPersonal extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_personal);
		initView();
		// Constants.LoanByMine is static, so this value outlives the activity and stays until some
		// other code assigns it again.
		Constants.LoanByMine = "N";// 不是通过我的贷款进入一站式贷款界面
	}

	private void initView() {
		setTitle(getResources().getString(R.string.LOAN_OF_PERSONAL));
		setBtnBack();
		ListView lv_query = (ListView) findViewById(R.id.lv_loan_of_personal);
		// The adapter shows the labels in list order, so changing that order changes which case
		// each row reaches.
		CommenAdapter ca = new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(ca);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:// 我的贷款
					
					// A blank SSID is treated as not logged in, and this check repeats in cases 1
					// to 3. The dialog gets a new Intent, request code 11 and the class the user
					// asked for.
					if(StringUtil.isBlank(UserInfo.SSID)){
						// 显示登录框
						Class<?> clz = ActivityLoanOfMyself.class;
						Common.showLoginDialog(ActivityLoanOfPersonal.this, new Intent(), 11, clz);
						
					}else{
						intent.setClass(ActivityLoanOfPersonal.this, ActivityLoanOfMyself.class);
						startActivityForResult(intent, 11);
					}
					break;
				case 1:// 我要还款
					
					if(StringUtil.isBlank(UserInfo.SSID)){
						// 显示登录框
						Class<?> clz = ActivityLoanPayBack.class;
						Common.showLoginDialog(ActivityLoanOfPersonal.this, new Intent(), 11, clz);
						
					}else{
						intent.setClass(ActivityLoanOfPersonal.this, ActivityLoanPayBack.class);
						// Only this route adds an extra to the Intent: the string "1" under key
						// "flag".
						intent.putExtra("flag",  "1");
						startActivityForResult(intent, 11);
					}
					break;
				case 2:// 我要借款
					
					if(StringUtil.isBlank(UserInfo.SSID)){
						// 显示登录框
						Class<?> clz = ActivityLoanMyBorrow.class;
						Common.showLoginDialog(ActivityLoanOfPersonal.this, new Intent(), 11, clz);
						
					}else{
						intent.setClass(ActivityLoanOfPersonal.this, ActivityLoanMyBorrow.class);
						startActivityForResult(intent, 11);
					}
					break;
				case 3:// 一站式贷款
					
					if(StringUtil.isBlank(UserInfo.SSID)){
						// 显示登录框
						Class<?> clz = ActivityLoanOfE.class;
						Common.showLoginDialog(ActivityLoanOfPersonal.this, new Intent(), 11, clz);
						
					}else{
						intent.setClass(ActivityLoanOfPersonal.this, ActivityLoanOfE.class);
						startActivityForResult(intent, 11);
					}
					break;
				case 4:
					// Unlike cases 0 to 3, this route does not check UserInfo.SSID before starting
					// the activity.
					intent.setClass(ActivityLoanOfPersonal.this, ActivityLoanOfAnyE.class);
					startActivityForResult(intent, 11);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * The labels line up with the click switch by index: positions 0 to 3 map to cases 0 to 3.
	 */
	private ArrayList<String> getQueryServiceList() {
		ArrayList<String> queryServiceList = new ArrayList<String>();
		String[] items = new String[] { "我的贷款", "我要还款", "我要借款", "一站式贷款" };
		for (String item : items) {
			queryServiceList.add(item);
		}
		return queryServiceList;
	}
	//手机返回键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key code consumes all key presses, including back. Back never
		// reaches the default handling and is left to goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
