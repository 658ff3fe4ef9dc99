/*
 * Shows a board of foreign-currency exchange rates. On creation and on each press of the refresh
 * button, it writes the current date and time into a text view and sends a rate query. The query
 * goes through RequestManager with a fixed transaction code and a compact time parameter. Its
 * callback hides the loading indicator and, when a row list came back, rebuilds the list view.
 * Each response row is cut down to four keys before it reaches ForginCurrencyRateAdapter, so the
 * adapter and its item layout depend on exactly those key names.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.ForginCurrencyRateAdapter;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 外币牌价
 * 
 */
public class ActivityCalculatorForeignRate extends ActivityBase {
	Date date;
	//当前时间
	TextView tv_current_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_foreign_rate);
		initView();
		date = new Date();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.CALCULATOR_OUT_CURRENT_RATE));
		setBtnBack();
		setBtnTitleRight();
		String sysDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		String sysTime = DateUtil.formatDate(new Date(), "HH:mm:ss");
		String dateStr = sysDate + " " + sysTime;
		tv_current_time = (TextView) findViewById(R.id.tv_current_time);
		tv_current_time.setText(dateStr);
		requestGetConvertForeignCurrency();
		Button btn_flash = (Button) findViewById(R.id.btn_flash);
		btn_flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sysDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
				String sysTime = DateUtil.formatDate(new Date(), "HH:mm:ss");
				String dateStr = sysDate + " " + sysTime;
				tv_current_time = (TextView) findViewById(R.id.tv_current_time);
				tv_current_time.setText(dateStr);
				requestGetConvertForeignCurrency();
			}
		});

	}

	@SuppressWarnings("unchecked")
	private void getListView(ResponseBaseInfo responseBaseInfo) {
		ListView lv_forein_currency_rate = (ListView) findViewById(R.id.lv_forein_currency_rate);
		// A new adapter is built for every response rather than updating the old one, so each
		// refresh replaces the whole list contents.
		ForginCurrencyRateAdapter fcra = new ForginCurrencyRateAdapter(this, getQueryServiceList(responseBaseInfo));
		lv_forein_currency_rate.setAdapter(fcra);
	}
	

	@SuppressWarnings("unchecked")
	private ArrayList<HashMap<String, String>> getQueryServiceList(ResponseBaseInfo responseBaseInfo) {
		// Copies each row into a fresh map holding only currencyType, selPrice, buyPrice and
		// cashBuyPrice. A row lacking one of these keys gets a null value for it, and an empty
		// listInfo yields an empty list. The currency code goes through Common.getDict, so the
		// adapter receives whatever that returns rather than the raw code.
		ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		ArrayList<HashMap<String, String>> queryServiceList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrMap.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("currencyType", Common.getDict(arrMap.get(i).get("currencyType")));
			map.put("selPrice", arrMap.get(i).get("selPrice"));
			map.put("buyPrice", arrMap.get(i).get("buyPrice"));
			map.put("cashBuyPrice", arrMap.get(i).get("cashBuyPrice"));
			queryServiceList.add(map);
		}
		return queryServiceList;
	}

	/**
	 * 外币折算牌价
	 */
	private void requestGetConvertForeignCurrency() {
		String sysDate = DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");
		String sysTime = DateUtil.formatDate(DateUtil.getCurrentTime(), "HH:mm");
		// Strips the separators, so the request carries twelve digits in yyyyMMddHHmm order;
		// seconds are absent because the time part is formatted as HH:mm.
		String dateStr = (sysDate + " " + sysTime).replaceAll("-", "").replaceAll(":", "").replace(" ", "");
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map only if RequestBaseInfo left it null, so the put of the time
		// value below has a map to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "yyoPMPKFDNECRqiPtTvb";
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = "100010";
		System.out.println("time" + dateStr);
		rbi.map.put("time", dateStr);
		// Shown before the request is sent and hidden in handleResponse when any response arrives.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// When listInfo is null the list is left as it was, still showing the rows from
				// the previous response.
				if (responseBaseInfo.listInfo != null) {
					getListView(responseBaseInfo);
				}
			}
		});
	}

}
