/*
 * Confirmation screen for a transfer out of the card account, in one of two modes chosen by the
 * isSelfTransferFlag extra: transfer between accounts of the same name, or cross-bank. onCreate
 * reads the transfer details from the "map" extra. For cross-bank transfers it also shows the fee
 * and SMS-notice rows and starts an asynchronous fee query, whose response is merged back into
 * that map. initView builds the signing data and hands it, with msmsParams, to initSafetyView from
 * ActivitySafety. btnCheck stores the SMS choice in fields that requestWithSMSAndRing reads later,
 * and resetHandleResponse forwards the map to the result screen.
 */
package com.gallalin.ui.sdtk.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySdtkTransferConfirm extends ActivitySafety {

	/**
	 * Transfer details from the previous screen; for cross-bank transfers the fee response keys
	 * are merged in, so requestWithSMSAndRing and the result screen also read nextWorkDay,
	 * bookingFlag and chargeFee from it.
	 */
	private HashMap<String, String> map = null;
	private TextView tv_sdtk_account_no = null;
	private TextView tv_get_account_no = null;
	private TextView tv_get_account_name = null;
	private TextView tv_transfer_amount = null;
	private TextView tv_get_bank_name = null;
	private String payAccountNo = null;
	private String payAccountName = null;
	private String payAmount = null;

	private String getAccountNo = null;
	private String getAccountName = null;
	private String bankNo = null;
	private String bankName = null;

	private TextView tv_fee;
	private TableRow tr_sxf;
	/**
	 * Null until the fee response arrives; only the cross-bank request sends it.
	 */
	private String chargeFee = null;
	/**
	 * Each code is used both as the request trxCode and as the code bound into the signing data in
	 * initView, so the two stay consistent only if both places use the same field.
	 */
	public static String trxCode = "012013";//转账到同一联名下账户
	public static String KH_trxCode = "012014";//转账按跨行转账处理
	private EditText et_input_phone_num;

	CheckBox cb;
	private String inputPhoneNum = "";

	private String booleanInputPhone = "0";// 是否接受短信提示:0不接收，1接收
	private boolean isSelfTransferFlag = true;// 判断是否为本行跨行，true为同一联名转，
	HashMap<String,String> msmsParams=new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_transfer_confirm);
		map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");
		// A missing extra defaults to true, so the screen is treated as same-name: no fee query
		// and no SMS row.
		isSelfTransferFlag = getIntent().getBooleanExtra("isSelfTransferFlag",
				true);

		payAccountNo = map.get("sdtkAccountNo");
		payAccountName = Common.getAccountNameByNo(payAccountNo);
		payAmount = map.get("transferAmount");
		getAccountNo = map.get("getAccountNo");
		getAccountName = map.get("getAccountName");

		tv_fee = (TextView) findViewById(R.id.tv_get_sxf);
		tr_sxf = (TableRow) findViewById(R.id.tr_sxf);
		RelativeLayout rl_sms_notice = (RelativeLayout) this
				.findViewById(R.id.rl_sms_notice);
		View v_line = (View) findViewById(R.id.v_line);
		et_input_phone_num = (EditText) this
				.findViewById(R.id.et_input_phone_num);

		tv_get_bank_name = (TextView) findViewById(R.id.tv_get_bank_name);

		// cb is only looked up in this cross-bank branch; it stays null otherwise, which is why
		// btnCheck touches it only under the same flag.
		if (!isSelfTransferFlag) {
			{
				tr_sxf.setVisibility(View.VISIBLE);
				rl_sms_notice.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				cb = (CheckBox) this.findViewById(R.id.cb_internal);
				ViewUtil.setPhoneNum(cb, et_input_phone_num);
				bankNo = map.get("bankNo");
				bankName = map.get("bankName");
				tv_get_bank_name.setText(bankName);
				// The fee query is asynchronous, and its callback writes tv_fee, which was already
				// bound above.
				requestGetFee();
			}
		} else {// 同一联名
			rl_sms_notice.setVisibility(View.GONE);
			tr_sxf.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			tv_get_bank_name.setText("示例商业银行");
		}
		tv_sdtk_account_no = (TextView) (findViewById(R.id.tv_sdtk_account_no));
		tv_get_account_no = (TextView) (findViewById(R.id.tv_get_account_no));
		tv_get_account_name = (TextView) (findViewById(R.id.tv_get_account_name));
		tv_transfer_amount = (TextView) (findViewById(R.id.tv_transfer_amount));
		// initView needs the four TextViews found just above, so it must stay after these lookups.
		initView();
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) { // 校验通过
		// A response is accepted only when it carries a map. The whole map, including any merged
		// fee keys, is passed on together with the flag.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.putExtra("map", map);
			intent.putExtra("isSelfTransferFlag", isSelfTransferFlag);
			intent.setClass(this, ActivitySdtkTransferResult.class);
			startActivityForResult(intent, 11);
		}

	}

	/**
	 * 组装转账请求报文
	 */
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// The messageID and trxCode are chosen by the flag. Same-name transfers send an empty
		// chargeFee. Cross-bank transfers add the fee, the SMS choice and the receiving bank's
		// name and number. booleanInputPhone and inputPhoneNum keep "0" and "" unless btnCheck has
		// run first.
		ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
		String messageID = "";
		String newTrxCode = "";

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		if (isSelfTransferFlag) {

			messageID = "ypZpnuSFEPGnQZSHtPtB";
			newTrxCode = trxCode; // 按同一联名转账
			rbi.messageID = messageID;
			rbi.trxCode = newTrxCode;

			rbi.map.put("chargeFee", "");

		} else {
			messageID = "JlBUWpRvCSwoyREpFwyC";
			newTrxCode = KH_trxCode; // 按跨行转账

			rbi.messageID = messageID;
			rbi.trxCode = newTrxCode;

			rbi.map.put("chargeFee", chargeFee);

			rbi.map.put("sendMessageFlag", booleanInputPhone);
			rbi.map.put("mobilePhone", inputPhoneNum);

			rbi.map.put("recBankName", bankName);// 接收方银行名称
			rbi.map.put("unionBankNo", bankNo);// 接收方银联号

		}

		rbi.defaultCaType = UserInfo.defaultCaType;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";

		rbi.map.put("payAccount", payAccountNo);
		rbi.map.put("payAccountName", payAccountName);
		rbi.map.put("payCurrencyType", "01");
		rbi.map.put("payCashFlag", "2");// 钞汇标志:1现钞 2：现汇

		rbi.map.put("recAccount", getAccountNo);
		rbi.map.put("recAccountName", getAccountName);
		rbi.map.put("recCurrencyType", "01");
		rbi.map.put("recCashFlag", "2");

		rbi.map.put("transferSum", payAmount);
		rbi.map.put("remark", "");

		// Optional map keys are sent as empty strings when they are absent. nextWorkDay is passed
		// as-is and so can be null.
		rbi.map.put("bookingFlag",
				map.get("bookingFlag") == null ? "" : map.get("bookingFlag")); // 隔日中间账户标识
		rbi.map.put("nextWorkDay", map.get("nextWorkDay"));
		String checFeeDiscount = map.get("checFeeDiscount");
		if (StringUtil.isBlank(checFeeDiscount)) {
			checFeeDiscount = "";
		}
		rbi.map.put("checFeeDiscount", checFeeDiscount);

		rbi.map.put("chargeFeeType",
				map.get("chargeFeeType") == null ? "" : map
						.get("chargeFeeType"));
		rbi.map.put("fixChargeFee",
				map.get("fixChargeFee") == null ? "" : map.get("fixChargeFee"));

		// The loading dialog shown here is dismissed in resetHandleResponse once a response with a
		// map arrives.
		Common.showLoading(this);
		return rbi;
	}

	private void initView() {
		setTitle(getResources().getString(R.string.SDTK_TRANSFER));
		setBtnBack();
		setBtnTitleRight();
		tv_sdtk_account_no.setText(payAccountNo);
		tv_get_account_no.setText(getAccountNo);
		tv_get_account_name.setText(getAccountName);
		tv_transfer_amount.setText(Common.amountFormat((payAmount)));
	
		// A subset of the transfer fields, passed to initSafetyView in both branches.
		msmsParams.put("payAccount", payAccountNo);
		msmsParams.put("transferSum", payAmount);
		msmsParams.put("recAccount", getAccountNo);
		msmsParams.put("recAccountName", getAccountName);
		
		// One randomNo value goes into both the signing data and initSafetyView, so both must use
		// the result of this single call. The signing data combines the receiving account, the
		// amount, customerId from AccountInfo.accountMap and the transaction code of the branch.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = "";
		if (!isSelfTransferFlag) {
			mSignData = UkeyManager.getSDTZZSignData(map.get("getAccountNo"),
					map.get("transferAmount"),
					AccountInfo.accountMap.get("customerId"), KH_trxCode,
					randomNo);
			initSafetyView(this, UserInfo.caType, true, false, KH_trxCode,
					mSignData, randomNo, msmsParams);
		} else {
			mSignData = UkeyManager.getSDTZZSignData(map.get("getAccountNo"),
					map.get("transferAmount"),
					AccountInfo.accountMap.get("customerId"), trxCode,
					randomNo);
			initSafetyView(this, UserInfo.caType, true, false, trxCode,
					mSignData, randomNo,msmsParams);
		}

	}

	HashMap<String, String> handFeeMap;

	/**
	 * 查询手续费
	 */
	private void requestGetFee() {
		// The fee query always uses the cross-bank code with transferType "2", and it is only
		// called from the cross-bank branch of onCreate. goSecurity is false, so this request is
		// not sent as an encrypted message.
		RequestBaseInfo rbi = new RequestBaseInfo();// 1.实例化netRequest
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 2.将需要的参数值传入netRequest
		rbi.messageID = "iTpDDctlZeGJKRVULvwe";
		rbi.goSecurity = false;// 请求是否走报文加密
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = KH_trxCode;
		rbi.map.put("transferType", "2");
		rbi.map.put("transferSum", payAmount);// 转账金额
		rbi.map.put("recAccount", getAccountNo);
		rbi.map.put("payAccount", payAccountNo);

		// 3.显示loading框
		Common.showLoading(this);
		// ------------手续费请求start------------//
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {

							// Merging the response into map is what makes chargeFee and
							// bookingFlag visible to the transfer request and the result screen.
							// When bookingFlag is "1", a dialog says the transfer runs on
							// nextWorkDay; "0" or null shows nothing.
							handFeeMap = responseBaseInfo.map;
							map.putAll(handFeeMap);
							nextWorkDay = handFeeMap.get("nextWorkDay");
							bookingFlag = handFeeMap.get("bookingFlag");

							String hint = "尊敬的客户，您好！该笔交易已经受理，并将在下一个大额工作日"
									+ nextWorkDay
									+ "处理，到账时间顺延，请关注交易状态。如需删除请至查询服务交易菜单操作预约指令删除。";
							if ("1".equals(bookingFlag)) {
								Common.showDoubleBtnDialog(ActivitySdtkTransferConfirm.this,
										hint);
							}

							// The raw fee string is kept for the request, and only a formatted
							// copy is displayed.
							chargeFee = responseBaseInfo.map.get("chargeFee")
									.toString();// 手续费

							tv_fee.setText(Common.amountFormat(chargeFee));

							Common.cancelLoading();

						}

					}
				});
	}

	String nextWorkDay;
	String bookingFlag;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True is returned for every key, so keys other than back are consumed without effect.
		// Back hides the keyboard before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 如果是返回键
		{
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			goback();
		}
		return true;
	}

	/**
	 * 逻辑校验
	 */
	@Override
	protected boolean btnCheck() {
		// Same-name transfers always pass. For cross-bank, a checked box with a blank phone field
		// shows a dialog and fails. Otherwise booleanInputPhone becomes "1" or "0", and the phone
		// text is copied even when the box is unchecked.
		if (!isSelfTransferFlag) {
			if (cb.isChecked()) {
				if (StringUtil.isBlank(et_input_phone_num.getText().toString())) {
					Common.showOneBtnDialog(this, "请输入手机号");
					return false;
				}
				booleanInputPhone = "1";
			} else {
				booleanInputPhone = "0";
			}
			inputPhoneNum = et_input_phone_num.getText().toString();
		}
		return true;
	}

}
