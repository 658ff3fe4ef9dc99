/*
 * A base screen for confirming a transaction with an SMS code and/or a hardware token. A subclass
 * sets its layout, then calls one of the init methods, which store the flags and trxCode in
 * fields. The isCommflag setting shows a single shared SMS block; otherwise the SMS and token
 * blocks that ViewUtil.SMSFlag and ViewUtil.RINGFlag turn on are shown. The shared click listener
 * reads those same fields and flags, checks what the user typed, and calls the private
 * requestWithSMSAndRing. That method adds the security fields to the subclass's request, sends it,
 * and hands the reply to resetHandleResponse.
 */
package com.gallalin.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public abstract class ActivitySMSAndRing extends ActivityBase {
	Button btn_sms_comm;
	Button btn_sms;

	/**
	 * Fields for the shared SMS block; they are looked up only when isCommflag is true, and the
	 * pay password field only when isPayPassFlag is also true.
	 */
	protected EditText et_pass_comm;
	protected EditText et_pay_pass_comm;
	EditText et_pass;
	EditText et_pay_pass;
	/**
	 * Token fields are set only when ViewUtil.RINGFlag was true at init time; otherwise they stay
	 * null.
	 */
	EditText et_ring_pass;
	EditText et_trends_pass;
	TextView tv_ring_type;
	TextView tvRingNum;
	
	Context context;
	String trxCode;
	/**
	 * Chooses the shared SMS block (true) or the SMS/token blocks (false) both at init and on
	 * confirm.
	 */
	boolean isCommflag = false;
	/**
	 * When true, a pay password row is shown and must be filled in; when false, the row and its
	 * divider are hidden.
	 */
	boolean isPayPassFlag = false;
	
	/**
	 * Checked first on every confirm tap; returning false stops the tap before any field is read.
	 */
	protected abstract boolean btnCheck();
	
	/**
	 * Supplies the business request; it may return null, in which case an empty one is created.
	 */
	protected abstract RequestBaseInfo requestWithSMSAndRing();
	
	/**
	 * Receives every reply from the confirm request.
	 */
	protected abstract void resetHandleResponse(ResponseBaseInfo responseBaseInfo);

	/**
	 * Must be called after the layout is set, since it looks up views by id. In the non-shared
	 * branch, map must be non-null when either flag is set, because its "account" and "amount"
	 * values are read.
	 */
	protected 	void initSMSAndRing(final Context context, boolean isCommflag,boolean isPayPassFlag,
			String trxCode,String className,HashMap<String, String> map) {
		this.context = context;
		this.isCommflag = isCommflag;
		this.isPayPassFlag = isPayPassFlag;
		this.trxCode = trxCode;
		if(isCommflag) {
			LinearLayout ll_comm = (LinearLayout) findViewById(R.id.ll_comm);
			ll_comm.setVisibility(View.VISIBLE);
			
			btn_sms_comm = (Button) findViewById(R.id.btn_sms_comm);
			et_pass_comm = (EditText) findViewById(R.id.et_pass_comm);
			// The shared SMS button gets its request from trxCode, so the code is tied to this
			// transaction type.
			ViewUtil.setGetSms(this, btn_sms_comm, ViewUtil.requstGetTheSmsCodeService(trxCode), et_pass_comm);
			ViewUtil.smsEditHintGone(et_pass_comm);
			if(isPayPassFlag) {
				et_pay_pass_comm = (EditText) findViewById(R.id.et_pay_pass_comm);
				ViewUtil.setRandomEdit(this, et_pay_pass_comm);
			}else{
				TableRow trPayPass_comm = (TableRow) findViewById(R.id.trPayPass_comm);
				trPayPass_comm.setVisibility(View.GONE);
				View smsViewLine_comm = findViewById(R.id.smsViewLine_comm);
				smsViewLine_comm.setVisibility(View.GONE);
			}
		}else {
			Button btn_ring_confirmation = (Button) findViewById(R.id.btn_ring_confirmation);
			Button btn_sms_confirmation = (Button) findViewById(R.id.btn_sms_confirmation);
			LinearLayout layoutSMSAndRing = (LinearLayout) findViewById(R.id.layoutSMSAndRing);
			LinearLayout layout_ring = (LinearLayout) findViewById(R.id.layout_ring);
			LinearLayout layout_sms = (LinearLayout) findViewById(R.id.layout_sms);
			// ViewUtil gets both choice buttons, the layouts, and the target
			// ActivityUserSafeAttestation.class along with className and map.
			ViewUtil.smsRingConfirm(this, btn_ring_confirmation, btn_sms_confirmation, 
					layoutSMSAndRing, layout_ring, layout_sms,
					ActivityUserSafeAttestation.class,className,map);
			
			LinearLayout ll_ring_sms = (LinearLayout) findViewById(R.id.ll_ring_sms);
			ll_ring_sms.setVisibility(View.VISIBLE);
			
			//SMS模块需要赋值的
			if(ViewUtil.SMSFlag){
				btn_sms = (Button) findViewById(R.id.btn_sms);
				et_pass = (EditText) findViewById(R.id.et_pass);
				et_pay_pass = (EditText) findViewById(R.id.et_pay_pass);
				ViewUtil.showSMS(this, btn_sms, et_pass, et_pay_pass,trxCode,map.get("account"),map.get("amount"));
				if(!isPayPassFlag) {
					TableRow trPayPass_comm = (TableRow) findViewById(R.id.trPayPass);
					trPayPass_comm.setVisibility(View.GONE);
					View smsViewLine_comm = findViewById(R.id.smsViewLine);
					smsViewLine_comm.setVisibility(View.GONE);
				}
			}
			
			//RING模块需要赋值的
			if(ViewUtil.RINGFlag){
				et_ring_pass = (EditText) findViewById(R.id.et_ring_pass);
				et_trends_pass = (EditText) findViewById(R.id.et_trends_pass);
				tv_ring_type = (TextView) findViewById(R.id.tv_ring_type);
				tvRingNum = (TextView) findViewById(R.id.tv_ring_num);
				// Shows UserInfo.tokenNo as the token number.
				tvRingNum.setText(UserInfo.tokenNo);
				ViewUtil.showRINGForPay(this, et_ring_pass, et_trends_pass, tv_ring_type,map.get("account"),map.get("amount"),true);
			}
		}
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);
	}
	
	/**
	 * Same as the version above, except that the SMS block gets smsParams instead of account and
	 * amount. The shared pay password row is also cast to LinearLayout, so the layout must declare
	 * it as one.
	 */
	protected 	void initSMSAndRing(final Context context, boolean isCommflag,boolean isPayPassFlag,
			String trxCode,String className,HashMap<String, String> map,HashMap<String, String> smsParams) {
		this.context = context;
		this.isCommflag = isCommflag;
		this.isPayPassFlag = isPayPassFlag;
		this.trxCode = trxCode;
		if(isCommflag) {
			LinearLayout ll_comm = (LinearLayout) findViewById(R.id.ll_comm);
			ll_comm.setVisibility(View.VISIBLE);
			
			btn_sms_comm = (Button) findViewById(R.id.btn_sms_comm);
			et_pass_comm = (EditText) findViewById(R.id.et_pass_comm);
			ViewUtil.setGetSms(this, btn_sms_comm, ViewUtil.requstGetTheSmsCodeService(trxCode), et_pass_comm);
			ViewUtil.smsEditHintGone(et_pass_comm);
			if(isPayPassFlag) {
				et_pay_pass_comm = (EditText) findViewById(R.id.et_pay_pass_comm);
				ViewUtil.setRandomEdit(this, et_pay_pass_comm);
			}else{
				LinearLayout trPayPass_comm = (LinearLayout) findViewById(R.id.trPayPass_comm);
				trPayPass_comm.setVisibility(View.GONE);
				View smsViewLine_comm = findViewById(R.id.smsViewLine_comm);
				smsViewLine_comm.setVisibility(View.GONE);
			}
		}else {
			Button btn_ring_confirmation = (Button) findViewById(R.id.btn_ring_confirmation);
			Button btn_sms_confirmation = (Button) findViewById(R.id.btn_sms_confirmation);
			LinearLayout layoutSMSAndRing = (LinearLayout) findViewById(R.id.layoutSMSAndRing);
			LinearLayout layout_ring = (LinearLayout) findViewById(R.id.layout_ring);
			LinearLayout layout_sms = (LinearLayout) findViewById(R.id.layout_sms);
			ViewUtil.smsRingConfirm(this, btn_ring_confirmation, btn_sms_confirmation, 
					layoutSMSAndRing, layout_ring, layout_sms,
					ActivityUserSafeAttestation.class,className,map);
			
			LinearLayout ll_ring_sms = (LinearLayout) findViewById(R.id.ll_ring_sms);
			ll_ring_sms.setVisibility(View.VISIBLE);
			
			//SMS模块需要赋值的
			if(ViewUtil.SMSFlag){
				btn_sms = (Button) findViewById(R.id.btn_sms);
				et_pass = (EditText) findViewById(R.id.et_pass);
				et_pay_pass = (EditText) findViewById(R.id.et_pay_pass);
				// The SMS request parameters come wholly from smsParams; the token block below
				// still reads account and amount from map.
				ViewUtil.showSMS(this, btn_sms, et_pass, et_pay_pass,trxCode,smsParams);
				
				if(!isPayPassFlag) {
					TableRow trPayPass_comm = (TableRow) findViewById(R.id.trPayPass);
					trPayPass_comm.setVisibility(View.GONE);
					View smsViewLine_comm = findViewById(R.id.smsViewLine);
					smsViewLine_comm.setVisibility(View.GONE);
				}
			}
			
			//RING模块需要赋值的
			if(ViewUtil.RINGFlag){
				et_ring_pass = (EditText) findViewById(R.id.et_ring_pass);
				et_trends_pass = (EditText) findViewById(R.id.et_trends_pass);
				tv_ring_type = (TextView) findViewById(R.id.tv_ring_type);
				tvRingNum = (TextView) findViewById(R.id.tv_ring_num);
				tvRingNum.setText(UserInfo.tokenNo);
				ViewUtil.showRINGForPay(this, et_ring_pass, et_trends_pass, tv_ring_type,map.get("account"),map.get("amount"),true);
			}
		}
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);
	}
	
