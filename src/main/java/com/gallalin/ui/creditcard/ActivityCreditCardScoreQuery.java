/*
 * Shows the points summary for one of the user's credit cards and starts the search for points
 * details over a date range. onCreate only starts a closed-business check for "005010". initView,
 * reached through initViewafterCheck or checkIsClose, builds the card picker, the date fields and
 * the search button. The creditCardNum field is shared by the picker, the summary request and the
 * detail request. A detail response that carries a list opens ActivityCreditCardScoreQueryResult
 * with the first page, the card number and both dates, and that screen fetches any further pages.
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.ToolCenter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信用卡积分查询
 */
public class ActivityCreditCardScoreQuery extends ActivityBaseBussinessClode {
	/**
	 * The card currently chosen. It stays empty until initView picks one, and it is reassigned on
	 * each picker selection.
	 */
	String creditCardNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_score_query);
		setTitle(getResources().getString(R.string.CREDIT_CARD_SCORE_QUERY));
		setBtnBack();
		setBtnTitleRight();
		// No widgets are wired here; all screen setup waits until initView runs after the check.
		requestCheckBussinessClosed("005010");
	}
	@Override
	public void initViewafterCheck() {
		initView();
	}
	private void initView() {
		// 初始化信用卡号列表
		ArrayList<String> creditNumList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
		// With no credit card accounts, the loading indicator is cleared and the user is offered
		// the linking dialog. None of the listeners below are attached in that case.
		if (creditNumList == null || creditNumList.size() == 0) {
			Common.cancelLoading();
			String content = Common.getDict("creditCardNoticeMessage");
			showNoticeDailog(content);
			return;
		}
		final TextView spType = (TextView) findViewById(R.id.sp_credit_account);
		final ArrayList<String> list = AccountInfo.getCreditAccountList(AccountInfo.AccountList);

		// 初始化选择信用卡号
		String accountNum = getIntent().getStringExtra("accountNum");
		int selectedIndex = 0;
		// With no "accountNum" extra, the first card is used. The size test always passes here
		// because an empty list returned above.
		if (StringUtil.isBlank(accountNum) && list.size() > 0) {
			accountNum = list.get(0);
		}
		// The loop keeps the index of the last match. A card number not in the list leaves index
		// 0, so with cards [A, B, C] and extra "B" the index is 1, and with extra "X" it is 0.
		for (int i = 0; i < list.size(); i++) {
			if (accountNum.equals(list.get(i))) {
				selectedIndex = i;
			}
		}
		creditCardNum = list.get(selectedIndex);
		spType.setText(creditCardNum);

		// The popup opens on the current selection. Picking a row replaces creditCardNum and the
		// label, then reloads the summary for that card.
		initPopWindow(this, "请选择信用卡卡号", selectedIndex, list,
				new ActivityBase.onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						creditCardNum = list.get(position);
						spType.setText(creditCardNum);
						// 选择信用卡号之后查询积分
						requestCreditCardScoreQuery(creditCardNum);
					}
				});

		// 信用卡积分查询
		requestCreditCardScoreQuery(creditCardNum);

		spType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});

		// 日期选择
		final TextView tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		final TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		ViewUtil.setDatePickerButton(this, tv_start_date);
		// 当前日期前一天
		tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));
		ViewUtil.setDatePickerButton(this, tv_end_date);

		Button btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String start_date = tv_start_date.getText().toString();
				String end_date = tv_end_date.getText().toString();
				// Both dates become strings that are compared as integers. That works only if
				// ToolCenter.dateFormat yields digits in year-month-day order. Integer.parseInt
				// throws NumberFormatException for any non-digit or empty result.
				String startTime = ToolCenter.dateFormat(start_date);
				String endTime = ToolCenter.dateFormat(end_date);
				if (Integer.parseInt(startTime) > Integer.parseInt(endTime)) {
					Common.showOneBtnDialog(ActivityCreditCardScoreQuery.this,"开始日期不能大于结束日期");
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					// Hyphens are removed so each date is sent as a digits-only string.
					map.put("start_date", start_date.replaceAll("-", ""));
					map.put("end_date", end_date.replaceAll("-", ""));
					map.put("creditCardNum", creditCardNum);
					requestCreditCardScoreQueryDetail(map);
				}
			}
		});

	}
	
	/**
	 * 若无信用卡账户则前往录银行账户界面
	 */
	private void showNoticeDailog(String content) {
		Common.cancelLoading();
		// "下挂" opens ActivityAccountAdd with flag "0" to link an account; "返回" leaves for
		// ActivityCreditCardBusiness through IntentBackNoToLogin.
		Common.showDoubleBtnDialog(ActivityCreditCardScoreQuery.this,content,"下挂","返回",
				new Common.mCustomDialogCallBack() {
					@Override
					public void onSubmit(Dialog dialog) {
						Intent intent = new Intent();
						intent.putExtra("flag", "0");
						intent.setClass(ActivityCreditCardScoreQuery.this	, ActivityAccountAdd.class);
						startActivity(intent);
						
					}

					@Override
					public void onCancle() {
						IntentBackNoToLogin(ActivityCreditCardScoreQuery.this, ActivityCreditCardBusiness.class);
					}
				});
	}

	/**
	 * 信用卡积分查询
	 */
	private void requestCreditCardScoreQuery(String creditCard) {
		// This is the summary request: flag "0", an empty password and no paging fields. The map
		// is created when a new RequestBaseInfo has none.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "iQcOCBLRFssRUiUvjbeF";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "005010";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", creditCard);
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		// The loading indicator is cleared inside the callback, after the points are shown.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Only a response with a map fills the five points labels.
						if (responseBaseInfo.map != null) {
							showTextView(responseBaseInfo);
							Common.cancelLoading();
						}
					}
				});
	}

	/**
	 * 信用卡积分查询明细，之后跳转至积分查询明细结果界面
	 */
	private void requestCreditCardScoreQueryDetail(HashMap<String, String> map) {
		// This fetches the first detail page, so every paging field is sent empty. The result
		// screen later resends the same fields filled from its last row.
		RequestBaseInfo rbi = new RequestBaseInfo();

		// The dates are copied into finals so the callback can forward them to the result screen.
		final String startDate = map.get("start_date");
		final String endDate = map.get("end_date");
		if (rbi.map == null) rbi.map = new HashMap<String, String>();
		rbi.messageID = "FuBpoVRxJPAZYGrlQZRl";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "005010";
		rbi.map.put("accountNo", map.get("creditCardNum"));
		rbi.map.put("flag", "0");
		rbi.map.put("password", "11");
		rbi.map.put("startDate", startDate);
		rbi.map.put("endDate", endDate);
		rbi.map.put("pageFlag", "");
		rbi.map.put("monthNo", "");
		rbi.map.put("pointDate", "");
		rbi.map.put("pointTime", "");
		rbi.map.put("serialNo", "");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// A response with listInfo opens the result screen with that first
							// page and the server's pageFlag. A response without it shows the
							// server message "em" instead.
							if (responseBaseInfo.listInfo != null) {
								Common.cancelLoading();
								Intent intent = new Intent();
								// This reads the field when the response arrives, not the card
								// number that was sent in the request map.
								intent.putExtra("creditCardNum", creditCardNum);
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								intent.putExtra("pageFlag", responseBaseInfo.map.get("pageFlag"));
								intent.putExtra("listInfo",	responseBaseInfo.listInfo);
								intent.setClass(ActivityCreditCardScoreQuery.this,ActivityCreditCardScoreQueryResult.class);
								startActivityForResult(intent, 11);

							} else {
								Common.cancelLoading();
								Common.showHintDialog(ActivityCreditCardScoreQuery.this,responseBaseInfo.map.get("em"));
							}
						}
					}
				});
	}

	/**
	 * Response keys map to labels as follows: points to total, usablePoints to available,
	 * newPoints to newly added, usedPoints to used, and adjustPoints to exchangeable.
	 */
	private void showTextView(ResponseBaseInfo responseBaseInfo) {
		TextView tv_total_score = (TextView) findViewById(R.id.tv_total_score);
		TextView tv_available_score = (TextView) findViewById(R.id.tv_available_score);
		TextView tv_newadd_score = (TextView) findViewById(R.id.tv_newadd_score);
		TextView tv_have_use_score = (TextView) findViewById(R.id.tv_have_use_score);
		TextView tv_can_change_score = (TextView) findViewById(R.id.tv_can_change_score);

		tv_total_score.setText(responseBaseInfo.map.get("points"));
		tv_available_score.setText(responseBaseInfo.map.get("usablePoints"));
		tv_newadd_score.setText(responseBaseInfo.map.get("newPoints"));
		tv_have_use_score.setText(responseBaseInfo.map.get("usedPoints"));
		tv_can_change_score.setText(responseBaseInfo.map.get("adjustPoints"));

	}

	/**
	 * This runs the open check directly: Common.getRequestBaseInfo builds the request for trxCode,
	 * and checkBusinessOpen receives the response together with ActivityCreditCardBusiness.class.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode),
				new IHandleResponse() {
					@Override
					public void handleResponse( ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// initView runs only when checkBusinessOpen returns true.
							if (Common.checkBusinessOpen( responseBaseInfo, ActivityCreditCardScoreQuery.this , ActivityCreditCardBusiness.class)) {
								initView();
							}
						}

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls goback(). Returning true for every key consumes all key events, including
		// keys other than back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.goback();
		}
		return true;

	}



}
