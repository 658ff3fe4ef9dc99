/*
 * Shows the stage details of one contract in three tabs: payment detail, withholding detail and
 * repayment plan. onCreate reads contractNo from the "loanMap" extra, then initView starts the
 * first-tab query and wires the tab buttons. Each tab tap switches which view is visible and calls
 * loanByStageDetail again with that tab's message id. The response callback passes the same
 * message id to showTextView, which uses it to choose which section to fill and how to format it.
 */
package com.gallalin.ui.personalload;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLoanByStagesResult extends ActivityBase {

	/**
	 * Each message id both selects the server query and, on return, picks the branch of
	 * showTextView that renders the result.
	 */
	public static final String MESSAGE_ID1 = "cGSFhcAMIVosyzzTDefl"; //付款详情
	public static final String MESSAGE_ID2 = "idnxHwRBwaBFMHfJgyWr"; //扣款详情
	public static final String MESSAGE_ID3 = "KFiQRyIBTfmeIVnUUVUo"; //还款计划
	Button btn_pay_detail,btn_withhold_detail,btn_back_plane; // 贷款详情 分栏按钮
	TableLayout table_loan_by_stages; //显示付款详情
	ListView lv_loan_by_stages_detail; //显示扣款详情
	ListView lv_loan_by_stages_back_plane; //显示还款计划
	
	/**
	 * Set once in onCreate and reused by every tab query.
	 */
	String contractNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_by_stages_result);
		
		// The map is expected to hold "contractNo", as the list screen puts it.
		HashMap<String,String> loanMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
		contractNo = loanMap.get("contractNo");
		initView();
	}
	
	private void initView(){
		setTitle(getResources().getString(R.string.LOAN_BY_STAGES_DETAIL));
		setBtnBack();
		setBtnTitleRight();
		// The first tab's data is requested at once, without waiting for a tap.
		loanByStageDetail(contractNo, MESSAGE_ID1,"");   //贷款详情 付款详情 查询
		btn_pay_detail = (Button)findViewById(R.id.btn_tab_left);
		btn_withhold_detail = (Button)findViewById(R.id.btn_tab_middle);
		btn_back_plane = (Button)findViewById(R.id.btn_tab_right);
		btn_pay_detail.setText("付款详情");
		btn_withhold_detail.setText("扣款详情");
		btn_back_plane.setText("还款计划");
		
		btn_pay_detail.setOnClickListener(new TabOnclickListener(R.id.btn_tab_left));
		btn_withhold_detail.setOnClickListener(new TabOnclickListener(R.id.btn_tab_middle));
		btn_back_plane.setOnClickListener(new TabOnclickListener(R.id.btn_tab_right));
		
		// Marks the left tab selected to match the query just started.
		ViewUtil.changeTabButton(this, btn_pay_detail, btn_withhold_detail, btn_back_plane, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
		
		table_loan_by_stages = (TableLayout)findViewById(R.id.table_loan_by_stages);
		lv_loan_by_stages_detail = (ListView)findViewById(R.id.lv_loan_by_stages_detail);
		lv_loan_by_stages_back_plane = (ListView)findViewById(R.id.lv_loan_by_stages_back_plane);
		
	}
	
	/**
	 * 分期贷款查询（付款详情 扣款详情 还款计划）
	 */
	private void loanByStageDetail(final String contractNo,final String messageID,String personFlag){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)rbi.map = new HashMap<String,String>();
		rbi.messageID = messageID;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "007001";
		rbi.map.put("contractNo", contractNo);
		// The key is sent only when non-blank; only the plan tab passes "2", so the other tabs
		// omit it.
		if(StringUtil.isNotBlank(personFlag)){
			rbi.map.put("personFlag", personFlag);
		}
		// The loading indicator started here is closed inside the branches of showTextView.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// showTextView runs only for a response that carries a map.
				if(responseBaseInfo.map != null){
					showTextView(responseBaseInfo, messageID, contractNo);
				}
				
			}
		});
	}
	
	/**
	 * 显示数据
	 */
	private void showTextView(ResponseBaseInfo responseBaseInfo,String messageID,String contractNo){
		// These labels belong to the payment-detail table and are filled only in the first branch.
		TextView tv_loan_receipt,tv_period_repayment,tv_period_withhold,tv_overdue_period,tv_continuous_overdue_period;
		tv_loan_receipt = (TextView)findViewById(R.id.tv_loan_receipt);
		tv_period_repayment = (TextView)findViewById(R.id.tv_period_repayment);
		tv_period_withhold = (TextView)findViewById(R.id.tv_period_withhold);
		tv_overdue_period = (TextView)findViewById(R.id.tv_overdue_period);
		tv_continuous_overdue_period = (TextView)findViewById(R.id.tv_continuous_overdue_period);
		if(MESSAGE_ID1.equals(messageID)){
			HashMap<String,String> map = responseBaseInfo.map;
			tv_loan_receipt.setText(map.get("contractNo"));
			tv_period_repayment.setText(Common.amountFormat(map.get("payAmt")));
			// The due date is parsed and then reformatted through DateUtil for display.
			String dutDate = DateUtil.formatDate(DateUtil.parseDate(map.get("dutDate")));
			tv_period_withhold.setText(dutDate);
			tv_overdue_period.setText(map.get("totalOverdue"));
			tv_continuous_overdue_period.setText(map.get("conseOverdue"));
			Common.cancelLoading();
		}else if(MESSAGE_ID2.equals(messageID)){
			
			// A missing or empty list hides the withholding list, closes loading and returns
			// before any adapter is set.
			if(responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.size() == 0){
				lv_loan_by_stages_detail.setVisibility(View.GONE);
				Common.cancelLoading();
				return;
			}
			ArrayList<HashMap<String,String>> arrMap = responseBaseInfo.listInfo;
			lv_loan_by_stages_detail.setVisibility(View.VISIBLE);
			// Rows are rewritten in place: the due date is reformatted, and three amounts go
			// through amountFormat, so the adapter shows display strings.
			for(int i = 0; i < arrMap.size(); i++){
				String dutDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("dutDate")));
				arrMap.get(i).put("dutDate", dutDate);
				arrMap.get(i).put("payAmt", Common.amountFormat(arrMap.get(i).get("payAmt")));
				arrMap.get(i).put("actualAmt", Common.amountFormat(arrMap.get(i).get("actualAmt")));
				arrMap.get(i).put("delayAmt", Common.amountFormat(arrMap.get(i).get("delayAmt")));
			}
			// Keys pair with views by position: "order" to tv_loan_back_num, "dutDate" to
			// tv_loan_back_date, and the three amounts to the need, actual and delay views.
			SimpleAdapter sa = new SimpleAdapter(this, arrMap, R.layout.lv_loan_by_stages_detail_item, 
					new String[]{"order","dutDate","payAmt","actualAmt","delayAmt"},
					new int[]{R.id.tv_loan_back_num,R.id.tv_loan_back_date,R.id.tv_loan_need_back,R.id.tv_loan_truth_back,R.id.tv_loan_hope_amount});
			lv_loan_by_stages_detail.setAdapter(sa);
			Common.cancelLoading();
		}else if(MESSAGE_ID3.equals(messageID)){
			// Same empty-list handling as the withholding branch, but for the plan list.
			if(responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.size() == 0){
				lv_loan_by_stages_back_plane.setVisibility(View.GONE);
				Common.cancelLoading();
				return;
			}
			ArrayList<HashMap<String,String>> arrMap = responseBaseInfo.listInfo;
			lv_loan_by_stages_back_plane.setVisibility(View.VISIBLE);
			for(int i = 0; i < arrMap.size(); i++){
				// A blank due date stays an empty string instead of being parsed.
				String dutDate = "";
				if(StringUtil.isNotBlank(arrMap.get(i).get("dutDate"))){
					dutDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("dutDate")));
				}
				arrMap.get(i).put("dutDate", dutDate);
				// Plan amounts use amountFormat1 rather than amountFormat.
				arrMap.get(i).put("orderAmt", Common.amountFormat1(arrMap.get(i).get("orderAmt")));
				arrMap.get(i).put("payAmt", Common.amountFormat1(arrMap.get(i).get("payAmt")));
				arrMap.get(i).put("interest", Common.amountFormat1(arrMap.get(i).get("interest")));
				// A balance of "/" is shown unchanged, and any other balance is formatted; for
				// example "/" stays "/".
				if(!"/".equals(arrMap.get(i).get("balance"))){
					arrMap.get(i).put("balance", Common.amountFormat1(arrMap.get(i).get("balance")));
				}
			}
			SimpleAdapter sa = new SimpleAdapter(this, arrMap, R.layout.lv_loan_by_stages_back_plan_item, 
					new String[]{"order","dutDate","orderAmt","payAmt","interest","balance"},
					new int[]{R.id.tv_loan_back_num1,R.id.tv_loan_back_date1,R.id.tv_loan_temlly_back,R.id.tv_loan_really_back,R.id.tv_loan_interest_back,R.id.tv_loan_remain});
			lv_loan_by_stages_back_plane.setAdapter(sa);
			Common.cancelLoading();
		}
	}
	
	/**
	 * Switches on the button id it was built with rather than on the clicked view's id.
	 */
	class TabOnclickListener implements View.OnClickListener
	{
		int id = 0;
		public TabOnclickListener(int id)
		{
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			// Each case styles the chosen tab, shows its view and hides the other two, then
			// queries again, so tapping even the current tab reloads its data.
			switch(id)
			{
			case R.id.btn_tab_left:
				ViewUtil.changeTabButton(ActivityLoanByStagesResult.this, btn_pay_detail, btn_withhold_detail, btn_back_plane, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				table_loan_by_stages.setVisibility(View.VISIBLE);
				lv_loan_by_stages_detail.setVisibility(View.GONE);
				lv_loan_by_stages_back_plane.setVisibility(View.GONE);
				loanByStageDetail(contractNo,MESSAGE_ID1,"");
				break;
			case R.id.btn_tab_middle:
				ViewUtil.changeTabButton(ActivityLoanByStagesResult.this, btn_pay_detail, btn_withhold_detail, btn_back_plane, ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				table_loan_by_stages.setVisibility(View.GONE);
				lv_loan_by_stages_detail.setVisibility(View.VISIBLE);
				lv_loan_by_stages_back_plane.setVisibility(View.GONE);
				loanByStageDetail(contractNo,MESSAGE_ID2,"");
				break;
			case R.id.btn_tab_right:
				ViewUtil.changeTabButton(ActivityLoanByStagesResult.this, btn_pay_detail, btn_withhold_detail, btn_back_plane, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				table_loan_by_stages.setVisibility(View.GONE);
				lv_loan_by_stages_detail.setVisibility(View.GONE);
				lv_loan_by_stages_back_plane.setVisibility(View.VISIBLE);
				// Only the repayment plan query sends personFlag "2".
				loanByStageDetail(contractNo,MESSAGE_ID3,"2");
				break;
			default:
				break;
			}
			
		}
	}

}
