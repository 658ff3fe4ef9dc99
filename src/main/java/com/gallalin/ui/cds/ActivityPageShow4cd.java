/*
 * Base for query screens that show one page of results at a time behind previous and next buttons.
 * initPageShow stores the page size, wires the buttons and asks the subclass's requstQuery for
 * page 1. iHandleResponse is the shared callback. On success it stores the paging keys, computes
 * totalPage, hands the data to showResult, then sets the page labels and button states. witchPage,
 * lastShownPage and totalPage are shared between the button handlers and that callback.
 */
package com.gallalin.ui.cds;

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
import com.gallalin.util.ViewUtil;

/**
 * 功能：定期查询，详情页面
  */
public abstract class ActivityPageShow4cd extends ActivityBase { 
	Context context;
	private ListView iv_query_result;
	/**
	 * Kept as a string and parsed back to an int in the callback.
	 */
	String showNum = "0";
	private Button bt_pre, bt_next;// 上一页，下一页
	private TextView tv_current_page1,tv_current_page;// 当前页
	protected String totalNumStr = "0";
	protected String OriTranDate;
	protected String OriTranSeqNo;
	protected RelativeLayout rl_top;
	int witchPage = 1;
	int totalPage = 0;
	/**
	 * The last page that loaded successfully; a failed request rolls witchPage back to it.
	 */
	private int lastShownPage = 1;
	
	/**
	 * @param context
	 * @param iv_query_result
	 * @param showNum 每页显示的记录条数
	 */
	public void initPageShow(Context context, ListView iv_query_result,int showNum){
		// Call after the layout holding rl_top, bt_pre, bt_next and the page labels is set, since
		// they are looked up here; the first page is requested at once.
		this.context = context;
		this.iv_query_result = iv_query_result;
		this.showNum = String.valueOf(showNum);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		bt_pre = (Button) findViewById(R.id.bt_pre);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until a response re-enables them, which
				// blocks repeated page requests.
				witchPage--;
				bt_pre.setEnabled(false);
				bt_next.setEnabled(false);
				requstQuery(witchPage + "");
			}
		});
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
		requstQuery(witchPage + "");
	}
	
	/**请求数据
	 * @param pageNo
	 */
	protected abstract void requstQuery(String pageNo) ;

	protected IHandleResponse iHandleResponse = new IHandleResponse() {
		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			// Only ec "0" updates the views. Any other code restores the last shown page and its buttons.
			String ec= responseBaseInfo.map.get("ec");
			
			if ("0".equals(ec)) {// 查询成功
				if (responseBaseInfo.listInfo != null){
					// The only place the confirmed page is recorded, and it happens only for a
					// successful response with a list.
					lastShownPage = witchPage;
					totalNumStr = responseBaseInfo.map.get("TotNum");
					OriTranDate = responseBaseInfo.map.get("OriTranDate");
					OriTranSeqNo = responseBaseInfo.map.get("OriTranSeqNo");
					// Float division keeps the remainder for ceil: TotNum 25 with 10 per page
					// gives 2.5, so 3 pages. parseInt throws if TotNum is absent or not an
					// integer.
					float turnPage = Integer.parseInt(showNum);
					float totalNum = Integer.parseInt(totalNumStr);
					totalPage = (int) Math.ceil(totalNum / turnPage);
					
					showResult(responseBaseInfo);
					Common.cancelLoading();
					// When every record fits on one page the pager bar is hidden and
					// ViewUtil.setListViewLayout is applied to the list.
					if (totalNum <= turnPage) {
						rl_top.setVisibility(View.GONE);
						ViewUtil.setListViewLayout(context, iv_query_result);
					} else {
						rl_top.setVisibility(View.VISIBLE);
						tv_current_page1.setText("共"+ totalPage+ "页");
					}
					tv_current_page.setText("第" + witchPage + "页");

					bt_pre.setEnabled(true);
					bt_next.setEnabled(true);
					// With totalPage 3, page 3 disables next and labels it 末页, while page 1
					// disables previous and labels it 首页.
					if (witchPage >= totalPage) {// 最后一页
						bt_next.setEnabled(false);
						bt_next.setText("末页");
						bt_pre.setText("上一页");
					} else {
						bt_next.setEnabled(true);
						bt_next.setText("下一页");
						if (witchPage <= 1) {// 第一页
							bt_pre.setEnabled(false);
							bt_pre.setText("首页");
							bt_next.setText("下一页");
						} else {
							bt_pre.setEnabled(true);
							bt_pre.setText("上一页");
						}
					}
				} else {
					// A success code without a list hides the bar and shows a no-records dialog
					// whose confirm button leaves the screen.
					rl_top.setVisibility(View.INVISIBLE);
					Common.cancelLoading();
					Common.showOneBtnDialog(context, "查询无记录！",new Common.onSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							goback();
						}
					});
				}
			} else {
				// For example, moving from page 2 to 3 fails, so witchPage returns to 2 and the
				// buttons re-enable by range; the labels keep their last text.
				witchPage = lastShownPage;
				Common.cancelLoading();
				bt_pre.setEnabled(witchPage > 1);
				bt_next.setEnabled(witchPage < totalPage);
			}
		}
	};

	protected abstract void showResult(ResponseBaseInfo responseBaseInfo);

}
