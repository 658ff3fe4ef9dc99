/*
 * Abstract base for list screens that page through server query results. initPageShow stores the
 * page size, wires the previous and next buttons to change witchPage and call the subclass's
 * requstQuery, then requests page 1. iHandleResponse is the protected response handler for those
 * queries. On success it computes the page count from turnPageTotalNum, lets showResult fill the
 * list, and sets the pager labels and button states. On failure it dismisses loading, shows a
 * message and leaves the screen.
 */
package com.gallalin.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

/**
 * 翻页栏
 * */
public abstract class ActivityPageShow extends ActivityBase{
	
	Context context;
	protected RelativeLayout rl_top;
	private ListView iv_query_result;
	private Button bt_pre;
	private Button bt_next;
	private TextView tv_current_page;
	private TextView tv_current_page1;
	/**
	 * Kept as strings and parsed in the handler; the page size comes from initPageShow, the total
	 * from each response.
	 */
	String turnPageShowNum="0";
	String turnPageTotalNum="0";
	/**
	 * Page numbers start at 1; totalPage stays 0 until the first successful response.
	 */
	int witchPage=1;
	int totalPage=0;
	public void initPageShow(Context context,ListView iv_query_result, int pageSize) {
		this.context=context;
		this.iv_query_result=iv_query_result;
		turnPageShowNum=String.valueOf(pageSize);
				
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		bt_pre = ((Button) findViewById(R.id.bt_pre));
		bt_next = ((Button) findViewById(R.id.bt_next));

		bt_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons stay disabled until the response handler re-enables those that
				// apply, so taps during a request do nothing.
				witchPage--;
				bt_pre.setEnabled(false);
				bt_next.setEnabled(false);
				requstQuery(witchPage+"");

			}
		});

		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				witchPage++;
				bt_pre.setEnabled(false);
				bt_next.setEnabled(false);
				requstQuery(witchPage+"");

			}
		});

		tv_current_page = (TextView) findViewById(R.id.tv_current_page);
		tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);

		requstQuery(witchPage+"");
	}
	protected  abstract void requstQuery(String num);
	protected IHandleResponse iHandleResponse=new IHandleResponse() {
		@Override
		public void handleResponse(ResponseBaseInfo response){
			// ec "0" means success. A login timeout is handed to RequestManager.alertLogin; any
			// other error shows "em" and leaves on confirm.
			String ec=response.map.get("ec");
			if("0".equals(ec)){
				if(response.listInfo!=null){
										
					turnPageTotalNum= response.map.get("turnPageTotalNum");
					// Float division makes ceil round partial pages up. With 10 per page, 23
					// records gives ceil(2.3) = 3 pages and 20 records gives 2.
					float tpsNum=Integer.parseInt(turnPageShowNum);
					float tptNum=Integer.parseInt(turnPageTotalNum);
					totalPage=(int) Math.ceil(tptNum/tpsNum);
					showResult(response);
					Common.cancelLoading();
					// When all records fit on one page, the pager bar is hidden and
					// ViewUtil.setListViewLayout sizes the list instead.
					if(tptNum<=tpsNum){
						rl_top.setVisibility(View.GONE);
						ViewUtil.setListViewLayout(context, iv_query_result);	
					}else{
						rl_top.setVisibility(View.VISIBLE);
						tv_current_page1.setText("共"+totalPage+"页");
					}
					tv_current_page.setText("第" + witchPage+ "页");
					
					bt_pre.setEnabled(true);
					bt_next.setEnabled(true);
					
					// With totalPage 3: page 1 disables previous and labels it 首页; page 2 enables
					// both; page 3 disables next and labels it 末页. With totalPage 0 or 1, page 1
					// takes the last-page branch.
					if (witchPage >= totalPage) {
						bt_next.setEnabled(false);
						bt_next.setText("末页");
						bt_pre.setText("上一页");
					} else {
						bt_next.setEnabled(true);
						bt_next.setText("下一页");
						if (witchPage <= 1) {
							bt_pre.setEnabled(false);
							bt_pre.setText("首页");
							bt_next.setText("下一页");
						} else {
							bt_pre.setEnabled(true);
							bt_pre.setText("上一页");
						}
					}
					
					
				}else{
					// A successful reply without a list is treated as no records; confirming the
					// dialog leaves the screen.
					rl_top.setVisibility(View.INVISIBLE);
					Common.cancelLoading();
					Common.showOneBtnDialog(ActivityPageShow.this,"查询无记录！", new Common.onSubmitClickListener(){
						
						@Override
						public void onSubmitClick() {
							goback();

						}
					});

				}
			}else{
				if (RequestManager.isLoginTimeOut(response)) {
					RequestManager.alertLogin(response);
				} else {
					rl_top.setVisibility(View.INVISIBLE);
					Common.cancelLoading();
					Common.showOneBtnDialog(ActivityPageShow.this, response.map.get("em"),
							new Common.onSubmitClickListener() {

								@Override
								public void onSubmitClick() {
									goback();

								}
							});

				}
			}
		}
	};

	protected abstract void showResult(ResponseBaseInfo response);
}
