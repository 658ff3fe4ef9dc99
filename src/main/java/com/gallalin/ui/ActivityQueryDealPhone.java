/*
 * Activity screen where the user picks an account, a transaction state and a date range, then
 * opens ActivityQueryDealPhoneDetail with those choices. On creation, checkIsClose asks the server
 * whether the business for trxCode "001006" is open. Only when Common.checkBusinessOpen passes
 * does it build the views in initView and then overwrite the default dates in checkSysDate.
 * initView must come first, because checkSysDate writes into the date TextViews it finds. The
 * three tab buttons fill preset ranges through ChooseOnClickListener. The confirm button checks
 * the range and passes AccountNo, startDate, endDate and tranState on as Intent extras.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityQueryDealPhone extends ActivityBase{
	Button btn_this_week,btn_this_mouth,btn_near_three_mouth;
	TextView tv_start_date,tv_end_date;
	String startDate,endDate,currentDate;
	/**
	 * Labels for the state spinner. The index the user picks is turned into a tranState code by
	 * the listener set in initView, so the order here must match that mapping.
	 */
	public static final String[] DEAL_STATE = {"全部","主机处理中","交易成功","交易失败"};
	/**
	 * Stays null until the state spinner reports a selection. After that it holds "" for position
	 * 0, or "10", "20" or "30" for positions 1 to 3. It is sent unchanged as the "tranState"
	 * extra.
	 */
	String tranState = null;
	/**
	 * Set only by the account spinner listener and sent under the key "AccountNo", the exact key
	 * the detail screen reads back.
	 */
	String AccountNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_deal_phone);
		checkIsClose("001006");
	}
	/**
	 * Shows the loading indicator and sends a request built for trxCode. The callback cancels
	 * loading and builds the screen only when the response has a map and the business check
	 * passes.
	 */
	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
					if(Common.checkBusinessOpen(responseBaseInfo, ActivityQueryDealPhone.this, ActivityQueryService.class)){
						Common.cancelLoading();
						initView();
						// Runs after initView so that tv_start_date and tv_end_date are already
						// looked up when the server date is written into them.
						checkSysDate();
					}
				}
			}
		});
	}
	private void checkSysDate(){
		String sysDate = UserInfo.sysDate;
		// The server date must be exactly 14 characters to match the yyyyMMddhhmmss pattern. An
		// empty or wrong-length value sends the user back to ActivityQueryService with an error
		// message instead of parsing.
		if(TextUtils.isEmpty(sysDate) || sysDate.length()!=14){
			ViewUtil.goback("获取系统时间失败", ActivityQueryDealPhone.this, ActivityQueryService.class);
		}else{
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
				Date date = format.parse(sysDate);
				// Sets the start one day before the server date and the end to the server date,
				// replacing the defaults initView took from the device clock.
				tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(date, -1)));
				tv_end_date.setText(DateUtil.formatDate(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void initView(){
		setTitle(getResources().getString(R.string.QUERY_PHONE_DEAL));
		setBtnBack();
		setBtnTitleRight();
		
		btn_this_week = (Button)findViewById(R.id.btn_tab_left);
		btn_this_mouth = (Button)findViewById(R.id.btn_tab_middle);
		btn_near_three_mouth = (Button)findViewById(R.id.btn_tab_right);
		
		btn_this_week.setText("近一周");
		btn_this_mouth.setText("近一个月");
		btn_near_three_mouth.setText("近三个月");
		btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
		btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
		btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
		
		
		tv_start_date = (TextView)findViewById(R.id.tv_start_date);
		ImageView iv_start_date = (ImageView)findViewById(R.id.iv_start_date);
		ViewUtil.setDatePickerButton(this, tv_start_date, iv_start_date);
		// The default range starts the day before the device date. startDate captured here is read
		// again from the TextView when confirm is pressed.
		tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));
		
		startDate = tv_start_date.getText().toString();
		
		tv_end_date = (TextView)findViewById(R.id.tv_end_date);
		tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
		
		ImageView iv_end_date = (ImageView)findViewById(R.id.iv_end_date);
		Button[] chButtons = {btn_this_week,btn_this_mouth,btn_near_three_mouth};
		RelativeLayout rl_end_date = (RelativeLayout)findViewById(R.id.rl_end_date);
		ViewUtil.setDatePickerButton(this, tv_end_date, rl_end_date, chButtons, true);
		
		final Spinner spType = (Spinner)findViewById(R.id.sp_account);
		ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner, AccountInfo.getAccountList(AccountInfo.AccountList));
		spTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spType.setAdapter(spTypeAdapter);
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the text of the selected list entry as the account number sent to the
				// detail screen.
				AccountNo = spType.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		Spinner sp_deal_state = (Spinner)findViewById(R.id.sp_deal_state);
		ArrayAdapter<String> deal_stateAdapter = new ArrayAdapter<String>(this, R.layout.spinner, DEAL_STATE);
		deal_stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_deal_state.setAdapter(deal_stateAdapter);
		sp_deal_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the spinner position to a state code: 0 gives "" and positions 1, 2 and 3
				// give "10", "20" and "30". Any other position leaves tranState unchanged.
				if(position == 0){
					tranState = "";
				}else if(position == 1){
					tranState = "10";
				}else if(position == 2){
					tranState = "20";
				}else if(position == 3){
					tranState = "30";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		Button btn_check = (Button)findViewById(R.id.btn_check);
		btn_check.setText(getResources().getString(R.string.confirm));
		btn_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads both dates back from the TextViews, so a date chosen in a picker and a tab
				// preset are treated the same way.
				startDate = tv_start_date.getText().toString();
				endDate = tv_end_date.getText().toString();
				// Removing the dashes leaves digit strings that Integer.parseInt turns into
				// numbers, so the dates can be compared with int comparisons.
				String start = startDate.replaceAll("-", "");
				String end = endDate.replaceAll("-", "");
				String current = DateUtil.formatDate(DateUtil.getCurrentDate()).replaceAll("-", "");
				int startInt = Integer.parseInt(start);
				int endInt = Integer.parseInt(end);
				int currentInt = Integer.parseInt(current);
				// The checks run in order and the first failure shows a dialog and stops: start
				// after today, end after today, start after end, then a span over 100 days as
				// counted by DateUtil.getdays. Only a range that passes every check opens the
				// detail screen.
				if(startInt>currentInt){
					Common.showHintDialog(ActivityQueryDealPhone.this, "开始日期有误！");
				}else if(endInt>currentInt){
					Common.showHintDialog(ActivityQueryDealPhone.this, "结束日期有误！");
				}else if(startInt>endInt){
					Common.showHintDialog(ActivityQueryDealPhone.this, "日期选择有误！");
				}else if(DateUtil.getdays(start, end)>100){
					Common.showHintDialog(ActivityQueryDealPhone.this, "只允许查询100天内的记录！");
				}else{
					Intent intent = new Intent();
					intent.putExtra("AccountNo", AccountNo);
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					intent.putExtra("tranState", tranState);
					intent.setClass(ActivityQueryDealPhone.this, ActivityQueryDealPhoneDetail.class);
					// Opens the detail screen with request code 11, carrying the four extras set
					// above.
					startActivityForResult(intent, 11);
				}
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback(). Because the method returns true for every key, other keys
		// are consumed here too instead of reaching the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goback();
		}
		return true;
	}	
	/**
	 * Click handler that keeps the resource id of its own tab and switches on that id rather than
	 * on v.getId(). Each case highlights its tab, sets the end to today, moves the start back by a
	 * fixed amount, and writes both fields and both TextViews.
	 */
	class ChooseOnClickListener implements View.OnClickListener{
		int id = 0;	
		public ChooseOnClickListener(int id){
			super();
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			switch(id){
			case R.id.btn_tab_left:
				ViewUtil.changeTabButton(ActivityQueryDealPhone.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
				// Going back 6 days gives a seven-day range that includes today, since both ends
				// count.
				startDate = DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -6));
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			case R.id.btn_tab_middle:
				ViewUtil.changeTabButton(ActivityQueryDealPhone.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				// A one-month range uses DateUtil.addMonth, so its length in days depends on that
				// helper and not on a fixed day count.
				startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -1));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			case R.id.btn_tab_right:
				ViewUtil.changeTabButton(ActivityQueryDealPhone.this, btn_this_week, btn_this_mouth, btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
				endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
				startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -3));
				tv_start_date.setText(startDate);
				tv_end_date.setText(endDate);
				break;
			default:
				break;
			}
		}
	}
	

}
