/*
 * Pages through the 零钱包 account's transaction records with three tabs (all, investment,
 * withdrawal) and a load-more footer. The account comes from the intent extra "account", and the
 * first All query runs from initViewafterCheck. Each non-empty response carries the next
 * ProfOffSet and TranOffSet, which the following request sends back, and its rows are appended to
 * the list shown by WealthAdapter. Switching tabs goes through clearData so the offsets, the total
 * and the footer start over before the new type is requested.
 */
package com.gallalin.ui.lqb;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.WealthAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

//零钱包 明细查询
public class ActivityLqbDetailQuery extends ActivityBaseBussinessClode implements
		AbsListView.OnScrollListener {
	/**
	 * Rows already formatted for the adapter; pages are appended here, and only clearData empties
	 * it.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	Button btn_tab_left, btn_tab_middle, btn_tab_right;
	ListView lv_record;
	private Button bt;
	private View moreView;//底部更多
	/**
	 * Paging cursors sent with every request; both start at "1" and are replaced by the values the
	 * server returns with each non-empty page.
	 */
	private String ProfOffSet = "1";
	private String TranOffSet = "1";
	/**
	 * Type of the last request, reused by the load-more button so the next page matches the
	 * current tab.
	 */
	private String transTypeTemp;
	ViewUtil.tabButtonSelectSide currentButton;
	private WealthAdapter sa;
	/**
	 * Total record count from the first page. The start value keeps the footer check in onScroll
	 * from matching: Integer.MAX_VALUE + 1 overflows to Integer.MIN_VALUE, which no item count
	 * equals.
	 */
	private int TotNum = Integer.MAX_VALUE;
	/**
	 * 0 until the first page of the current tab arrives; that page sets TotNum and builds the
	 * adapter, and later pages only refresh it.
	 */
	private int viewFlag = 0;//标识数据显示对象（0或1）
	/**
	 * Tracks whether moreView is attached so it is not added twice and clearData removes it only
	 * when present.
	 */
	private boolean isHaveMoreView = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_detail_query);
		setTitle(getResources().getString(R.string.LQB_DETAIL_QUERY));
		setBtnBack();
		setBtnTitleRight();
		initData();
		requestCheckBussinessClosed("012402");
	}

	@Override
	public void initViewafterCheck() {
		// 查询数据
		requestDetailQuery("0");
	}

	private void initData() {
		lv_record = (ListView) findViewById(R.id.lv_record);
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button stays hidden while a page loads and is shown again once that page's
				// rows are appended.
				bt.setVisibility(View.GONE);
				requestDetailQuery(transTypeTemp);
			}
		});
		
		lv_record.setOnScrollListener(this);
		btn_tab_left = (Button) findViewById(R.id.btn_tab_left);
		btn_tab_middle = (Button) findViewById(R.id.btn_tab_middle);
		btn_tab_right = (Button) findViewById(R.id.btn_tab_right);
		btn_tab_left.setText("全部");
		btn_tab_middle.setText("投资");
		btn_tab_right.setText("提现");
		btn_tab_left
				.setBackgroundResource(R.drawable.btn_tab_left_select);
		btn_tab_left.setTextColor(getResources().getColor(R.drawable.white));
		currentButton = ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT;
		btn_tab_left
				.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_left));
		btn_tab_right.setOnClickListener(new TabButtonOnclickListener(
				R.id.btn_tab_right));
		btn_tab_middle
				.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_middle));
	}
	/**
	 * 清除listadapter相关数据
	 */
	private void clearData() {
		// Resets paging to the first page so the next response rebuilds the adapter and decides
		// the footer again.
		list.clear();
		ProfOffSet = "1";
		TranOffSet = "1";
		TotNum = Integer.MAX_VALUE;
		viewFlag = 0;
		if (isHaveMoreView) {
			lv_record.removeFooterView(moreView);
			isHaveMoreView = false;
		}
	}
	/**
	 * 明细查询请求
	 * @param TransType 0:全部 1:投资 2:提现
	 */
	private void requestDetailQuery(String TransType) {
		// Stored before sending so the response handler and the load-more button see the current
		// type.
		transTypeTemp = TransType;
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "bZxdLHlUqjCpjSrfLEyz";
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "012402";
		rbi.appKey = UserInfo.appKey;
		String account = getIntent().getStringExtra("account");
		rbi.map.put("BillAcc", account);// 零钱包账号
		rbi.map.put("TransType", TransType);// 交易类型
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		rbi.map.put("ProfOffSet", ProfOffSet);
		rbi.map.put("TranOffSet", TranOffSet);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						if (responseBaseInfo.listInfo != null
								&& responseBaseInfo.listInfo.size() > 0) {

							// Keep the returned cursors for the next load-more request.
							ProfOffSet = responseBaseInfo.map.get("ProfOffSet");
							TranOffSet = responseBaseInfo.map.get("TranOffSet");
							setListData(responseBaseInfo);
							// First page: for example TotNum 25 with 10 rows returned adds the
							// footer, and the adapter is created over the list; later pages only
							// notify it.
							if (viewFlag == 0) {
								TotNum = Integer.parseInt(responseBaseInfo.map
										.get("TotNum"));
								viewFlag++;
								if (TotNum > responseBaseInfo.listInfo.size()) {
									if (!isHaveMoreView) {
										lv_record.addFooterView(moreView);
										isHaveMoreView = true;
									}
								}
								sa = new WealthAdapter(
										TLApplication.currentActivity, list);
								lv_record.setAdapter(sa);
							} else {
								sa.notifyDataSetChanged();
								bt.setVisibility(View.VISIBLE);
							}
							if (lv_record.getVisibility() != View.VISIBLE) {
								lv_record.setVisibility(View.VISIBLE);
							}
							Common.cancelLoading();
						} else {
							Common.cancelLoading();
							// An empty All query offers only a dialog that leaves the screen; an
							// empty investment or withdrawal query shows a hint and stays.
							if ("0".equals(transTypeTemp)) {
								Common.showOneBtnDialog(
										ActivityLqbDetailQuery.this,
										"查询无记录！",
										new Common.onSubmitClickListener() {
											@Override
											public void onSubmitClick() {
												goback();
											}
										});
							} else {
								Common.showHintDialog(ActivityLqbDetailQuery.this, "查询无记录！");
							}
						}
					}
				});
	}

	private void setListData(ResponseBaseInfo responseBaseInfo) {
		ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The looked-up text is split: its first character becomes the sign put before the
			// amount and the rest becomes the type label.
			String type = Common.getBundle("lqb_TransCode",
					arr.get(i).get("TransCode"));
			String time = DateUtil.formatDate(DateUtil.parseDate(arr.get(i)
					.get("TransDate")));
			if (StringUtil.isNotBlank(arr.get(i).get("TransTime"))) {
				time = time
						+ " "
						+ DateUtil.formatTime2hms(arr.get(i).get("TransTime"));
			}
			map.put("TransCode", arr.get(i).get("TransCode"));// 交易代码
			map.put("type", type.substring(1, type.length()));// 类型
			map.put("time", time);
			// Codes 100605 and 100200 show the Amt field, 100202 and 100516 show Vol; other codes
			// get no amount entry.
			if("100605".equals(arr.get(i).get("TransCode")) || "100200".equals(arr.get(i).get("TransCode"))){
				map.put("amount", type.substring(0, 1)+Common.amountFormat(arr.get(i).get("Amt")));//交易金额
			}else if("100202".equals(arr.get(i).get("TransCode")) || "100516".equals(arr.get(i).get("TransCode"))){
				map.put("amount", type.substring(0, 1)+Common.amountFormat(arr.get(i).get("Vol")));//交易金额
			}
			list.add(map);
		}
	}

	/**
	 * Handles one tab button; the id is fixed at construction and picks which tab and transaction
	 * type it selects.
	 */
	class TabButtonOnclickListener implements View.OnClickListener {
		int id = 0;

		public TabButtonOnclickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			// Clicking the tab already selected does nothing; otherwise the style, list and paging
			// state are reset and type "0", "2" or "1" is requested for left, right or middle.
			switch (id) {
			case R.id.btn_tab_left:
				if (!currentButton
						.equals(ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT)) {
					ViewUtil.changeTabButton(ActivityLqbDetailQuery.this,
							btn_tab_left, btn_tab_middle, btn_tab_right,
							ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
					currentButton = ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("0");
				}
				break;
			case R.id.btn_tab_right:
				if (!currentButton
						.equals(ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT)) {
					ViewUtil.changeTabButton(ActivityLqbDetailQuery.this,
							btn_tab_left, btn_tab_middle, btn_tab_right,
							ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
					currentButton = ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("2");
				}
				break;
			case R.id.btn_tab_middle:
				if (!currentButton
						.equals(ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT)) {
					ViewUtil.changeTabButton(ActivityLqbDetailQuery.this,
							btn_tab_left, btn_tab_middle, btn_tab_right,
							ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
					currentButton = ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("1");
				}
				break;
			default:
				break;
			}
		}
	}

	// 滚动时调用
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//listview滚动到底，全部数据加载完毕
		if (totalItemCount == TotNum + 1) {
			// The +1 counts the footer row: with TotNum 25, all 25 records plus moreView make 26
			// items, so the footer is dropped.
			lv_record.removeFooterView(moreView);
			isHaveMoreView = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
