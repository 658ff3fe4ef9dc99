/*
 * Lists the user's AA payment requests page by page, with a state filter, and opens
 * ActivityAcceptConfirm for a tapped row. onCreate first asks whether the business is closed,
 * naming ActivityAAIndex, and the screen is built only in initViewafterCheck. getRequestBaseInfo
 * builds each page request, and setView takes a reply, reformats its rows and appends them to
 * pageList. Picking a filter clears the list and reloads from page 1.
 */
package com.gallalin.ui.aa.accept;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBasePageListBussinessClode;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityAcceptInput extends ActivityBasePageListBussinessClode {

	/**
	 * Labels for the filter popup; index 0 means no filter, and index k maps to order state k-1.
	 */
	public static final String[] DEAL_STATE = { "全部", "已付款","未付款","发起人已撤销","您已拒绝付款","过期未支付"};
	String orderState;
	String beginDate;
	String endDate;
	final int SHOW_NUM = 10;
	String flagLogin;

    private SimpleAdapter simpleAdapter = null;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aa_accept_input);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		setBtnTitleRight();
		setBtnBack();
		requestCheckBussinessClosed("017003", ActivityAcceptInput.this,
				ActivityAAIndex.class);
	}

	@Override
	public void initViewafterCheck() {
		initView();
	}

	private void initView() {
		//交易状态
		final TextView sp_deal_state = (TextView)findViewById(R.id.sp_deal_state);
		final ArrayList<String> list = new ArrayList<String>();

		for (String s : DEAL_STATE) {
			list.add(s);
		}
		orderState = "";
		sp_deal_state.setText(list.get(0));
		initPopWindow(ActivityAcceptInput.this, "提示", 0,
				list, new ActivityBase.onItemClick() {

					@Override
					public void onItemClickListener(String data, int position) {
						// Changing the filter starts over at page 1; pageList is cleared and the
						// adapter notified before the new request, so old rows don't mix with new
						// ones.
						pageNo = 1;
						if (position==0){
							orderState="";
						}else {
							// Example: position 2, "未付款", gives orderState "1"; position 0 gives
							// the empty string, which getRequestBaseInfo sends unchanged.
							orderState= (position-1)+"";
						}
						sp_deal_state.setText(list.get(position));
						//更新
						pageList.clear();
						// Not null here: the listener runs only on a popup tap, after initView has
						// created simpleAdapter below.
						simpleAdapter.notifyDataSetChanged();
						requestListData();
					}
				});
		//应收款状态点击事件
		sp_deal_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopWindow.togglePopwindow(v);
			}
		});

		// 设置翻页栏
		initPageView(R.id.lv);

		Intent t = getIntent();

		flagLogin = t.getStringExtra("flagLogin");
		// The adapter wraps pageList itself, so rows appended in setView show once
		// notifyDataSetChanged is called.
		simpleAdapter = new SimpleAdapter(this, pageList,
				R.layout.lv_aa_accept_item, new String[] {"payUse", "startDate", "recAmountF",
						"orderStateCN" }, new int[] {
						R.id.tv_theme,R.id.tv_startTime,R.id.tv_amount,R.id.tv_status,
						});
		
		//简单适配器

		mListView.setAdapter(simpleAdapter);
		
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		// A null reply or list leaves the screen unchanged; an empty list also skips the listener,
		// the refresh and setConfigList.
		if (responseCommonInfo == null || responseCommonInfo.listInfo == null)
			return;
		Common.log("responseCommonInfo.listInfo.size()----------:"
				+ responseCommonInfo.listInfo.size());
		if (responseCommonInfo.listInfo.size() > 0) {
			// 设置值
			for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
				// Each row gets a display state and a formatted amount, and its startDate is
				// replaced by the formatted date. The same row objects go into pageList and,
				// through the click below, to ActivityAcceptConfirm, which reads recAmountF,
				// recAmount, orderState and AAFlowNo from them.
				responseCommonInfo.listInfo.get(i).put("orderStateCN",
						Common.getBundle("AAOrderState", responseCommonInfo.listInfo.get(i).get("orderState")));
				responseCommonInfo.listInfo.get(i).put("startDate", DateUtil.parseDateStr(responseCommonInfo.listInfo.get(i).get("startDate")));
				responseCommonInfo.listInfo.get(i).put("recAmountF", Common.amountFormat(responseCommonInfo.listInfo.get(i).get("recAmount")));
				pageList.add(responseCommonInfo.listInfo.get(i));
			}
			// 注册listView点击事件
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 字典对象
					Intent intent = new Intent();
					// position indexes pageList, which holds every appended row.
					intent.putExtra("map", ActivityAcceptInput.this.pageList.get(position));
					intent.setClass(TLApplication.currentActivity, ActivityAcceptConfirm.class);
					startActivityForResult(intent, 11);
				}
			});
			simpleAdapter.notifyDataSetChanged();
			setConfigList();
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "qLVyqhnXfpStcUYkxyuy";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017003";
		rbi.log_opType = "4";
		// pageNo and pageItemSize are inherited; the begin position sent is the page number.
		rbi.map.put("turnPageBeginPos", pageNo + "");
		rbi.map.put("turnPageShowNum", pageItemSize + "");
		
		rbi.map.put("orderState", orderState);
		// Always asks for the last three months, from today minus three months to today, both as
		// yyyyMMdd.
		rbi.map.put("beginDate", DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -3), "yyyyMMdd"));
		rbi.map.put("endDate", DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyyMMdd"));
		return rbi;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returns true for every key, so all key events stop here; back calls goback.
		return true;
	}
}
