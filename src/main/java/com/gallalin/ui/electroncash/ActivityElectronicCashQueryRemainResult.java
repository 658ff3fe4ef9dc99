/*
 * Shows a paged list of transaction records for one card over the date range passed in the intent.
 * onCreate binds the layout, and initView attaches a SimpleAdapter to the inherited pageList and
 * starts the first fetch with requestListData. getRequestBaseInfo and setView override the paging
 * base class: the first builds each page request, and the second takes each reply. setView copies
 * server fields into the keys the row layout reads, appends the rows to pageList and refreshes the
 * list. The page position comes from the inherited pageNo and pageItemSize counters.
 */
package com.gallalin.ui.electroncash;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ActivityElectronicCashQueryRemainResult extends ActivityBasePageListView {

	protected ListView iv_query_result;
	protected RelativeLayout rl_top;

	private Button bt_pre;// 上一页
	private Button bt_next;// 下一页
	private TextView tv_current_page;
	private TextView tv_current_page1;

	// -----成功后返回参数-----
	String turnPageShowNum = "0"; // 每页的条数
	String turnPageTotalNum = "0"; // 总条数
	String turnPageFlag = "0"; // 上一页的状态
	int witchPage = 1; // 当前要显示的页
	int totalPage = 0;// 总页数

	private int startIndex;
	private SimpleAdapter sa = null;

	private SimpleAdapter simpleAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_cash_query_result);
		setTitle(getResources().getString(R.string.ELECTRONIC_CASH_QUERY_REMAIN_DETAIL));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {

		initPageView(R.id.lv);

		// The from and to arrays pair up by position, so "time" goes to tv_time, "deal_money" to
		// tv_deal_money, and so on. setView must fill exactly these keys, or the matching cell
		// shows empty text.
		simpleAdapter = new SimpleAdapter(this, pageList, R.layout.lv_electronic_cash_query_item, new String[] {
				"time", "deal_money", "way", "deal_type", "deal_state" }, new int[] { R.id.tv_time,
				R.id.tv_deal_money, R.id.tv_way, R.id.tv_deal_type, R.id.tv_deal_state });
		mListView.setAdapter(simpleAdapter);
		requestListData();
	}

	@Override
	public void setView(ResponseBaseInfo responseBaseInfo) {

		// An empty or missing reply returns before notifyDataSetChanged and setConfigList, so the
		// list stays exactly as it was.
		if (responseBaseInfo == null || responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.size() <= 0) {
			return;
		}

		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++) {
			// Each reply row is changed in place: the display keys are added next to the original
			// server keys, and then that same map object is appended to pageList.
			responseBaseInfo.listInfo.get(i).put("time", DateUtil.parseDateStr(responseBaseInfo.listInfo.get(i).get("tranDate")));
			responseBaseInfo.listInfo.get(i).put("deal_money", responseBaseInfo.listInfo.get(i).get("tranAmount"));
			responseBaseInfo.listInfo.get(i).put("way", responseBaseInfo.listInfo.get(i).get("channelNo"));
			responseBaseInfo.listInfo.get(i).put("deal_type", responseBaseInfo.listInfo.get(i).get("tranType"));
			responseBaseInfo.listInfo.get(i).put("deal_state", responseBaseInfo.listInfo.get(i).get("tranStatus"));
			pageList.add(responseBaseInfo.listInfo.get(i));
		}
		simpleAdapter.notifyDataSetChanged();
		// This runs only after at least one row has been appended in this call.
		setConfigList();
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		String accountNo = getIntent().getStringExtra("AccountNo");
		String startDate = getIntent().getStringExtra("startDate");
		String endDate = getIntent().getStringExtra("endDate");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "BDSWeQRDSHkZxtOJPduX";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode = "001005";
		rbi.map.put("cardNo", accountNo);
		rbi.map.put("tranType", "1");
		rbi.map.put("tranFlag", "1");
		// Dates arrive with dashes and are sent as digits only, so "YYYY-MM-DD" becomes
		// "YYYYMMDD".
		rbi.map.put("startDate", startDate.replaceAll("-", ""));
		rbi.map.put("endDate", endDate.replaceAll("-", ""));
		// beginNum and queryNum come from the inherited paging counters, so this one builder
		// serves every page request.
		rbi.map.put("beginNum", pageNo + "");
		rbi.map.put("queryNum", pageItemSize + "");
		return rbi;
	}
}
