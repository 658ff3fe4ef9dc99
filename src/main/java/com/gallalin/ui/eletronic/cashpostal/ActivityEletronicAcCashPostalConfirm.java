/*
 * Confirms an electronic-account top-up: it shows the pay account, receiving account and amount
 * passed in the "map" extra, fetches the handling fee, and builds the transfer request. initView
 * fills the views and hands UKey sign data plus SMS parameters to initElecSafetyView from the
 * ActivitySafety base, and the class overrides that base's btnCheck, requestWithSMSAndRing and
 * resetHandleResponse hooks. The field map, the misCheck flag set by the notice checkbox, and the
 * phone field are shared by these paths. initView must run before requestGetFeeForOwnBank because
 * the fee request reads map.
 */
package com.gallalin.ui.eletronic.cashpostal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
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

import java.util.HashMap;

/**
 * 电子账户充值确认页面
 */
public class ActivityEletronicAcCashPostalConfirm extends ActivitySafety {
	
	private TextView mtvPayAccount, mtvAcceptAccount, mtvTransferAmout;
	
	private EditText meditNoticePhone;

	/**
	 * Mirrors the notice checkbox; when true, btnCheck requires a phone number and the transfer
	 * request sets sendMessageFlag to "1".
	 */
	private boolean misCheck = false;
	
	private String inputPhoneNum;
	
