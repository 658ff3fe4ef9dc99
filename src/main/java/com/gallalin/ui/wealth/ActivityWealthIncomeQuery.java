/*
 * Fetches income records for the account in the intent extra "account" once, when the screen is
 * created, and lists them under a weekly and a monthly total. requestIncomeQuery sends the
 * request. On an empty response it shows a dialog whose confirm leaves through goback; otherwise
 * setListData builds the rows, sums the totals, binds a SimpleAdapter and reveals the ll_full
 * container.
 */
package com.gallalin.ui.wealth;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 
 * 
 *         功能:我的收益; 交易页面
 * 
 */
public class ActivityWealthIncomeQuery extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_income_query);
		setTitle(getResources().getString(R.string.WEALTH_INCOME_QUERY));
		setBtnBack();
		setBtnTitleRight();
		requestIncomeQuery();
	}

	/**
	 * 获取Layout数据（来自服务器的数据）
	 * 
	 * @param responseBaseInfo
	 * @return 无
	 * @exception 无
	 */
	private void setListData(ResponseBaseInfo responseBaseInfo) {
		ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String IncomeOnWay;
		// BigDecimal keeps decimal amounts exact while summing.
		BigDecimal week_income = new BigDecimal(0);
		BigDecimal month_income = new BigDecimal(0);
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			IncomeOnWay = arr.get(i).get("IncomeOnWay");
			map.put("type", "收益");
			map.put("time", DateUtil.formatDate(DateUtil.parseDate(arr.get(i)
					.get("IncomeDate"))));
			// Every row gets the fixed type 收益 and a "+" prefix on the formatted IncomeOnWay.
			map.put("amount", "+" + Common.amountFormat(IncomeOnWay));
			// 前7条计入周收益，全部计入月收益
			if (i < 7)
				week_income = week_income.add(new BigDecimal(IncomeOnWay));
			// Rows at index 0 to 6 go into the week total and all rows into the month total. For
			// example, ten rows of "1.00" give a week of 7.00 and a month of 10.00.
			month_income = month_income.add(new BigDecimal(IncomeOnWay));
			list.add(map);
		}
		TextView tv_week_income = (TextView) findViewById(R.id.tv_week_income);
		TextView tv_month_income = (TextView) findViewById(R.id.tv_month_income);
		// The totals are shown through BigDecimal.toString, so they keep the scale of the inputs
		// and skip the amountFormat used for the rows.
		tv_week_income.setText(week_income.toString());
		tv_month_income.setText(month_income.toString());
		// Binds the type, time and amount keys to tv_type, tv_time and tv_amount in
		// lv_wealth_detail_item.
		SimpleAdapter sa = new SimpleAdapter(ActivityWealthIncomeQuery.this,
				list, R.layout.lv_wealth_detail_item, new String[] { "type",
						"time", "amount" }, new int[] { R.id.tv_type,
						R.id.tv_time, R.id.tv_amount });
		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		// The container holding the list and totals is shown only after the data is bound.
		lv_record.setAdapter(sa);
		((LinearLayout) findViewById(R.id.ll_full))
				.setVisibility(LinearLayout.VISIBLE);
	}

	/**
	 * 请求理财我的收益
	 * 
	 * @param 无
	 * @return 无
	 * @exception 无
	 */
	private void requestIncomeQuery() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against a RequestBaseInfo whose map starts out null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "iEtIgJhbxwVIfkabtlef";
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "012204";
		rbi.appKey = UserInfo.appKey;
		String account = getIntent().getStringExtra("account");
		rbi.map.put("BillAcc", account);
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		Common.showLoading(ActivityWealthIncomeQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.listInfo == null
								|| responseBaseInfo.listInfo.size() <= 0) {// 判断是否有返回数据
							// With no records, the loading indicator is closed first, and then the
							// dialog's confirm returns from the screen.
							Common.cancelLoading();
							Common.showOneBtnDialog(
									ActivityWealthIncomeQuery.this, "查询无记录！",
									new Common.onSubmitClickListener() {

										public void onSubmitClick() {
											goback();
										}
									});
							return;
						}
						// The rows are built before the loading indicator is closed.
						setListData(responseBaseInfo);
						Common.cancelLoading();
					}
				});
	}

}
