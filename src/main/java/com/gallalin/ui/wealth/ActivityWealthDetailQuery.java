/*
 * Shows a paged list of transaction details for the account passed in the intent extra "account",
 * with three tabs labelled 全部, 转入 and 转出 that request TransType "0", "1" and "2".
 * requestDetailQuery sends the current page offsets, and its callback stores the offsets returned
 * for the next page and appends rows through setListData. On a tab's first page the callback also
 * builds the adapter and adds a "load more" footer when TotNum exceeds that page's size. The
 * footer button fetches the next page with the same type, and onScroll drops the footer once every
 * row is shown. Switching tabs runs clearData before the new request, so offsets, count and footer
 * start fresh.
 */
package com.gallalin.ui.wealth;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.util.ViewUtil.tabButtonSelectSide;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 
 * 
 *         功能:交易明细查询; 明细
 * 
 */
public class ActivityWealthDetailQuery extends ActivityBase implements
		OnScrollListener {
	/** 查询内容list */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/** 查询结果 ListView */
	ListView lv_record;
	/** 标签按钮 - 左 */
	Button btn_tab_left;
	/** 标签按钮 - 中 */
	Button btn_tab_middle;
	/** 标签按钮 - 右 */
	Button btn_tab_right;
	/** 当前按钮选中状态 */
	ViewUtil.tabButtonSelectSide currentButton;
	/**
	 * Built on the first page of each tab and wrapped around the shared list; later pages only
	 * call notifyDataSetChanged on it.
	 */
	private WealthAdapter sa;
	private Button bt;
	/**
	 * Inflated once in initData, then added to and removed from lv_record as a footer;
	 * isHaveMoreView records whether it is attached.
	 */
	private View moreView;
	/** 交易类型 */
	private String transTypeTemp;
	/** 分页偏移 */
	private String ProfOffSet = "1";
	/** 分页偏移 */
	private String TranOffSet = "1";
	/** 总条数 */
	private int TotNum = Integer.MAX_VALUE;
	/** 监控标志 第一次添加FooterView + BaseAdapter */
	private int viewFlag = 0;
	/** 判断是否已添加FooterView */
	private boolean isHaveMoreView = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_detail_query);
		setTitle(getResources().getString(R.string.WEALTH_DETAIL_QUERY));
		setBtnBack();
		setBtnTitleRight();
		initData();
		// The first request uses type "0", matching the left tab that initData marks as selected.
		requestDetailQuery("0");
	}

	/**
	 * 获取Layout数据（标签按钮数据、标签按钮监听、默认标签按钮设置）
	 * 
	 * @param 无
	 * @return 无
	 * @exception 无
	 */
	private void initData() {
		lv_record = (ListView) findViewById(R.id.lv_record);
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hiding the button blocks repeat clicks while a page is loading; the response
				// callback makes it visible again.
				bt.setVisibility(View.GONE);
				// transTypeTemp holds the type of the last request, so the next page keeps the
				// current tab's filter.
				requestDetailQuery(transTypeTemp);
			}
		});
		lv_record.setOnScrollListener(this);
		btn_tab_left = (Button) findViewById(R.id.btn_tab_left);
		btn_tab_middle = (Button) findViewById(R.id.btn_tab_middle);
		btn_tab_right = (Button) findViewById(R.id.btn_tab_right);
		btn_tab_left.setText("全部");
		btn_tab_middle.setText("转入");
		btn_tab_right.setText("转出");
		// 设置默认选择项
		btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
		btn_tab_left.setTextColor(getResources().getColor(R.drawable.white));
		currentButton = tabButtonSelectSide.BTN_TAB_LEFT_SELECT;
		// 设置监听器
		btn_tab_left.setOnClickListener(new TabButtonOnclickListener(
				R.id.btn_tab_left));
		btn_tab_right.setOnClickListener(new TabButtonOnclickListener(
				R.id.btn_tab_right));
		btn_tab_middle.setOnClickListener(new TabButtonOnclickListener(
				R.id.btn_tab_middle));
	}

	/**
	 * 清理数据
	 * 
	 * @param 无
	 * @return 无
	 * @exception 无
	 */
	private void clearData() {
		// Resets everything to the state before a first page; with viewFlag at 0, the next
		// response rebuilds the adapter and checks the footer again.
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
	 * 请求理财交易详情查询
	 * 
	 * @param TransType 交易类型
	 * @return 无
	 * @exception 无
	 */
	private void requestDetailQuery(String TransType) {
		// Saved before sending so that the callback and the load-more button both see the type in
		// use.
		transTypeTemp = TransType;
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against a RequestBaseInfo whose map starts out null.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "NXofgAtKNDuFkudwICeh";
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "012203";
		rbi.appKey = UserInfo.appKey;
		String account = getIntent().getStringExtra("account");
		rbi.map.put("BillAcc", account);
		rbi.map.put("TransType", TransType);
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		// The first request of a tab sends "1" for both offsets; later requests send the values
		// the previous response returned.
		rbi.map.put("ProfOffSet", ProfOffSet);
		rbi.map.put("TranOffSet", TranOffSet);
		Common.showLoading(ActivityWealthDetailQuery.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// On an empty response the button is shown again so the user can retry. On
						// the first page of the "0" tab, a dialog's confirm leaves the screen
						// through goback; in other cases a hint dialog appears and the screen
						// stays.
						if (responseBaseInfo.listInfo == null
								|| responseBaseInfo.listInfo.size() <= 0) {// 判断是否有返回数据
							Common.cancelLoading();
							bt.setVisibility(View.VISIBLE);
							if ("0".equals(transTypeTemp) && viewFlag == 0) {
								Common.showOneBtnDialog(
										ActivityWealthDetailQuery.this,
										"查询无记录！",
										new Common.onSubmitClickListener() {

											public void onSubmitClick() {
												goback();
											}
										});
							} else {
								Common.showHintDialog(
										ActivityWealthDetailQuery.this,
										"查询无记录！");
							}
							return;
						}
						ProfOffSet = responseBaseInfo.map.get("ProfOffSet");
						TranOffSet = responseBaseInfo.map.get("TranOffSet");

						setListData(responseBaseInfo);

						// For the first page, TotNum comes from the response. For example, TotNum
						// 25 with 10 rows returned gives 25 > 10, so the footer is added; if
						// TotNum is 10 or fewer, no footer is added.
						if (viewFlag == 0) {
							TotNum = Integer.parseInt(responseBaseInfo.map
									.get("TotNum"));
							viewFlag++;
							if (TotNum > responseBaseInfo.listInfo.size()
									&& !isHaveMoreView) {
								// The footer is attached before setAdapter, which ListView
								// requires on older platform versions.
								lv_record.addFooterView(moreView);
								isHaveMoreView = true;
							}
							sa = new WealthAdapter(TLApplication.currentActivity, list);
							lv_record.setAdapter(sa);
						} else {
							// Later pages have already been appended to list by setListData, so
							// the adapter only needs a refresh.
							sa.notifyDataSetChanged();
							bt.setVisibility(View.VISIBLE);
						}
						// A tab switch hides the list, and it reappears here once data arrives.
						if (lv_record.getVisibility() != android.view.View.VISIBLE) {
							lv_record.setVisibility(android.view.View.VISIBLE);
						}
						Common.cancelLoading();
					}
				});
	}

	/**
	 * Turns each response row into a map with TransCode, type, time and amount keys. It appends to
	 * list instead of replacing it, so pages pile up across load-more requests.
	 */
	private void setListData(ResponseBaseInfo responseBaseInfo) {
		String type;// 交易类型
		String time;// 交易时间
		ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The label looked up for the code is split up: its first character becomes the
			// amount's sign prefix and the rest becomes the shown type. For example, a lookup
			// result "+X" gives type "X" and amount "+" followed by the formatted value.
			type = Common.getBundle("TransCode", arr.get(i).get("TransCode"));
			// The formatted date, followed by a space and the formatted TransTime when TransTime
			// is not blank.
			time = DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get(
					"TransDate")));
			if (StringUtil.isNotBlank(arr.get(i).get("TransTime")))
				time += " "
						+ DateUtil.formatTime2hms(arr.get(i).get("TransTime"));
			map.put("TransCode", arr.get(i).get("TransCode"));
			map.put("type", type.substring(1, type.length()));
			map.put("time", time);
			if ("100605".equals(arr.get(i).get("TransCode"))
					|| "100200".equals(arr.get(i).get("TransCode"))) {
				// For the first pair of codes the amount comes from Amt, for the second pair from
				// Vol. Rows with any other code get no amount key.
				map.put("amount", type.substring(0, 1)
						+ Common.amountFormat(arr.get(i).get("Amt")));
			} else if ("100202".equals(arr.get(i).get("TransCode"))
					|| "100516".equals(arr.get(i).get("TransCode"))) {
				map.put("amount", type.substring(0, 1)
						+ Common.amountFormat(arr.get(i).get("Vol")));
			}
			list.add(map);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * totalItemCount includes the footer, so TotNum + 1 means every row is loaded. For example,
	 * with TotNum 25, a count of 26 removes the footer.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 控制FooterView显示与否
		if (totalItemCount == TotNum + 1) {
			lv_record.removeFooterView(moreView);
			isHaveMoreView = false;
		}
	}

	/**
	 * 标签按钮监听
	 * 
	 */
	class TabButtonOnclickListener implements OnClickListener {
		/**
		 * The tab's resource id, fixed when the listener is built; onClick switches on it rather
		 * than on the clicked view's id.
		 */
		int id = 0;

		public TabButtonOnclickListener(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			// A click on the tab that is already selected does nothing. Otherwise the tab is
			// restyled and recorded, the list is hidden and cleared, and the tab's type is
			// requested.
			switch (id) {
			case R.id.btn_tab_left:// 左
				if (!currentButton
						.equals(tabButtonSelectSide.BTN_TAB_LEFT_SELECT)) {
					ViewUtil.changeTabButton(
							ActivityWealthDetailQuery.this,
							btn_tab_left,
							btn_tab_middle,
							btn_tab_right,
							tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
					currentButton = tabButtonSelectSide.BTN_TAB_LEFT_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("0");
				}
				break;
			case R.id.btn_tab_middle:// 中
				if (!currentButton
						.equals(tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT)) {
					ViewUtil.changeTabButton(
							ActivityWealthDetailQuery.this,
							btn_tab_left,
							btn_tab_middle,
							btn_tab_right,
							tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
					currentButton = tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("1");
				}
				break;
			case R.id.btn_tab_right:// 右
				if (!currentButton
						.equals(tabButtonSelectSide.BTN_TAB_RIGHT_SELECT)) {
					ViewUtil.changeTabButton(
							ActivityWealthDetailQuery.this,
							btn_tab_left,
							btn_tab_middle,
							btn_tab_right,
							tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
					currentButton = tabButtonSelectSide.BTN_TAB_RIGHT_SELECT;
					lv_record.setVisibility(View.GONE);
					clearData();
					requestDetailQuery("2");
				}
				break;
			default:
				break;
			}
		}

	}

}