	/**
	 * Extra from the previous screen, read for payAccount, acceptAccount, transferAmout and
	 * recAccountName by the view setup, the fee request and the transfer request.
	 */
	HashMap<String, String> map;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eletronic_ac_cashpostal_confirm);

		setTitleWithId(R.string.ELETRONIC_AC_CHONGZHI);

		setBtnRightForBg(R.drawable.home_eletronic);

		setBtnBack();

		initView();

		requestGetFeeForOwnBank();
	}
	
	
	private void initView()
	{
		// The caller must pass a HashMap under "map"; without it, map is null and the get calls
		// below throw.
		map = (HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		
		 mtvPayAccount = (TextView)findViewById(R.id.tv_pay_account);
		 
		 mtvAcceptAccount = (TextView)findViewById(R.id.tv_accept_account);
		 
		 mtvTransferAmout = (TextView)findViewById(R.id.tv_transfer_amout);
		 
		 meditNoticePhone = (EditText)findViewById(R.id.et_input_phone_num);
		 
		 CheckBox cbNoticePhone = (CheckBox) findViewById(R.id.cb_internal);
		 
		 // The phone field stays hidden until the checkbox is ticked.
		 meditNoticePhone.setVisibility(View.GONE);
		 
		 mtvPayAccount.setText(map.get("payAccount"));
		 
		 mtvAcceptAccount.setText(map.get("acceptAccount"));
		 
		 mtvTransferAmout.setText(Common.amountFormat(map.get("transferAmout")));
		 
		 HashMap<String, String> smsParams = new HashMap<String, String>();
		 smsParams.put("payAccount", mtvPayAccount.getText().toString().trim());
		 // transferSum here is the formatted text from the view, while the fee and transfer
		 // requests send the raw map value.
		 smsParams.put("transferSum", mtvTransferAmout.getText().toString().trim());
		 smsParams.put("recAccount", mtvAcceptAccount.getText().toString().trim());
		 smsParams.put("recAccountName", map.get("recAccountName"));
		 
		 //ukey签名
		 String randomNo = UkeyManager.getRandomNo();
		 
		 // Signs the raw pay account and amount together with customerId and the random number;
		 // the same randomNo and code "001010" are also passed to initElecSafetyView, and "001010"
		 // is the trxCode used at submit.
		 String mSignData = UkeyManager.getDZZHTXSignData(map.get("payAccount"), 
				 											map.get("transferAmout"), 
				 											AccountInfo.accountMap.get("customerId"), 
				 											"001010", 
				 											randomNo);
		 
		 initElecSafetyView(this, UserInfo.caType, true, false, "001010", mSignData, randomNo,smsParams);
		 
		cbNoticePhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unticking hides the field but keeps its text; the request then sends an empty
				// mobilePhone because misCheck is false.
				if(isChecked) {
					misCheck = true;
					meditNoticePhone.setVisibility(View.VISIBLE);
					meditNoticePhone.setHint("请输入手机号");
				} else {
					meditNoticePhone.setVisibility(View.GONE);
					misCheck = false;
				}
			}
		});
	}
	
	
	/**
	 * 获取手续费
	 */
	private void requestGetFeeForOwnBank() {

		String transferSum = map.get("transferAmout");
		
		String recAccount = map.get("acceptAccount");
		
		String payAccount = map.get("payAccount");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Ensures a map exists before the parameters are put.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "zpEFXQPyosHMBlvgMORC";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "003001";
		rbi.log_opType = "4";

		rbi.map.put("transferType", "0");
		rbi.map.put("transferSum", transferSum);
		rbi.map.put("recAccount", recAccount);
		rbi.map.put("payAccount", payAccount);
			
		// The loading indicator is dismissed in the callback at the end of the branch where the
		// response map is non-null.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						if (responseBaseInfo.map != null) {
							
							// The fee is shown only when the response carries a map with chargeFee
							// in it.
							if (responseBaseInfo.map.get("chargeFee") != null) {
								String handFee = responseBaseInfo.map.get("chargeFee").toString();

								TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
								// The fee is formatted the same way as the amount.
								tv_fee.setText(Common.amountFormat(handFee));
							}
							
							Common.cancelLoading();
						}
					}
				});

	}
		
		// 处理转账结果
		@Override
		protected void resetHandleResponse(
				ResponseBaseInfo responseBaseInfo) {
			Common.cancelLoading();

			// This local map is the response's map and hides the field of the same name within
			// this method.
			HashMap<String, String> map = responseBaseInfo.map;

			// "0" in ec takes the success path, opening the result screen with orderFlowNo; any
			// other value shows the em text in a hint dialog.
			if ("0".equals(responseBaseInfo.map.get("ec"))) {
				
				Intent intent = new Intent(this, ActivityEletronicAcCashPostalResult.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderFlowNo", map.get("orderFlowNo"));
				bundle.putString("payAccount", mtvPayAccount.getText().toString().trim());
				bundle.putString("acceptAccount", mtvAcceptAccount.getText().toString().trim());
				// The amount passed on is the already formatted text, which the result screen
				// formats again.
				bundle.putString("transferAmout", mtvTransferAmout.getText().toString().trim());
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			}
		}

		@Override
		protected boolean btnCheck() {
			
			// Read on each check; a blank number is rejected only while the checkbox is ticked,
			// and its format is not checked.
			inputPhoneNum = meditNoticePhone.getText().toString().trim();
			
			if (misCheck) {
				
				if (StringUtil.isBlank(inputPhoneNum)) {
					Common.showHintDialog(this, "请输入手机号码");
					return false;
				}
			}
			
			return true;
		}


		@Override
		protected RequestBaseInfo requestWithSMSAndRing() {
			
			// A new request is built on each call from the current view contents.
			return requestOwnBankTransfer();
		}
		
		/**
		 * 同行
		 */
		public RequestBaseInfo requestOwnBankTransfer() {

			RequestBaseInfo rbi = new RequestBaseInfo();
			
			String payAccount = mtvPayAccount.getText().toString().trim();
			String recAccount = mtvAcceptAccount.getText().toString().trim();
			// The raw amount from map is sent, not the formatted view text.
			String transferAmout = map.get("transferAmout");
			String inputPhoneNum = meditNoticePhone.getText().toString().trim();

			if (rbi.map == null) {
				rbi.map = new HashMap<String, String>();
			}
			
			rbi.messageID = "IfacRkDRBBsdCAJGiNOj";
			rbi.appKey = UserInfo.appKey;
			rbi.customerId = UserInfo.SSID;
			rbi.log_opType = "11";
			rbi.trxCode = "001010";
			rbi.defaultCaType = UserInfo.defaultCaType;
			
			rbi.map.put("payAccount", payAccount);
			
			rbi.map.put("payAccountName", AccountInfo.accountMap.get("customerNameCN"));
			
			// mSelected and et_pay_pass come from the base class; only the value "12" sends flag
			// "1" with the typed password, and every other value sends flag "0" with an empty
			// password.
			if ("12".equals(mSelected)) {
				rbi.map.put("flag", "1");
				rbi.map.put("password", et_pay_pass.getText().toString().trim());
			} else {
				rbi.map.put("flag", "0");
				rbi.map.put("password", "");
			}
			rbi.map.put("payCurrencyType", "01");
			rbi.map.put("recAccount", recAccount);
			rbi.map.put("payCashFlag", "2");
			// Both payAccountName and recAccountName are the customer's own name from AccountInfo.
			rbi.map.put("recAccountName", AccountInfo.accountMap.get("customerNameCN"));
			rbi.map.put("remark", "");
			rbi.map.put("transferSum", transferAmout);
			
			// With the box ticked, the phone text read here is sent with sendMessageFlag "1";
			// otherwise an empty number with "0".
			if (misCheck) {
				rbi.map.put("sendMessageFlag", "1");
				rbi.map.put("mobilePhone", inputPhoneNum);
			} else {
				rbi.map.put("sendMessageFlag", "0");
				rbi.map.put("mobilePhone", "");
			}
			rbi.map.put("recCurrencyType", "01");
			rbi.map.put("recCashFlag", "2");
			rbi.map.put("addPayBook", "0");
			rbi.map.put("recBankType", "0");
			rbi.map.put("currencyType", "01");
			rbi.map.put("recBankName", "示例金融机构");//行内转账设置名称
			rbi.map.put("unionBankNo", "313345010019");//行内转账设置大行号
			return rbi;
		}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goback; other keys only get the false return.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
          goback();
        }
        return false;
    }
	
}
