/*
 * Collects the account and date range for a transfer-detail query and opens the result list.
 * onCreate binds the views, then checkIsClose asks the server whether the business is open, and
 * initView runs only after a positive answer. On check, setRequestData stores the query in the
 * static requestInfo, which ActivitySdtkTransDetailedQList reads for every page. The list opens
 * only if the start date is not after the end date. Three preset buttons move the start date back
 * from today.
 */
package com.gallalin.ui.sdtk.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.ToolCenter;
import com.gallalin.sdtk.request.RequestLoanListInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * page:转账明细查询
 */

public class ActivitySdtkTransDetailedQuery extends ActivityBase 
{
	private Button btn_check = null;
	private TextView sp_account = null;
	private String sdtkAccountNo = null;
	private TextView tv_start_time = null;
	private TextView tv_end_time = null;
	/**
	 * Shared with ActivitySdtkTransDetailedQList: it is rebuilt on every check click and read by
	 * that activity when it pages.
	 */
	public static RequestLoanListInfo requestInfo;
	private String startDate = null;
	private String endDate = null;
	private String currentDateStr = null;
	private Date currentDate = null;
	private Button btn_this_week = null;
	private Button btn_this_mouth = null;
	private Button btn_near_three_mouth = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_trans_details_query_input);//转账明细输入
		btn_check = (Button)findViewById(R.id.btn_check);
		sp_account = (TextView)findViewById(R.id.sp_account);
		tv_start_time = (TextView)findViewById(R.id.tv_start_time);
		tv_end_time = (TextView)findViewById(R.id.tv_end_time);
		// Captured once here; initView uses it for the default range of one day before to the
		// current date.
		currentDate = DateUtil.getCurrentDate();
		btn_this_week = (Button)findViewById(R.id.btn_tab_left);
		btn_this_mouth = (Button)findViewById(R.id.btn_tab_middle);
		btn_near_three_mouth = (Button)findViewById(R.id.btn_tab_right);
		checkIsClose("012005");
	}
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// initView runs only when the response has a map and Common.checkBusinessOpen
				// returns true; otherwise the form gets no listeners.
				if(responseBaseInfo.map !=null){
					boolean  flag = Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity,ActivitySdtkQueryIndex.class);
					if(flag){
						Common.cancelLoading();
						initView();
					}
				}
			}
		});
	}
	private void initView() 
	{
		this.setTitle(this.getResources().getString(R.string.SDTK_TRANS_DETAILED_QUERY));
		this.setBtnBack();
		this.setBtnTitleRight();
		ArrayList<String> accountList = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		LinearLayout linear_view = (LinearLayout)findViewById(R.id.linear_view);
		// With no account from AccountInfo.getSdtkAccountList, a notice leading back to
		// ActivitySdtkQueryIndex is shown and linear_view is left as the layout set it.
		if(accountList == null || accountList.size() == 0)
		{
			ViewUtil.showNotice4sdtk(this, ActivitySdtkQueryIndex.class);
		}
		else
		{
			linear_view.setVisibility(View.VISIBLE);
			// The account comes only from the starting intent's extra, not from accountList.
			sdtkAccountNo = this.getIntent().getStringExtra("sdtkAccountNo");
			sp_account.setText(sdtkAccountNo);
			Button[] chButtons = {btn_this_week, btn_this_mouth, btn_near_three_mouth};
			ViewUtil.setDatePickerButton(this, tv_start_time, chButtons, true);
			ViewUtil.setDatePickerButton(this, tv_end_time, chButtons, true);
			tv_start_time.setText(DateUtil.formatDate(DateUtil.addDate(currentDate, -1)));
			tv_end_time.setText(DateUtil.formatDate(currentDate));
			btn_this_week.setText("近一周");
			btn_this_mouth.setText("近一个月");
			btn_near_three_mouth.setText("近三个月");
			btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
			btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
			btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
			btn_check.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Stores page 1; the list page later sets PageNum to its own page number
					// before each request.
					setRequestData(1);
					String startTime = ToolCenter.dateFormat(startDate);
					String endTime = ToolCenter.dateFormat(endDate);
					// Both dates go through ToolCenter.dateFormat and Integer.parseInt, so that
					// method must return digits only, ordered from most to least significant, for
					// the comparison to follow calendar order.
					if(Integer.parseInt(startTime) > Integer.parseInt(endTime))
					{
						Common.showOneBtnDialog(ActivitySdtkTransDetailedQuery.this, "开始日期不能大于结束日期");
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(ActivitySdtkTransDetailedQuery.this, ActivitySdtkTransDetailedQList.class);
						ActivitySdtkTransDetailedQuery.this.startActivityForResult(intent, 11);
					}
				}
			});
		}
	}
	
	/**
	 * Reads both dates back from the text fields, so what the fields show overrides any earlier
	 * startDate. It also fixes the page size at ten and sends an empty password with PinChkFlag
	 * "0".
	 */
	private final void setRequestData(int indexPage) 
	{
		startDate = tv_start_time.getText().toString();
		endDate = tv_end_time.getText().toString();
		requestInfo = new RequestLoanListInfo();
		requestInfo.cardNo = sdtkAccountNo;
		requestInfo.PinChkFlag = "0";
		requestInfo.password = "";//密码
		requestInfo.beginDate = startDate;
		requestInfo.endDate = endDate;
		requestInfo.PageNum = indexPage;
		requestInfo.turnPageShowNum = 10;
		
	}
	
	/**
	 * 根据点击的按钮输入框出现当前要查询的日期
	 */
	class ChooseOnClickListener implements View.OnClickListener
	{
		private int id;
		/**
		 * Set when initView builds the listener, so the presets count back from that moment rather
		 * than from the click.
		 */
		private Date currDate = null;
		public ChooseOnClickListener(int id)
		{
			this.id = id;
			currDate = DateUtil.getCurrentDate();
		}

		@Override
		public void onClick(View v)
		{
			switch(id)
			{
				case R.id.btn_tab_left:
				{
					ViewUtil.changeTabButton(ActivitySdtkTransDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
					// Six days back, so with the end at today the range covers seven days,
					// counting both ends.
					startDate = DateUtil.formatDate(DateUtil.addDate(currDate, -6));
					tv_start_time.setText(startDate);
					break;
				}
				case R.id.btn_tab_middle:
				{
					ViewUtil.changeTabButton(ActivitySdtkTransDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
					// Only the start field changes; the end field keeps whatever it shows.
					startDate = DateUtil.formatDate(DateUtil.addMonth(currDate, -1));
					tv_start_time.setText(startDate);
					break;
				}
				case R.id.btn_tab_right:
				{
					ViewUtil.changeTabButton(ActivitySdtkTransDetailedQuery.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
					startDate = DateUtil.formatDate(DateUtil.addMonth(currDate, -3));
					tv_start_time.setText(startDate);
					break;
				}
				default:break;
			}
		}
	}
}
