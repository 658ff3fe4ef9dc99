/*
 * Fetches the 零钱包 account's daily income records once and shows them as a list with two totals.
 * The account comes from the intent extra "account", and the request runs from initViewafterCheck.
 * A non-empty reply goes to setListData, which fills the totals and the list and reveals the
 * hidden content layout. An empty reply shows a dialog whose only button leaves the screen.
 */
package com.gallalin.ui.lqb;

import android.os.Bundle;
import android.view.View;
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
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

//零钱包 收益查询
public class ActivityLqbIncomeQuery extends ActivityBaseBussinessClode {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_income_query);
		setTitle(getResources().getString(R.string.LQB_INCOME_QUERY));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("012402");
	}

	@Override
	public void initViewafterCheck() {
		requestIncomeQuery();
	}
	
	/**
	 * Builds display rows and totals in one pass: week_income adds only the first seven records in
	 * response order, month_income adds all. For example ten records of 0.10 give 0.70 and 1.00,
	 * since BigDecimal keeps the scale of the input strings in the text shown.
	 */
	private void setListData(ResponseBaseInfo responseBaseInfo){
		ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		BigDecimal  week_income = new BigDecimal(0);
		BigDecimal month_income = new BigDecimal(0);
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String IncomeOnWay=arr.get(i).get("IncomeOnWay");
			map.put("type", "收益");
			map.put("time", DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("IncomeDate"))));
			map.put("amount", "+"+Common.amountFormat(IncomeOnWay));//交易金额
			if (i<7){
				week_income = week_income.add(new BigDecimal(IncomeOnWay));
			}
			month_income = month_income.add(new BigDecimal(IncomeOnWay));
			list.add(map);
		}
		TextView tv_week_income = (TextView) findViewById(R.id.tv_week_income);
		TextView tv_month_income = (TextView) findViewById(R.id.tv_month_income);
		tv_week_income.setText(week_income.toString()+"");
		tv_month_income.setText(month_income.toString()+"");
		// Maps type, time and amount of each row onto the three text views of the row layout.
		SimpleAdapter sa = new SimpleAdapter(this, list ,
					R.layout.lv_wealth_detail_item,
					new String[] { "type", "time", "amount" }, new int[] {
							R.id.tv_type, R.id.tv_time,R.id.tv_amount});
		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		lv_record.setAdapter(sa);
		// ll_full is revealed only once data has arrived.
		LinearLayout ll_full = (LinearLayout)findViewById(R.id.ll_full);
		ll_full.setVisibility(View.VISIBLE);
	}
	
	/** 查询理财收益
	 */
	private void requestIncomeQuery() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ynTmQhUyNkNbfAzEdQUs";
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "012402";
		rbi.appKey = UserInfo.appKey;
		// Same account extra and transaction code as the detail query screen, but no TransType or
		// paging fields are sent.
		String account = getIntent().getStringExtra("account");
		rbi.map.put("BillAcc", account);// 零钱包账号
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						// Loading is dismissed on both branches before any dialog appears.
						if (responseBaseInfo.listInfo != null
								&& responseBaseInfo.listInfo.size() > 0) {
							setListData(responseBaseInfo);
							Common.cancelLoading();
						}else{
							Common.cancelLoading();
							Common.showOneBtnDialog(
									ActivityLqbIncomeQuery.this, "查询无记录！",
									new Common.onSubmitClickListener() {
										@Override
										public void onSubmitClick() {
											goback();
										}
									});
						}
					}
				});
	}
}
