/*
 * Shared paging bar for query screens whose list is fetched one page at a time. A subclass calls
 * initPageShow with its list view and page size, which wires the previous and next buttons and
 * requests page 1 through the abstract requstQuery. Replies passed to iHandleResponse call the
 * subclass's showResult and then update the counters, page labels and button states. witchPage
 * holds the page being requested and shownPage the last page that loaded, so a failed reply can
 * roll back. Both buttons are disabled during each button-triggered request and are re-enabled
 * only by the reply.
 */
package com.gallalin.ui.aa;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

public abstract class ActivityPageShow4AA extends ActivityBase {

	/*********************************************
	 * 分页栏
	 ****************************************************/
	// 上一页
	private Button bt_pre;
	// 下一页
	private Button bt_next;

	Context context;
	/**
	 * Page size kept as a string; it is set from the int passed to initPageShow and parsed back
	 * when the page count is computed.
	 */
	String showNum = "0";
	protected RelativeLayout rl_top;
	private ListView iv_query_result;
	// 共用属性
	protected String totalNumStr = "0";
	// 当前查询的是第几页
	int witchPage = 1;
	// 总共多少页
	int totalPage = 0;
	// 最近一次成功显示的页
	int shownPage = 1;

	/****
	 * 接受返还结果的消息处理器
	 */
	protected IHandleResponse iHandleResponse = new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			String ec = responseBaseInfo.map.get("ec");
			// Only ec "0" shows results. Any other code cancels the loading indicator, restores the
			// last shown page and re-enables the buttons that apply.
			if ("0".equals(ec)) {
				if (responseBaseInfo.listInfo != null) {
					iv_query_result.setVisibility(View.VISIBLE);
					shownPage = witchPage;
					totalNumStr = responseBaseInfo.map.get("turnPageTotalNum");
					float pageSize = Integer.parseInt(showNum);// 每页显示个数
					float totalNum = Integer.parseInt(totalNumStr);// 总记录数
					// Example: 23 records at 10 per page gives ceil(2.3) = 3 pages; 20 records
					// gives exactly 2.
					totalPage = (int) Math.ceil(totalNum / pageSize);// 页数

					showResult(responseBaseInfo);

					Common.cancelLoading();
					// 总记录数不超过一页时隐藏翻页栏
					if (totalNum <= pageSize) {
						rl_top.setVisibility(View.GONE);
					} else {
						rl_top.setVisibility(View.VISIBLE);
						tv_current_page1.setText("共" + totalPage + "页");
					}

					tv_current_page.setText("第" + witchPage + "页");
					bt_pre.setEnabled(true);
					bt_next.setEnabled(true);
					// 如果到最后一页，下一页不能按，上一页可以按
					if (witchPage >= totalPage) {
						bt_next.setEnabled(false);
						bt_next.setText("末页");
						bt_pre.setText("上一页");
					} else {
						bt_next.setEnabled(true);
						bt_next.setText("下一页");
						// 如果到第一页，上一页不能按，下一页可以按
						if (witchPage <= 1) {
							bt_pre.setEnabled(false);
							bt_pre.setText("首页");
							bt_next.setText("下一页");
						} else {
							bt_pre.setEnabled(true);
							bt_pre.setText("上一页");
						}
					}
				} else {
					// A success reply with no list hides both the bar and the list before the
					// no-records dialog appears.
					rl_top.setVisibility(View.INVISIBLE);
					iv_query_result.setVisibility(View.GONE);
					Common.cancelLoading();
					Common.showOneBtnDialog(context, "查询无记录！",
							new Common.onSubmitClickListener() {

								@Override
								public void onSubmitClick() {
									// Compares the runtime class name of the context passed to
									// initPageShow; that screen stays put after the dialog, and
									// every other host goes back.
									if (!"com.gallalin.ui.aa.accept.ActivityAcceptInput".equals(context.getClass().getName())){
										goback();
									}
								}
							});
				}

			} else {
				// Rollback example: on page 2, pressing next sets witchPage to 3; if that reply
				// fails, witchPage returns to 2, and next is re-enabled because 2 is below
				// totalPage.
				witchPage = shownPage;
				Common.cancelLoading();
				bt_pre.setEnabled(witchPage > 1);
				bt_next.setEnabled(witchPage < totalPage);
			}

		}
	};
	private TextView tv_current_page;
	private TextView tv_current_page1;

	/**
	 * 初始化翻页栏
	 */
	public void initPageShow(Context context, ListView iv_query_result,
			int showNum) {
		this.context = context;
		this.iv_query_result = iv_query_result;
		this.showNum = String.valueOf(showNum);
		// Both counters reset, so a repeated call starts again from page 1.
		witchPage = 1;
		shownPage = 1;
		bt_pre = (Button) findViewById(R.id.bt_pre);
		bt_next = (Button) findViewById(R.id.bt_next);
		/***
		 * 上一页按钮事件处理
		 */
		bt_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The counter moves before the reply arrives, and the error branch of
				// iHandleResponse undoes it; disabling both buttons blocks a second click until
				// the reply.
				witchPage--;
				bt_pre.setEnabled(false);
				bt_next.setEnabled(false);
				requstQuery(witchPage + "");
			}
		});
		/**
		 * 下一页按钮事件处理
		 */
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				witchPage++;
				bt_pre.setEnabled(false);
				bt_next.setEnabled(false);
				requstQuery(witchPage + "");
			}
		});

		tv_current_page = (TextView) findViewById(R.id.tv_current_page);
		tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);

		// 请求查询第一页
		requstQuery(witchPage + "");
	}

	/**
	 * 显示请求结果的方法，在iHandleResponse消息处理器中被调用，在子类中实现
	 * 
	 * @param responseBaseInfo
	 *            请求结果数据
	 */
	protected abstract void showResult(ResponseBaseInfo responseBaseInfo);

	/***
	 * 请求查询数据 , 在点击查询按钮的时候会进行查询，在点击分页按钮的时候也会进行查询
	 * 
	 * @param page_currentPage
	 *            当前页
	 */
	protected abstract void requstQuery(String page_currentPage);

}
