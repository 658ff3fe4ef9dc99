/*
 * Lets the user choose a date range for booked cardless withdrawals and opens the result list for
 * it. onCreate only sends a check for trade code 014002; the form is built by initView only after
 * that response carries a map and Common.checkBusinessOpen returns true. initView sets up three
 * preset tabs, two date pickers and a confirm button, fills a default range from the device clock,
 * then checkSysDate replaces it with one based on UserInfo.sysDate. On confirm the dates are
 * checked as yyyyMMdd numbers and passed as "startDate" and "endDate" extras to
 * ActivityCardlessCashQueryOrderList.
 */
package com.gallalin.ui.wkqx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActivityCardlessCashQueryOrder extends ActivityBase {

	/**
	 * Preset tabs for the last week, last month and last three months, set up in initView.
	 */
	Button btn_this_week, btn_this_mouth, btn_near_three_mouth;
	/**
	 * Hold the range as text from the date views; the tabs and the confirm button both write them.
	 */
	String startDate,endDate,currentDate;
	TextView tv_start_date, tv_end_date;
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cardless_cash_query_order);
		this.setTitle(this.getResources().getString(R.string.CARDLESS_CASH_QUERY));

		this.setBtnBack();
		this.setBtnTitleRight();
		
		// The form stays empty until the business check for 014002 answers.
		this.checkIsClose("014002");
	}

	/**
	 * Description:校验无卡取现功能是否关闭
	 * **/
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// A response without a map leaves loading shown and the form never
						// initialised.
						if(responseBaseInfo.map != null){
							Class<ActivityCardlessCash> clz = ActivityCardlessCash.class;
							
							// When checkBusinessOpen returns false the handler returns before
							// cancelLoading and initView, so the query form is not set up.
							if(!Common.checkBusinessOpen(responseBaseInfo, ActivityCardlessCashQueryOrder.this, clz))
								return;
							
							Common.cancelLoading();
							initView();
						}
					}
				});
	}
	
	/**
	 * Description:初始化
	 * **/
	private void initView(){
				btn_this_week = (Button) findViewById(R.id.btn_tab_left);
				btn_this_mouth = (Button) findViewById(R.id.btn_tab_middle);
				btn_near_three_mouth = (Button) findViewById(R.id.btn_tab_right);
				
				btn_this_week.setText("近一周");
				btn_this_mouth.setText("近一个月");
				btn_near_three_mouth.setText("近三个月");
				
				btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
				btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
				btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));

				//设置日历控件
				tv_start_date = (TextView) findViewById(R.id.tv_start_date);
				// Both date views are bound to the same three tab buttons; only the boolean flag
				// differs between the start view (true) and the end view (false).
				Button[] chButtons = { btn_this_week, 
						btn_this_mouth, btn_near_three_mouth};
				ViewUtil.setDatePickerButton(this, tv_start_date, chButtons, true);
												
				// Device-clock default: start is yesterday and end is today; checkSysDate
				// overwrites both later in initView.
				tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(
						DateUtil.getCurrentDate(), -1)));
								
				tv_end_date = (TextView) findViewById(R.id.tv_end_date);
				tv_end_date.setText(DateUtil.formatDate(DateUtil
						.getCurrentDate()));
				ViewUtil.setDatePickerButton(this, tv_end_date, chButtons,
						false);
				
				Button btn_check = (Button) findViewById(R.id.btn_check);
				btn_check.setText(this.getResources().getString(R.string.confirm));
				btn_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewUtil.hideSysKeyboard(ActivityCardlessCashQueryOrder.this);
						startDate = tv_start_date.getText().toString();
						endDate = tv_end_date.getText().toString();
						// Removing dashes turns each yyyy-MM-dd text into an eight-digit yyyyMMdd
						// number, whose numeric order matches calendar order, so plain int
						// comparisons work.
						String start = startDate.replaceAll("-", "");
						String end = endDate.replaceAll("-", "");
						String current = DateUtil.formatDate(DateUtil.getCurrentDate())
								.replaceAll("-", "");
						int startInt = Integer.parseInt(start);
						int endInt = Integer.parseInt(end);
						int currentInt = Integer.parseInt(current);
						// Checks run in this order and stop at the first failure: start after
						// today, end after today, start after end, then a span where
						// DateUtil.getdays returns more than 100.
						if (startInt > currentInt) {
							Common.showHintDialog(ActivityCardlessCashQueryOrder.this,
									"开始日期有误！");
							return;
						}
						if (endInt > currentInt) {
							Common.showHintDialog(ActivityCardlessCashQueryOrder.this,
									"结束日期有误！");
							return;
						}
						if (startInt > endInt) {
							Common.showHintDialog(ActivityCardlessCashQueryOrder.this,
									"日期选择有误！");
							return;
						}
						if (DateUtil.getdays(start, end) > 100) {
							Common.showHintDialog(ActivityCardlessCashQueryOrder.this,
									"只允许查询100天内的记录！");
							return;
						}
						
						// The extras keep the dashed text; the list screen strips the dashes
						// itself.
						Intent intent = new Intent();
						intent.putExtra("startDate", startDate);
						intent.putExtra("endDate", endDate);
						intent.setClass(ActivityCardlessCashQueryOrder.this,
								ActivityCardlessCashQueryOrderList.class);
						startActivityForResult(intent, 11);
					}
				});
				
				// Runs last so the server date overrides the device-clock defaults set above.
				checkSysDate();
	}
	
	/**
	 * Description: 获取系统时间
	 * **/
	private void checkSysDate(){
		String sysDate = UserInfo.sysDate;
		// UserInfo.sysDate must be exactly 14 characters; otherwise the screen leaves via
		// ViewUtil.goback with a failure message, targeting ActivityCardlessCash.
		if (TextUtils.isEmpty(sysDate)
				|| sysDate.length() != 14) {
			ViewUtil.goback("获取系统时间失败",ActivityCardlessCashQueryOrder.this,ActivityCardlessCash.class);
		} else {
			try {
				// If parsing throws, the exception is only printed and the device-clock defaults
				// stay in the views.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
				Date date = dateFormat.parse(sysDate);
				// Same shape as the device default: start is one day before the server date, end
				// is the server date.
				tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(date, -1)));
				tv_end_date.setText(DateUtil.formatDate(date));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the confirm screen, this returns true for every key, so no key event reaches
			// super.
			this.goback();

		}
		return true;
	}
	
	/**
	 * Handles the three preset tabs; the tab is chosen by the id given at construction, not by the
	 * clicked view's id.
	 */
	class ChooseOnClickListener implements View.OnClickListener {
		/**
		 * One of R.id.btn_tab_left, btn_tab_middle or btn_tab_right; any other value makes onClick
		 * do nothing.
		 */
		int id = 0;

		public ChooseOnClickListener(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			switch (id) {
			case R.id.btn_tab_left:
				// Presets use the device clock, not UserInfo.sysDate. Week: start is today minus 6
				// days, so the range covers seven days including today.
				ViewUtil.changeTabButton(ActivityCardlessCashQueryOrder.this,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				//近一周
				startDate = DateUtil.formatDate(DateUtil.addDate(
						DateUtil.getCurrentDate(), -6));
				endDate = DateUtil.formatDate(DateUtil
						.getCurrentDate());
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				
				break;
			case R.id.btn_tab_middle:
				// Month: start is DateUtil.addMonth(today, -1) and end is today.
				ViewUtil.changeTabButton(ActivityCardlessCashQueryOrder.this,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				// 前一个月
				endDate = DateUtil.formatDate(DateUtil
						.getCurrentDate());
				startDate = DateUtil.formatDate(DateUtil
						.addMonth(DateUtil.getCurrentDate(), -1));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				
				break;
			case R.id.btn_tab_right:
				// Three months: start is DateUtil.addMonth(today, -3); confirm still applies the
				// 100-day limit.
				ViewUtil.changeTabButton(ActivityCardlessCashQueryOrder.this,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				// 前三个月
				endDate = DateUtil.formatDate(DateUtil
						.getCurrentDate());
				startDate = DateUtil.formatDate(DateUtil
						.addMonth(DateUtil.getCurrentDate(), -3));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
								
				break;
			}
		}
	}

}
