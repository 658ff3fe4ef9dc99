/*
 * Base activity for paged lists that offer pull-down refresh and loading on scroll. A subclass
 * calls initPageView with its list id, builds the request in getRequestBaseInfo and fills pageList
 * or _arrayList in setView. Pull-down resets paging and pull-up advances pageNo, and both go
 * through requestListData. handleResponse then ends the refresh indicators, works out pageCount
 * and hasMoreData from the total in the response, clears the lists on page one and passes the
 * response to setView. Errors and empty results show a one-button dialog that can go back.
 */
package com.gallalin.util;

import android.os.Bundle;
import android.widget.ListView;

import com.gallalin.application.TLApplication;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.view.pagelist.PullToRefreshBase;
import com.gallalin.view.pagelist.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 带下拉刷新的分页列表父类
 */
public abstract class ActivityBasePageListView extends ActivityBase {

	/**
	 * With requestType true, pageNo moves by 10 per load (1, 11, 21, ...); otherwise it moves by
	 * 1.
	 */
	public int pageNo = 1;// 设置初始页码，1为第一页
	/**
	 * Rows per page; handleResponse divides the total by this to get pageCount.
	 */
	public int pageItemSize = 10;
	public int pageCount = 1;// 初始页数
	/**
	 * Passed to requestReturnAllInfo, and also decides whether OK on an error or empty-result
	 * dialog leaves the page.
	 */
	public boolean isResponseFailBack = true;
	public boolean isEmptyBack = false;
	public boolean isCancelFinish = true; // true 请求时显示等待动画
	public  boolean requestType = true; //true 10条一组方式。 false，10条一页方式。
	public ArrayList<HashMap<String, String>> pageList = null;
	public ArrayList<HashMap<String, Object>> _arrayList = null;
	private PullToRefreshListView lv;
	public ListView mListView;
	public Class<?> fromClass;
	/**
	 * Dialog text used when the response or its map is null.
	 */
	public String noMapsErrorMsg;
	
