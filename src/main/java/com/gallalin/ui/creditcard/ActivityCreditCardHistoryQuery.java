/*
 * Shows a credit card's bill summary and its transaction rows, and loads further pages on request.
 * showView reads the intent extras, fills a header with bill dates and amounts, and turns the
 * first batch of rows into display maps through getArrMap. The footer button calls loadMoreDate
 * after a one-second delay; it sends the paging keys stored on the last row to the server, and the
 * reply's rows are added to the same list the adapter shows. pageFlag and MaxDateNum are shared
 * with onScroll, which removes the footer once the server reports the last page.
 */
package com.gallalin.ui.creditcard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 明细查询
 * */
public class ActivityCreditCardHistoryQuery extends ActivityBase implements
		AbsListView.OnScrollListener {
	private ListView lv_record;
	private SimpleAdapter sa;
	/**
	 * Backing list of the adapter; every page is appended to it, so sa.getCount() equals its size.
	 */
	private ArrayList<HashMap<String, String>> list;
	private View moreView;
	private Button bt;
	private ProgressBar pg;
	private Handler handler;
	/**
	 * Paging marker from the latest response; "0" means the server has no further page.
	 */
	private String pageFlag;
	/**
	 * Row count at which paging stops. While it is Integer.MAX_VALUE, MaxDateNum+2 overflows to a
	 * negative number that no item count can equal, so the footer stays.
	 */
	private int MaxDateNum = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_query_history);
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_QUERY_HISTORY));
		setBtnBack();
		setBtnTitleRight();
		showView();
	}

	/**
	 * Requires the "map" extra; its billDate, dueDate, payAmt, leastPayAmt and pageFlag fill the
	 * header and the first paging state.
	 */
	private void showView() {
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> listInfo = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("listInfo");
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) this.getIntent().getExtras().get("map");
		String accountNum = getIntent().getStringExtra("accountNum");
		TextView tv_account_number = (TextView) findViewById(R.id.tv_account_number);
		tv_account_number.setText(accountNum);
		View header = this.getLayoutInflater().inflate(R.layout.credit_query_history_head, null);
		TextView tv_account_time = (TextView) header.findViewById(R.id.tv_account_time);
		TextView tv_back_date = (TextView) header.findViewById(R.id.tv_back_date);
		TextView tv_back_amount = (TextView) header.findViewById(R.id.tv_back_amount);
		TextView tv_back_low = (TextView) header.findViewById(R.id.tv_back_low);
		tv_account_time.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("billDate"))));
		tv_back_date.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("dueDate"))));
		tv_back_amount.setText("￥" + Common.amountFormat(map.get("payAmt")));
		tv_back_low.setText("￥" + Common.amountFormat(map.get("leastPayAmt")));
		pageFlag = map.get("pageFlag");
		list = getArrMap(listInfo, pageFlag);
		// A first page that is already the last fixes the stop count now, e.g. 7 rows give
		// MaxDateNum 7.
		if("0".equals(pageFlag)){
			MaxDateNum = list.size();
		}
		// in_amount is bound to tv_pay_flag and out_amount to tv_amount, so the column order
		// follows these two arrays.
		sa = new SimpleAdapter(this, list, R.layout.lv_credit_card_not_out_item,
				new String[] { "deal_date", "record_date", "in_amount","out_amount", "remark" },
				new int[] { R.id.tv_deal_date, R.id.tv_record_date,R.id.tv_pay_flag, R.id.tv_amount, R.id.tv_deal_summary });
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		handler = new Handler();
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				// Button and progress bar swap here, and only handleResponse swaps them back, so a
				// reply is needed before the user can press again.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadMoreDate();
					}
				}, 1000);

			}
		});
		lv_record = (ListView) findViewById(R.id.lv_record);
		// The header and footer each add one to the ListView's item count, which is why onScroll
		// compares against MaxDateNum+2.
		lv_record.addHeaderView(header);
		lv_record.addFooterView(moreView);
		lv_record.setAdapter(sa);
		lv_record.setOnScrollListener(this);
	}

	private void loadMoreDate() {
		// Paging continues from the last loaded row; with an empty list no request is sent and the
		// progress bar stays shown.
		int count = sa.getCount();
		if (count != 0) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> lastItemMap = (HashMap<String, String>) sa.getItem(count - 1);
			requestCreditCardHistoryQuery(lastItemMap);
		}
	}

	/**
	 * Requests the page after lastItemMap, using its pageFlag, checkDate, posDate, posTime and
	 * serialNo as the cursor.
	 */
	private void requestCreditCardHistoryQuery(final HashMap<String, String> lastItemMap) {
		String accountNum = getIntent().getStringExtra("accountNum");
		String date = getIntent().getStringExtra("date");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "vzvgIaXLbZOrgPZCxZvH";
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.appKey = AccountInfo.accountMap.get("appKey"); 
		rbi.trxCode = "005005";
		rbi.map.put("accountNo", accountNum);
		// For a value shaped YYYY-MM this keeps characters 2-3 and 5-6, giving YYMM; shorter or
		// null values are sent as they are.
		if (null != date && date.length() >= 7) {
			date = date.substring(2, 4) + date.substring(5, 7);
		}
		rbi.map.put("billMonth", date);
		rbi.map.put("option", "L");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		// These five keys exist only on a row that sat at index 9 of its converted batch; on any
		// other row the lookups return null.
		rbi.map.put("pageFlag", lastItemMap.get("pageFlag"));
		rbi.map.put("checkDate", lastItemMap.get("checkDate"));
		rbi.map.put("posDate", lastItemMap.get("posDate"));
		rbi.map.put("posTime", lastItemMap.get("posTime"));
		rbi.map.put("serialNo", lastItemMap.get("serialNo"));
		RequestManager.getInstance().requestReturnAllInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Rows are appended only when both map and listInfo are present; otherwise
						// the button comes back for a retry and a refusal shows the bank's em.
						if (null != responseBaseInfo.map	&& null != responseBaseInfo.listInfo) {
							// The new pageFlag is stored on the rows of this batch by getArrMap
							// and also drives the stop check below.
							pageFlag = responseBaseInfo.map.get("pageFlag");
							list.addAll(getArrMap(responseBaseInfo.listInfo,pageFlag));
							bt.setVisibility(View.VISIBLE);
							pg.setVisibility(View.GONE);
							sa.notifyDataSetChanged();
							// list.size() is taken after the append, so it counts every loaded
							// row, e.g. 10 + 4 = 14.
							if("0".equals(pageFlag)){
								MaxDateNum = list.size();
							}
						}else{
							bt.setVisibility(View.VISIBLE);
							pg.setVisibility(View.GONE);
							if(!"0".equals(responseBaseInfo.map.get("ec"))){
								Common.showHintDialog(ActivityCreditCardHistoryQuery.this, responseBaseInfo.map.get("em"));
							}
						}
					}
				}, true);
	}

	/**
	 * Converts server rows to the adapter's keys; posDate and checkDate are reformatted through
	 * DateUtil, and tranAmt is prefixed with ￥ and formatted by Common.amountFormat.
	 */
	private ArrayList<HashMap<String, String>> getArrMap(
			ArrayList<HashMap<String, String>> arr, String pageFlag) {
		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = null;
		for (int i = 0; i < arr.size(); i++) {
			map = new HashMap<String, String>();
			// Only the tenth row of a batch carries the paging cursor plus pageFlag, which makes
			// it the anchor for the next request when it is the last row.
			if( i == 9){
				map.put("pageFlag", pageFlag);
				map.put("checkDate", arr.get(9).get("checkDate"));
				map.put("posDate", arr.get(9).get("posDate"));
				map.put("posTime", arr.get(9).get("posTime"));
				map.put("serialNo", arr.get(9).get("serialNo"));
			}
			String posDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("posDate")));
			String checkDate = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("checkDate")));
			map.put("deal_date", posDate);
			map.put("record_date", checkDate);
			// A sign of "-" fills in_amount and "+" fills out_amount, with the other column set to
			// "--"; any other sign sets neither key.
			if("-".endsWith(arr.get(i).get("tranAmtSign"))){
				map.put("in_amount", "￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				map.put("out_amount", "--");
			}else if("+".endsWith(arr.get(i).get("tranAmtSign"))){
				map.put("out_amount", "￥"+Common.amountFormat(arr.get(i).get("tranAmt")));
				map.put("in_amount", "--");
			}
			map.put("remark", arr.get(i).get("remark1"));
			arrMap.add(map);
		}
		return arrMap;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With MaxDateNum 14 this fires when the ListView reports 16 items, and the footer with
		// the load button is removed.
		if (totalItemCount == MaxDateNum+2) {// 最后一行//2是指headerview和footerview
			lv_record.removeFooterView(moreView);
			// The "all data loaded" toast appears only when more than 10 rows were loaded; a
			// single short page ends without it.
			if( MaxDateNum > 10){
				Toast.makeText(ActivityCreditCardHistoryQuery.this, "数据全部加载完成，没有更多数据！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