/**
 * A variant for layouts whose pay password rows are LinearLayouts. It uses
 * ViewUtil.smsRingConfirmForEletric, and the token block reads the keys "payAccount" and
 * "transferAmout" from map.
 */
protected 	void initSMSAndRingForEletric(final Context context, boolean isCommflag,boolean isPayPassFlag,
			String trxCode,String className,HashMap<String, String> map,HashMap<String, String> smsParams) {
		this.context = context;
		this.isCommflag = isCommflag;
		this.isPayPassFlag = isPayPassFlag;
		this.trxCode = trxCode;
		if(isCommflag) {
			LinearLayout ll_comm = (LinearLayout) findViewById(R.id.ll_comm);
			ll_comm.setVisibility(View.VISIBLE);
			
			btn_sms_comm = (Button) findViewById(R.id.btn_sms_comm);
			et_pass_comm = (EditText) findViewById(R.id.et_pass_comm);
			ViewUtil.setGetSms(this, btn_sms_comm, ViewUtil.requstGetTheSmsCodeService(trxCode), et_pass_comm);
			ViewUtil.smsEditHintGone(et_pass_comm);
			if(isPayPassFlag) {
				et_pay_pass_comm = (EditText) findViewById(R.id.et_pay_pass_comm);
				ViewUtil.setRandomEdit(this, et_pay_pass_comm);
			}else{
				LinearLayout trPayPass_comm = (LinearLayout) findViewById(R.id.trPayPass_comm);
				trPayPass_comm.setVisibility(View.GONE);
				View smsViewLine_comm = findViewById(R.id.smsViewLine_comm);
				smsViewLine_comm.setVisibility(View.GONE);
			}
		}else {
			Button btn_ring_confirmation = (Button) findViewById(R.id.btn_ring_confirmation);
			Button btn_sms_confirmation = (Button) findViewById(R.id.btn_sms_confirmation);
			LinearLayout layoutSMSAndRing = (LinearLayout) findViewById(R.id.layoutSMSAndRing);
			LinearLayout layout_ring = (LinearLayout) findViewById(R.id.layout_ring);
			LinearLayout layout_sms = (LinearLayout) findViewById(R.id.layout_sms);
			ViewUtil.smsRingConfirmForEletric(this, btn_ring_confirmation, btn_sms_confirmation, 
					layoutSMSAndRing, layout_ring, layout_sms,
					ActivityUserSafeAttestation.class,className,map);
			
			LinearLayout ll_ring_sms = (LinearLayout) findViewById(R.id.ll_ring_sms);
			ll_ring_sms.setVisibility(View.VISIBLE);
			
			//SMS模块需要赋值的
			if(ViewUtil.SMSFlag){
				btn_sms = (Button) findViewById(R.id.btn_sms);
				et_pass = (EditText) findViewById(R.id.et_pass);
				et_pay_pass = (EditText) findViewById(R.id.et_pay_pass);
				ViewUtil.showSMS(this, btn_sms, et_pass, et_pay_pass,trxCode,smsParams);
				
				if(!isPayPassFlag) {
					LinearLayout trPayPass_comm = (LinearLayout) findViewById(R.id.trPayPass);
					trPayPass_comm.setVisibility(View.GONE);
					View smsViewLine_comm = findViewById(R.id.smsViewLine);
					smsViewLine_comm.setVisibility(View.GONE);
				}
			}
			
			//RING模块需要赋值的
			if(ViewUtil.RINGFlag){
				et_ring_pass = (EditText) findViewById(R.id.et_ring_pass);
				et_trends_pass = (EditText) findViewById(R.id.et_trends_pass);
				tv_ring_type = (TextView) findViewById(R.id.tv_ring_type);
				tvRingNum = (TextView) findViewById(R.id.tv_ring_num);
				tvRingNum.setText(UserInfo.tokenNo);
				// The account and amount come from "payAccount" and "transferAmout", not "account"
				// and "amount" as in the other init methods.
				ViewUtil.showRINGForPay(this, et_ring_pass, et_trends_pass, tv_ring_type,map.get("payAccount"),map.get("transferAmout"),true);
			}
		}
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(clickListener);
	}
	
	/**
	 * Shared by the confirm button of all three init methods; it checks input in the order SMS
	 * code, pay password, token code, and each blank field stops with its own hint.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(btnCheck()) {
				//选择的是短信
				if(isCommflag){
					String smsPass_comm = et_pass_comm.getText().toString();
					if(StringUtil.isBlank(smsPass_comm)) {
						Common.showHintDialog(context, "请输入短信密码");
						return;
					}else{
						if(isPayPassFlag){
							String payPass_comm = et_pay_pass_comm.getText().toString();
							if(StringUtil.isBlank(payPass_comm)) {
								Common.showHintDialog(context, "请输入支付密码");
								return;
							}else {
								requestWithSMSAndRing("","","",smsPass_comm,payPass_comm);
							}
						}else{
							requestWithSMSAndRing("","","",smsPass_comm,"");
						}
					}
				}else{
					// Token inputs are read only when RINGFlag is set, because the fields are null
					// otherwise.
					String ring_pass_in = ViewUtil.RINGFlag ? et_ring_pass.getText().toString() : "";
					String trends_pass_in = ViewUtil.RINGFlag ? et_trends_pass.getText().toString() : "";
					if(ViewUtil.SMSFlag){
						String smsPass = et_pass.getText().toString();
						if(StringUtil.isBlank(smsPass)) {
							Common.showHintDialog(context, "请输入短信密码");
							return;
						}else {
							if(isPayPassFlag){
								String payPass = et_pay_pass.getText().toString();
								if(StringUtil.isBlank(payPass)) {
									Common.showHintDialog(context, "请输入支付密码");
									return;
								}else {
									requestWithSMSAndRing("","","",smsPass,payPass);
								}
							}else {
								requestWithSMSAndRing("","","",smsPass,"");
							}
						}
					}
					if(ViewUtil.RINGFlag){
						String ring_pass = ring_pass_in;
						String trends_pass = trends_pass_in;
						if(StringUtil.isBlank(trends_pass)) {
							Common.showHintDialog(context, "请输入令牌动态码");
							return;
						}
						
						// tokenType "1" or "2" also needs the token password, which is sent as
						// tokenPassword. For tokenType "3" the stored ViewUtil.challageCode is
						// sent as tokenChallenge instead: with trends_pass "123456" the call is
						// ("", challageCode, "123456", "", "").
						if("1".equals(UserInfo.tokenType) || "2".equals(UserInfo.tokenType)) {
							if(StringUtil.isBlank(ring_pass)) {
								Common.showHintDialog(context, "请输入令牌密码");
								return;
							}else {
								requestWithSMSAndRing(ring_pass,"",trends_pass,"","");
							}
						}else if("3".equals(UserInfo.tokenType)){
							ring_pass = ViewUtil.challageCode;//赋予挑战码
							requestWithSMSAndRing("",ring_pass,trends_pass,"","");
						}
						
						
					}
				}
			}
		}
	};
	
	/**
	 * The five arguments are the token password, challenge, token dynamic code, SMS code and pay
	 * password, with "" for any not used by the chosen method.
	 */
	private void requestWithSMSAndRing(String tokenPassword,String tokenChallenge,String tokenDynamiCode,
			String dynamiCode,String payPass) {
		RequestBaseInfo rbi = requestWithSMSAndRing();
		// The password fields are cleared as soon as the request is taken, after the values were
		// read into the arguments.
		ViewUtil.clearPswEdit(et_pass,et_pay_pass,et_ring_pass,et_trends_pass,et_pass_comm,et_pay_pass_comm);
		// Guards against a subclass returning null or a request without a map.
		if(rbi == null)
			rbi = new RequestBaseInfo();
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();
		// safeType is always the session default, UserInfo.defaultCaType.
		rbi.map.put("safeType", UserInfo.defaultCaType);//默认安全认证方式
		rbi.map.put("tokenPassword", tokenPassword);//令牌密码
		rbi.map.put("tokenChallenge", tokenChallenge);//令牌挑战码
		rbi.map.put("tokenDynamiCode", tokenDynamiCode);//令牌动态码
		rbi.map.put("dynamiCode", dynamiCode);//短信动态码
		// tokenNo is taken from UserInfo.UpTokenNo, not from the UserInfo.tokenNo shown on screen.
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		Common.showLoading(context);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// The reply is handed on without any check; the subclass decides how to
						// handle it.
						resetHandleResponse(responseBaseInfo);
					}
				});
	
	}
	
}
