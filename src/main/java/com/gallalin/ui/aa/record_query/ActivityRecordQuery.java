/*
 * Builds the query form for collection records and validates the user's choice before opening
 * ActivityRecordQueryInput. In onCreate, initData binds the views first, then the stored system
 * time is checked, then a "017001" request decides whether initView wires the buttons. The preset
 * tabs, the date pickers and the state popup all write to the same fields: startDate, endDate and
 * tranState. The query button reads them back, rejects bad ranges, and sends dash-free dates plus
 * the state code in InputDataMap.
 */
package com.gallalin.ui.aa.record_query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityRecordQuery extends ActivityBase implements BusinessService {

	private String flagLogin = null;
	TextView tv_start_date;
	TextView tv_end_date;
	TextView sp_deal_state;
	Button btn_this_week;
	Button btn_this_mouth;
	Button btn_near_three_mouth;
	Button btn_check;
	String currentDate;
	String startDate;
	String endDate;
	/**
	 * The state code sent with the query is "" for the first entry of DEAL_STATE, "0" for the
	 * second and "1" for the third.
	 */
	String tranState = null;
	/**
	 * Holds the three preset tab buttons in left, middle, right order, and is passed to the
	 * end-date picker setup in initView.
	 */
	Button[] chButtons = new Button[3];
	HashMap<String, String> InputDataMap;
	/**
	 * The order of these entries fixes the popup positions that the item callback in initView
	 * turns into tranState codes.
	 */
	public static final String[] DEAL_STATE = { "全部", "活动进行中", "活动已过期" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_recordquery);
		setTitle(getResources().getString(R.string.AA_SKJLCX));
		setBtnTitleRight();
		// One map is created per activity and reused, so each successful query overwrites the same
		// three keys before it is put in the intent.
		InputDataMap = new HashMap<String, String>();
		initData();
		checkSysDate();
		setBtnBack();
		// initView runs only from this check's callback, once the "017001" response passes
		// Common.checkBusinessOpen. Until then no button has a listener.
		checkBussinessClosed();
	}
	
	private void checkBussinessClosed(){
		// 校验是否暂停服务
		RequestBaseInfo rbi = Common.getRequestBaseInfo("017001");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (Common.checkBusinessOpen(responseBaseInfo, ActivityRecordQuery.this, ActivityAAIndex.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}

	@Override
	public void initView() {
		btn_this_week.setText("近一周");
		btn_this_mouth.setText("近一个月");
		btn_near_three_mouth.setText("近三个月");
		btn_this_week.setOnClickListener(new ChooseOnClickListener(
				R.id.btn_tab_left));
		btn_this_mouth.setOnClickListener(new ChooseOnClickListener(
				R.id.btn_tab_middle));
		btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(
				R.id.btn_tab_right));

		// 注册选择时间
		// 开始日期
		ViewUtil.setDatePickerButton(this, tv_start_date);

		// The default start is one day before today and the default end is today, so the first
		// query covers two calendar days.
		tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(
				DateUtil.getCurrentDate(), -1)));
		// 结束日期
		ViewUtil.setDatePickerButton(this, tv_end_date, chButtons, true);
		tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));

		ArrayList<String> list = new ArrayList<String>();
		for (String string : DEAL_STATE) {
			list.add(string);
		}
		// Resetting to "" keeps the code in step with the default label list.get(0), which is the
		// "all" entry.
		tranState = "";
		sp_deal_state.setText(list.get(0));
		// 注册选择类型
		initPopWindow(this, "请选择 查询类别", 0, list, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				// For example, tapping position 2 sets tranState to "1" and shows DEAL_STATE[2].
				if (position==0) {
					tranState = "";
				}else if(position==1){
					tranState = "0";
				}else if(position==2){
					tranState = "1";
				}
				sp_deal_state.setText(list.get(position));
			}
		});
		sp_deal_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);

			}
		});

		// 查询按钮
		btn_check.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDate = tv_start_date.getText().toString();
				endDate = tv_end_date.getText().toString();
				// Stripping the dashes turns each shown date into a digit string that parseInt
				// reads. Integer comparison then orders dates only while the text is year, month
				// and day in fixed widths. Non-digit text makes parseInt throw
				// NumberFormatException.
				String startString = startDate.replaceAll("-", "");
				String endString = endDate.replaceAll("-", "");
				String currentString = DateUtil.formatDate(DateUtil.getCurrentDate()).replaceAll("-", "");
				int start = Integer.parseInt(startString);
				int end = Integer.parseInt(endString);
				int current = Integer.parseInt(currentString);
				// 起始日期不能超过系统时间，结束日期不能大于系统日期，起始日期不能大于结束日期，间隔不要超过100天
				if(start > current){
					Common.showHintDialog(TLApplication.currentActivity, "开始日期有误！");
				}else if(end > current){
					Common.showHintDialog(TLApplication.currentActivity, "结束日期有误！");
				}else if(start > end){
					Common.showHintDialog(TLApplication.currentActivity, "日期选择有误！");
				}else if(DateUtil.getdays(startString, endString)>100){
					Common.showHintDialog(TLApplication.currentActivity, "只允许查询100天内的记录！");
				}else{
					Intent intent = new Intent();
					// The dates are stored without dashes, in the same form the checks above
					// compared.
					InputDataMap.put("startDate", startDate.replaceAll("-", ""));
					InputDataMap.put("endDate", endDate.replaceAll("-", ""));
					InputDataMap.put("tranState", tranState);
					intent.putExtra("InputDataMap", InputDataMap);
					intent.setClass(TLApplication.currentActivity,
							ActivityRecordQueryInput.class);
					startActivityForResult(intent, 11);
				}
			}
		});

	}

	@Override
	public void initData() {
		flagLogin = getIntent().getStringExtra("flagLogin");
		sp_deal_state = (TextView) findViewById(R.id.sp_deal_state);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		btn_this_week = (Button) findViewById(R.id.btn_tab_left);
		btn_this_mouth = (Button) findViewById(R.id.btn_tab_middle);
		btn_near_three_mouth = (Button) findViewById(R.id.btn_tab_right);
		btn_check = (Button) findViewById(R.id.btn_check);
		chButtons[0] = btn_this_week;
		chButtons[1] = btn_this_mouth;
		chButtons[2] = btn_near_three_mouth;
	}

	/**
	 * 校验登录后的系统时间 不为null，长度是yyyyMMddHHmmss，14位
	 */
	private void checkSysDate() {
		String sysDate = UserInfo.sysDate;
		// A sysDate that is empty or not 14 characters long triggers startActivity4goback.
		// onCreate still goes on afterwards to the business-open request.
		if (TextUtils.isEmpty(sysDate) || sysDate.length() != 14) {
			ViewUtil.startActivity4goback("获取系统时间失败", this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		// Returning true consumes every key, so only back has any effect.
		return true;
	}

	// 布局按钮监听处理事件
	class ChooseOnClickListener implements View.OnClickListener {
		/**
		 * The id chosen at construction picks the switch branch, so the view passed to onClick is
		 * ignored.
		 */
		int id = 0;

		public ChooseOnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			switch (id) {
			case R.id.btn_tab_left:
				ViewUtil.changeTabButton(TLApplication.currentActivity,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				// Going back six days and including today gives a seven-day range.
				startDate = DateUtil.formatDate(DateUtil.addDate(
						DateUtil.getCurrentDate(), -6));
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			case R.id.btn_tab_middle:
				ViewUtil.changeTabButton(TLApplication.currentActivity,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				// The start is one calendar month before today, via addMonth rather than a fixed
				// number of days.
				startDate = DateUtil.formatDate(DateUtil.addMonth(
						DateUtil.getCurrentDate(), -1));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			case R.id.btn_tab_right:
				ViewUtil.changeTabButton(TLApplication.currentActivity,
						btn_this_week, btn_this_mouth, btn_near_three_mouth,
						ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				// Three calendar months is at most 92 days, which stays under the 100-day limit
				// checked by the query button.
				startDate = DateUtil.formatDate(DateUtil.addMonth(
						DateUtil.getCurrentDate(), -3));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			}
		}
	}
}
