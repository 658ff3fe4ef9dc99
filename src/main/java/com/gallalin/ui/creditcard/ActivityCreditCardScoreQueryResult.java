/*
 * Lists the points transactions for one card, one page at a time. The first page, the card number,
 * the dates and the pageFlag arrive in the intent. getArrMap turns server rows into display rows,
 * and the tenth row of each page also keeps that page's paging cursor. The footer button sends a
 * detail request built from the adapter's last row, and a successful response is appended to list.
 * When pageFlag is "0", MaxDateNum becomes the final row count, and onScroll uses it to drop the
 * footer.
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

/**
 * 信用卡积分查询结果
 *
 */
public class ActivityCreditCardScoreQueryResult extends ActivityBase implements AbsListView.OnScrollListener {
	private ListView lv_credit_card_score_query_result;
	private ArrayList<HashMap<String, String>> list;
	private SimpleAdapter sa;
	private View moreView;
	private Button bt;
	private ProgressBar pg;
	private Handler handler;
	private String creditCardNum;
	private String startDate;
	private String endDate;
	/**
	 * This holds the total row count, set only once a page arrives with pageFlag "0"; until then
	 * 1000 keeps the footer in place.
	 */
	private int MaxDateNum = 1000;
	/**
	 * This is the pageFlag of the latest page; "0" is treated as the last page.
	 */
	private String pageFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_score_query_result);
		setTitle(getResources().getString(R.string.CREDIT_CARD_SCORE_QUERY));
		setBtnBack();
		setBtnTitleRight();
		initView();


	}

	private void initView() {
		pageFlag = getIntent().getStringExtra("pageFlag");
		creditCardNum = getIntent().getStringExtra("creditCardNum");
		ArrayList<HashMap<String, String>> listInfo = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("listInfo");

		list = getArrMap(listInfo,pageFlag);

		// When the first page is also the last, the total is already known here.
		if("0".equals(pageFlag)){
			MaxDateNum = list.size();
		}


		TextView tv_credit_account = (TextView) findViewById(R.id.tv_credit_account);
		tv_credit_account.setText(creditCardNum);

		lv_credit_card_score_query_result = (ListView) findViewById(R.id.lv_credit_card_score_query_result);
		sa = new SimpleAdapter(this, list,R.layout.lv_credit_card_score_query_result_item, new String[] {"deal_time", "deal_summary", "deal_amount", "deal_score" }, new int[] { R.id.tv_deal_time, R.id.tv_deal_summary, R.id.tv_deal_amount, R.id.tv_deal_score });
		//添加底部视图必须在setAdapter之前
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		handler = new Handler();

		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				// The button is hidden and the progress bar shown, then the request is sent one
				// second later.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreDate();//加载更多数据
					}
				}, 1000);
			}
		});
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");
		lv_credit_card_score_query_result.addFooterView(moreView);//添加底部视图，一定要在setAdapter方法之前，否则报错
		lv_credit_card_score_query_result.setAdapter(sa);
		lv_credit_card_score_query_result.setOnScrollListener(this);
	}

	/**
	 * Each server row becomes display keys. pointDate passes through DateUtil.parseDateStr into
	 * deal_time, and remark becomes deal_summary. The sign is joined to its value, so tranAmtSign
	 * "-" with tranAmt "100.00" gives "-100.00", and points are built the same way.
	 */
	private ArrayList<HashMap<String, String>> getArrMap(ArrayList<HashMap<String, String>> arr,String pageFlag) {

		ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arr.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the row at index 9 gets the cursor keys, copied from server row 9. With fewer
			// than ten rows, no row of that page carries them.
			if(i==9){
				map.put("pageFlag", pageFlag);
				map.put("monthNo", arr.get(9).get("monthNo"));
				map.put("pointDate", arr.get(9).get("pointDate"));
				map.put("pointTime", arr.get(9).get("pointTime"));
				map.put("serialNo", arr.get(9).get("serialNo"));
			}
			map.put("deal_time", DateUtil.parseDateStr(arr.get(i).get("pointDate")));
			map.put("deal_summary", arr.get(i).get("remark"));
			map.put("deal_amount", arr.get(i).get("tranAmtSign") + arr.get(i).get("tranAmt"));
			map.put("deal_score", arr.get(i).get("pointsSign")+ arr.get(i).get("points"));
			arrMap.add(map);
		}
		return arrMap;
	}

	private void loadMoreDate() {

		// The adapter count covers data rows only, not the footer. An empty list sends nothing.
		int count = sa.getCount();
		if(count!=0){
			HashMap<String, String> lastItemMap = (HashMap<String, String>) sa.getItem(count-1);
			requestCreditCardScoreQueryDetail(lastItemMap);
		}
	}

	/**
	 * 信用卡积分查询明细
	 */
	private void requestCreditCardScoreQueryDetail(HashMap<String, String> map) {
		// This uses the same message as the first detail page, but with an empty password and the
		// cursor fields read from the row passed in.
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "FuBpoVRxJPAZYGrlQZRl";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005010";
		rbi.map.put("accountNo", creditCardNum);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("startDate", startDate);
		rbi.map.put("endDate", endDate);
		rbi.map.put("pageFlag", map.get("pageFlag"));
		rbi.map.put("monthNo", map.get("monthNo"));
		rbi.map.put("pointDate", map.get("pointDate"));
		rbi.map.put("pointTime", map.get("pointTime"));
		rbi.map.put("serialNo", map.get("serialNo"));
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					String ec = responseBaseInfo.map.get("ec");
					// An ec of "0" means success: pageFlag is updated, the rows are appended and
					// the button is restored. Any other ec removes the footer and shows the server
					// message "em".
					if("0".equals(ec)){
						pageFlag = responseBaseInfo.map.get("pageFlag");
						list.addAll(getArrMap(responseBaseInfo.listInfo,pageFlag));
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						sa.notifyDataSetChanged(); //更新ListView，UI的操作要求在主线程进行
						// Once the last page is in, the total gives onScroll its stopping point.
						if("0".equals(pageFlag)){
							MaxDateNum = list.size();
						}
					}else{
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						lv_credit_card_score_query_result.removeFooterView(moreView); //移除底部视图
						Common.showHintDialog(ActivityCreditCardScoreQueryResult.this,responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so it equals MaxDateNum + 1 exactly when every row
		// is loaded and the footer is still attached. For example, a last page that brings the
		// list to 23 rows sets MaxDateNum to 23, the total reaches 24, and the footer is removed
		// with a toast. After removal the total is 23, so this does not repeat.
		if (totalItemCount == MaxDateNum + 1) { //表示数据全部加载完，移除底部视图
			lv_credit_card_score_query_result.removeFooterView(moreView);
			// Short results, ten rows or fewer, lose the footer without a toast.
			if(MaxDateNum>10){
				Toast.makeText(this, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
			}
		}
	}

}