	public boolean hasMoreData = false;
	/**刷新的时候是否先检测业务是否关闭*/
	public boolean refreshCheckType = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageList = new ArrayList<HashMap<String, String>>();
		_arrayList = new ArrayList<HashMap<String, Object>>();
		getFromClass();
	}

	protected void initPageView(int resId) {
		// Must run after the subclass has set its layout. lv stays null until then, and
		// setConfigList, setScrollLoadEnabled and setPullRefreshEnabled all use it.
		lv = (PullToRefreshListView) findViewById(resId);
		lv.setPullLoadEnabled(false);
		lv.setScrollLoadEnabled(true); // 设置滚动时自动加载更多

		mListView = lv.getRefreshableView();
		mListView.setDividerHeight(0);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 顶部刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from the first page. pageCount goes back to 1 until the
				// response sets the real count.
				pageNo = 1;
				pageCount = 1;
				requestListData();
			}

			// 底部刷新
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(requestType){
					// Group of the current pageNo. For example, pageNo 1 gives group 1 and pageNo
					// 11 gives group 2. With pageCount 3, loading goes on until group 3.
					int group = (pageNo+10)/10;
					if (group < pageCount) {
						pageNo += 10;
						requestListData();
					}
				}else{
					if (pageNo < pageCount) {
						pageNo++;
						requestListData();
					}
				}
				
			}
		});
		lv.doPullRefreshing(true, 500);
	}
	public void requestListData(){
		// Shows the loading dialog only when none is already on screen and isCancelFinish is set,
		// so overlapping requests do not stack dialogs.
		if (Common.dialogLoading == null || !Common.dialogLoading.isShowing()) {
			if (isCancelFinish) {
				Common.showLoading(this);
			}
		}
		if(refreshCheckType){
			// Only the trxCode of the subclass request is used here, to build the business-open
			// check; the full request is built again for the list call.
			RequestBaseInfo requestBaseInfoHead = getRequestBaseInfo();
			// 先检测业务是否关闭，再请求列表数据
			RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(requestBaseInfoHead.trxCode),
					new IHandleResponse() {

						@Override
						public void handleResponse(
								ResponseBaseInfo responseBaseInfo) {
							// When the check passes, the list request goes out and the loading
							// dialog stays up for it; otherwise only the loading dialog is
							// dismissed.
							if (responseBaseInfo.map != null && Common
									.checkBusinessOpenNotGoBack(
											responseBaseInfo,
											TLApplication.currentActivity,
											ActivityIndex.class)) {
								RequestManager.getInstance().requestReturnAllInfo(
										getRequestBaseInfo(), handleResponse,
										isResponseFailBack);
							}else{
								Common.cancelLoading();
							}
						}
					});
		}else{
			RequestManager.getInstance().requestReturnAllInfo(getRequestBaseInfo(), handleResponse,
					isResponseFailBack);
		}
		
	}
	/** 请求服务器数据后, 对列表做处理 */
	IHandleResponse handleResponse = new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			// Runs before any branch, so both refresh indicators stop on success, on an empty
			// result and on error alike.
			setConfigList();
			if (responseBaseInfo != null && responseBaseInfo.map != null
					&& "0".equals(responseBaseInfo.map.get("ec"))) {
				// An ec of "0" with no listInfo counts as an empty module: a dialog is shown, and
				// the lists and setView are left untouched.
				if (responseBaseInfo.listInfo == null) {
					Common.showOneBtnDialog(ActivityBasePageListView.this,
							"该模块下没有记录！", new Common.onSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									if (isResponseFailBack)
										ActivityBasePageListView.this.goback();
								}
							});
					return;
				}else{
					int totalNum = 0;
					if(responseBaseInfo.map.get("turnPageTotalNum")!=null){
						// The total is read from the first of three keys that is present. If none
						// is present it stays 0, so pageCount becomes 0 and no more data is shown.
						totalNum = Integer.parseInt(responseBaseInfo.map.get("turnPageTotalNum"));
					}else if(responseBaseInfo.map.get("TotNum")!=null){
						totalNum = Integer.parseInt(responseBaseInfo.map.get("TotNum"));
					}else if(responseBaseInfo.map.get("totalNum")!=null){
						totalNum = Integer.parseInt(responseBaseInfo.map.get("totalNum"));
					}
					Common.log("totalNum:" + totalNum);

					// Ceiling division: a totalNum of 25 with pageItemSize 10 gives (9 + 25) / 10
					// = 3, and a totalNum of 20 gives 29 / 10 = 2.
					pageCount = (pageItemSize - 1 + totalNum) / pageItemSize;
					// Uses the same test as onPullUpToRefresh, so the footer and the next pull-up
					// agree. For example, pageNo 11 gives group 2, and with pageCount 3 more data
					// remains.
					if(requestType){
						int group = (pageNo+10)/10;
						hasMoreData = group < pageCount ? true : false;	
					}else{
						hasMoreData = pageNo < pageCount ? true : false;	
					}
					// Clearing only on the first page makes a refresh replace the rows, while
					// later pages are appended to them in setView.
					if (pageNo == 1) {
						pageList.clear();
						_arrayList.clear();
					}
					setView(responseBaseInfo);						
				}
			} else {
				// Any ec other than "0" shows the server's em message. OK then goes back only when
				// isResponseFailBack is set.
				// Without a response map, noMapsErrorMsg is shown instead.
				Common.showOneBtnDialog(ActivityBasePageListView.this,
						(responseBaseInfo != null && responseBaseInfo.map != null)
								? responseBaseInfo.map.get("em") : noMapsErrorMsg,
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								if (isResponseFailBack)
									ActivityBasePageListView.this.goback();
							}
						});
			}
		}
	};

	/**
	 * Builds month-day hour:minute text for the current time, used as the list's last-updated
	 * label.
	 */
	private String formatDateTime() {
		long time = System.currentTimeMillis();
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return ((0 == time) ? "" : mDateFormat.format(new Date(time)));
	}

	public void setConfigList() {
		lv.onPullDownRefreshComplete();
		lv.onPullUpRefreshComplete();
		// true 还有更多 false 没有更多
		lv.setHasMoreData(hasMoreData);
		lv.setLastUpdatedLabel(formatDateTime());
	}

	/**
	 * Resolves the class name in the "fromSubActivity" extra; if no such class exists, the
	 * exception is printed and fromClass stays null.
	 */
	private void getFromClass() {
		try {
			fromClass = Class.forName(getIntent().getStringExtra("fromSubActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置进入滑动到最底部的时候是否自动加载更多
	 */
	public void setScrollLoadEnabled(boolean enabled) {
		lv.setScrollLoadEnabled(enabled);
	}
	/**
	 * 设置是否开启下拉刷新功能 
	 */
	public void setPullRefreshEnabled(boolean enabled){
		lv.setPullRefreshEnabled(enabled);
	}
	/**
	 * 拼接本界面的请求报文
	 */
	public abstract RequestBaseInfo getRequestBaseInfo();
	/**数据存放到集合中，此处初始化布局*/
	public abstract void setView(ResponseBaseInfo responseBaseInfo) ;

}
