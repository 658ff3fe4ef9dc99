/*
 * Runs the confirmation step of accepting an AA payment. initData fills the labels and the
 * payAccount, amount, mrecount and mrecountName fields from the map passed by
 * ActivityPaymentInput. initView starts the fee query, then hands the transfer parameters and
 * signing data to the ActivitySafety setup. The class overrides that base class's hooks: btnCheck
 * validates the optional SMS phone number, requestWithSMSAndRing builds the payment request, and
 * resetHandleResponse merges the reply into the map and opens ActivityPaymentResult.
 */
package com.gallalin.ui.aa.accept;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * AA付款受理确认界面
 * 
 */
public class ActivityPaymentConfirm extends ActivitySafety implements BusinessService {

	private TextView tv_pay_number;
	private TextView tv_collection_number;
	private TextView tv_collection_name;
	private TextView tv_order_money;
	private TextView tv_fee;
	private EditText et_input_phone_num;
	/**
	 * These fields are filled from the map in initData, then read by initView and by
	 * requestWithSMSAndRing.
	 */
	String payAccount = null;// 付款账号
	String amount = null;
	String mrecount, mrecountName, handFee;
	/**
	 * Passed to initSafetyView as the transfer parameters for the verification step.
	 */
	HashMap<String, String> msmsParams = new HashMap<String, String>();
	/**
	 * The map starts as the data from the previous screen. It gains "chargeFee" from the fee query
	 * and every entry of the payment response before it is forwarded to the result screen.
	 */
	HashMap<String, String> map;// 传过来的本地参数
	CheckBox cb;
	String inputPhoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payment_confirm);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		setBtnBack();
		setBtnTitleRight();
		// initData must come first, because initView reads map, amount and the account fields that
		// initData assigns.
		initData();
		initView();
	}

	/**
	 * @描述:事件监听
	 */

	@Override
	public void initView() {
		// 获取费率
		requestGetFee();

		msmsParams.put("payAccount", payAccount);// 付款账户
		msmsParams.put("transferSum", amount);// 汇款金额
		msmsParams.put("recAccount", mrecount);// 收款账户
		msmsParams.put("recAccountName", mrecountName);// 收款户名
		// The same random number has to go into both the sign data and initSafetyView, so it is
		// fetched once and stored.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData =UkeyManager.getAASLSignData(map.get("payAccount"),map.get("recAccount")
				,amount,map.get("recAccountName"),AccountInfo.accountMap.get("customerId"),"017003",randomNo);
		
		// "017003" is the same trxCode that every request in these screens uses.
		initSafetyView(this, UserInfo.caType, true, false, "017003",
				mSignData, randomNo, msmsParams);

	}

	/**
	 * @描述:初始化数据
	 */

	@Override
	public void initData() {
		// The extra is read only when present, but every later line here reads from map, so the
		// caller has to supply it.
		if((HashMap<String,String>) getIntent().getSerializableExtra("map") != null){
			map=(HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		}
		tv_pay_number = (TextView) findViewById(R.id.tv_pay_number);
		tv_collection_number = (TextView) findViewById(R.id.tv_collection_number);
		tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_pay_number.setText(map.get("payAccount"));// 付款账号
		tv_collection_number.setText(map.get("recAccount"));// 收款账号
		tv_collection_name.setText(map.get("recAccountName"));// 收款户名
		// The label shows "recAmountF", while the amount used for signing and sending comes from
		// "recAmount" on the next lines.
		tv_order_money.setText(map.get("recAmountF"));// 付款金额
		payAccount = map.get("payAccount");// 付款账户
		amount = map.get("recAmount");// 汇款金额（小写）
		mrecount = map.get("recAccount");// 收款账户
		mrecountName = map.get("recAccountName");// 收款户名

		cb = (CheckBox) findViewById(R.id.cb_internal);
		et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
		// checkbox点击事件
		ViewUtil.setPhoneNum(cb, et_input_phone_num);
	}

	/**
	 * @描述: 转账手续费查询
	 */
	private void requestGetFee() {
		// rbi 为 RequestBaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zpEFXQPyosHMBlvgMORC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;// 客户号
		rbi.trxCode = "017003";
		rbi.log_opType = "4";
		rbi.map.put("transferType", "0");
		// The fee is queried for the same amount and accounts that the payment request sends
		// later.
		rbi.map.put("transferSum", map.get("recAmount"));
		rbi.map.put("recAccount",map.get("recAccount"));
		rbi.map.put("payAccount", map.get("payAccount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// responseBaseInfo返回的数据
						// 判断返回是否为空
						if (responseBaseInfo.map != null) {
							// Keeping chargeFee in the map is what lets ActivityPaymentResult show
							// the fee, because resetHandleResponse forwards this same map.
							map.put("chargeFee",responseBaseInfo.map.get("chargeFee"));
							// 设置订单手续费
							if (responseBaseInfo.map.get("chargeFee") != null) {
								// Only the displayed text is formatted; the map keeps the raw
								// value from the response.
								tv_fee.setText(Common.amountFormat(responseBaseInfo
										.map.get("chargeFee").toString()));
							}
							Common.cancelLoading();
						}
					}
				});
	}

	@Override
	// 请求数据返回后跳转到结果界面
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Nothing happens for a null response map.
		if (responseBaseInfo.map != null) {
			Common.cancelLoading();
			Intent intent = new Intent();
			// 将返回的数据合并到本地数据
			map.putAll(responseBaseInfo.map);
			intent.putExtra("map", map);
			intent.setClass(TLApplication.currentActivity,
					ActivityPaymentResult.class);
			ActivityPaymentConfirm.this.startActivityForResult(intent, 11);

		}
	}

	// 验证checkbox和手机号
	@Override
	protected boolean btnCheck() {
		// 短信提醒判断
		if (cb.isChecked()) {
			// inputPhoneNum is assigned only while the box is checked; requestWithSMSAndRing later
			// uses it to decide whether to send the SMS flag.
			inputPhoneNum = et_input_phone_num.getText().toString();
			if (StringUtil.isBlank(inputPhoneNum)) {
				Common.showHintDialog(TLApplication.currentActivity, "请输入手机号");
				return false;
			} else {
				// Only the length and the first character are checked. A 10-character entry fails
				// on length, and an 11-character entry that starts with "2" fails on the prefix.
				if (inputPhoneNum.length() != 11
						|| !"1".equals(inputPhoneNum.substring(0, 1))) {
					Common.showHintDialog(TLApplication.currentActivity, Common
							.getDict("mobileStyleError"));
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * @描述:AA付款受理请求
	 */
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		// 转账的后台确认逻辑
		ViewUtil.hideSysKeyboard(TLApplication.currentActivity);

		// 查询账户名
		String payAccountName = "";
		// This scans the whole account list, so the last matching accountNo wins; if none matches,
		// payAccountName stays an empty string.
		for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
			if (payAccount.equals(AccountInfo.AccountList.get(i).get(
					"accountNo"))) {
				payAccountName = AccountInfo.AccountList.get(i).get(
						"accountName");
			}
		}

		String recAccount = map.get("recAccount");
		String recAccountName = map.get("recAccountName");
		String recAlias = map.get("recAlias");

		// rbi 为 RequestBaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "oXKiNMwscUpsNaAniGdX";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "11";
		rbi.trxCode = "017003";
		rbi.defaultCaType = UserInfo.defaultCaType;
		// map 发送的参数都放这个map中
		rbi.map.put("payAccount", payAccount);// 付款账号
		rbi.map.put("payAccountName", payAccountName);// 付款账号户名
		rbi.map.put("recAccount", recAccount);// 收款账号
		rbi.map.put("recAccountName", recAccountName);// 收款账户户名
		rbi.map.put("transferSum", amount);// 汇款金额
		rbi.map.put("AAFlowNo", map.get("AAFlowNo"));// AA费用的编号
		// A blank or missing remark is sent as an empty string.
		rbi.map.put("remark", StringUtil.isNotBlank(map.get("remark"))?map.get("remark"):"");// 汇款信息
		// sendMessageFlag等于0表示不短信
		if (StringUtil.isNotBlank(inputPhoneNum)) {
			// Any non-blank inputPhoneNum sends flag "1" along with the number; otherwise the flag
			// is "0" and mobilePhone is empty.
			rbi.map.put("sendMessageFlag", "1");
			rbi.map.put("mobilePhone", inputPhoneNum);
		} else {
			rbi.map.put("sendMessageFlag", "0");
			rbi.map.put("mobilePhone", "");
		}

		// The loading indicator started here is cancelled in resetHandleResponse when the response
		// map is non-null.
		Common.showLoading(this);
		return rbi;
	}
}
