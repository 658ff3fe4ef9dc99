/*
 * Lets the user pick one of their credit cards and an identification type, enter an identity
 * number, and go on to the confirmation screen of a credit card loss report. onCreate asks the
 * base class to check whether trade 005011 is open, and initViewafterCheck then clears the loading
 * and builds the view. If there is no credit account, a dialog offers adding an account or going
 * back instead. The confirm button checks the input and passes card_num, creditCardNum and
 * certType in a HashMap extra named "map" to ActivityCreditCardReportLossConfirm.
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信用卡挂失 模块code：005011
 */

public class ActivityCreditCardReportLoss extends ActivityBaseBussinessClode {

	/**
	 * Selected card number; set to the first credit account when the view is built and changed by
	 * the card popup.
	 */
	String creditCardNum = "";
	/**
	 * Code sent as the identification type, taken from CommonInfo.credit_card_type_code at the
	 * index chosen in the popup.
	 */
	String certType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_report_loss);
		setTitle(getResources().getString(R.string.CREDIT_CARD_REPORT_LOSS));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("005011");// 检查当前账户状态
	}

	@Override
	public void initViewafterCheck() {
		// Clears the loading left from the open-status check before the view is built.
		Common.cancelLoading();
		initView();
	}

	private void initView() {
		final TextView sp_account = (TextView) findViewById(R.id.sp_credit_num);
		// 取得信用卡账户列表
		final ArrayList<String> accountList = AccountInfo
				.getCreditAccountList(AccountInfo.AccountList);
		if (accountList == null || accountList.size() == 0) {// 如果信用卡账户列表长度为0，弹出提示框跳转到添加账户页面
			String message = Common.getDict("creditCardNoticeMessage");
			showNoticeDailog(message);

		} else {
			// The first card is preselected, so confirming without opening the popup sends the
			// first account.
			creditCardNum = accountList.get(0);
			sp_account.setText(creditCardNum);
			initPopWindow(ActivityCreditCardReportLoss.this, "请选择信用卡号", 0,
					accountList, new ActivityBase.onItemClick() {

						@Override
						public void onItemClickListener(String data,
								int position) {
							creditCardNum = accountList.get(position);
							sp_account.setText(creditCardNum);
						}
					});
			// 选择账号
			sp_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
			final TextView sp_card_type = (TextView) findViewById(R.id.sp_card_type);
			// 证件类型
			final ArrayList<String> list = new ArrayList<String>();
			// Labels and codes are two arrays matched by index, so credit_card_type and
			// credit_card_type_code must keep the same order and length; index 0 is the default
			// pair.
			for (String s : CommonInfo.credit_card_type) {
				list.add(s);
			}
			certType = CommonInfo.credit_card_type_code[0];
			sp_card_type.setText(list.get(0));
			// 选择证件类型
			initPopWindow2(this, "请选择证件类型", 0, list, new ActivityBase.onItemClick() {

				@Override
				public void onItemClickListener(String data, int position) {
					certType = CommonInfo.credit_card_type_code[position];
					sp_card_type.setText(list.get(position));
				}
			});
			sp_card_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindow2.togglePopwindow(v);

				}
			});

			final EditText et_card_num = (EditText) findViewById(R.id.et_card_num);
			ViewUtil.EditHintGone(et_card_num);
			Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏软键盘
					ViewUtil.hideSysKeyboard(et_card_num,
							ActivityCreditCardReportLoss.this);

					String card_num = et_card_num.getText().toString();
					// An empty or blank number stops here with a hint, and nothing is sent on.
					if (StringUtil.isBlank(card_num)) {
						Common.showHintDialog(
								ActivityCreditCardReportLoss.this, "证件号码不能为空！");
					} else {
						// The combined code "01|02" is replaced by the code Common.getcreditIDType
						// returns for the entered number. A false result from
						// Common.isRightIdentityNum stops the flow with a hint.
						String sendCertType = certType;
						if ("01|02".equals(certType)) {
							if (Common.isRightIdentityNum(card_num)) {
								sendCertType = Common.getcreditIDType(card_num);
							} else {
								Common.showHintDialog(
										ActivityCreditCardReportLoss.this,
										"您输入的证件号码有误！");
								return;
							}
						}
						HashMap<String,String> map=new HashMap<String,String>();
						map.put("card_num", card_num);
						map.put("creditCardNum", creditCardNum);
						map.put("certType", sendCertType);
						Intent intent = new Intent();
						intent.putExtra("map", map);
						intent.setClass(ActivityCreditCardReportLoss.this,
								ActivityCreditCardReportLossConfirm.class);
						startActivityForResult(intent, 11);
					}
				}
			});
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param message
	 */
	private void showNoticeDailog(String message) {
		// "下挂" opens ActivityAccountAdd with flag "0" and leaves this screen on the stack; "返回"
		// calls goback().
		Common.showDoubleBtnDialog(this, message, "下挂", "返回",
				new Common.mCustomDialogCallBack() {

					@Override
					public void onSubmit(Dialog dialog) {
						Intent intent = new Intent();
						intent.putExtra("flag", "0");
						intent.setClass(ActivityCreditCardReportLoss.this,
								ActivityAccountAdd.class);
						startActivity(intent);

					}

					@Override
					public void onCancle() {
						goback();
					}
				});
	}

	/**
	 * When checkBusinessOpen returns false, the loading indicator is not cancelled here. A
	 * response without a map does nothing.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);

		// Sends the request from Common.getRequestBaseInfo for the given trade code; when
		// Common.checkBusinessOpen accepts the response, with ActivityCreditCardManager passed to
		// it, loading is cleared and the view is built.
		RequestManager.getInstance().requestBaseInfo(
				Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							if (!Common.checkBusinessOpen(responseBaseInfo,
									ActivityCreditCardReportLoss.this,
									ActivityCreditCardManager.class)) {
								return;
							} else {
								Common.cancelLoading();
								initView();
							}
						}
					}
				});
	}
}
