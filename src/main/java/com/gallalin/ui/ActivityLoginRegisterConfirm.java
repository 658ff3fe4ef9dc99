/*
 * Shows the account details passed in the launching Intent's "map" extra, then collects a login
 * password and an SMS code and submits them. When remindFlag is "1" it asks for the existing
 * online-banking password; when it is "0" it asks for a new password typed twice plus a saved
 * message. initView reads the map and wires both buttons. The confirm click validates input,
 * writes password, saveInfo and confirmCode back into that same map, and hands it to
 * requsetOpenConfirmService, which copies selected keys into a RequestBaseInfo and sends it
 * through RequestManager.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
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

/**
 *注册确认页
 */
public class ActivityLoginRegisterConfirm extends ActivityBase{

	/**
	 * Selects which password branch the confirm click validates; it stays true when remindFlag is
	 * neither "0" nor "1", so the login-password field is used in that case.
	 */
	boolean isRemind = true;

	private EditText et_login_password = null;

	private EditText et_setup_password = null;

	private EditText et_confirm_password = null;
	
	private EditText et_save_info = null;
	
	private EditText et_confirm_code = null;
	
	private TextView tv_card_type = null;
	
	private TextView tv_papers_num = null;

	private TextView tv_phone_num = null;
	
	private TextView tv_bank_account = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_confirm);
		initView();
	}

	private void initView() {
		this.setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		this.setBtnBack();
		this.setBtnTitleRight();

		//注册开户信息
		final HashMap<String, String> map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		// The map is final because both click handlers read it and the confirm handler adds keys
		// to it; a missing "map" extra would throw NullPointerException at the first map.get
		// below.
		tv_card_type = (TextView)findViewById(R.id.tv_card_type);
		tv_papers_num = (TextView)findViewById(R.id.tv_papers_num);
		tv_phone_num = (TextView)findViewById(R.id.tv_phone_num);
		tv_bank_account = (TextView)findViewById(R.id.tv_bank_account);
		// The certificate type is shown through a Common.getBundle lookup under "certType" rather
		// than as the raw code from the map.
		tv_card_type.setText(Common.getBundle("certType", map.get("certType")));
		tv_papers_num.setText(map.get("certNo"));
		tv_phone_num.setText(map.get("phoneNo"));
		tv_bank_account.setText(map.get("accountNo"));
		String remindFlag = map.get("remindFlag");//是否已开通个人网银  0 否  1是
		TableLayout tableNoRemind = (TableLayout)findViewById(R.id.tableNoRemind);
		TableLayout tableRemind = (TableLayout)findViewById(R.id.tableRemind);
		// The two checks are separate ifs. For "0" the new-password table shows; for "1" the
		// existing-password table shows and a two-button dialog opens, whose cancel button leaves
		// through goback while its submit button only keeps the user here.
		if("0".equals(remindFlag)){
			tableNoRemind.setVisibility(View.VISIBLE);
			tableRemind.setVisibility(View.GONE);
			isRemind = false;
		}if("1".equals(remindFlag)){
			tableNoRemind.setVisibility(View.GONE);
			tableRemind.setVisibility(View.VISIBLE);
			isRemind = true;
			Common.showDoubleBtnDialog(ActivityLoginRegisterConfirm.this, "您已开通个人网银，请使用网银登录密码", "确定","返回", new Common.mCustomDialogCallBack() {
				@Override
				public void onSubmit(Dialog dialog) {
				}
				@Override
				public void onCancle() {
					ActivityLoginRegisterConfirm.this.goback();
				}
			});
		}
		et_login_password = (EditText)findViewById(R.id.et_login_password);
		et_setup_password = (EditText)findViewById(R.id.et_setup_password);
		et_confirm_password = (EditText)findViewById(R.id.et_confirm_password);
		ViewUtil.EditHintGone(et_login_password);
		ViewUtil.EditHintGone(et_setup_password);
		ViewUtil.EditHintGone(et_confirm_password);
		et_save_info = (EditText)findViewById(R.id.et_save_info);
		ViewUtil.EditHintGone(et_save_info);
		et_confirm_code = (EditText)findViewById(R.id.et_confirm_code);
		ViewUtil.EditHintGone(et_confirm_code);

		Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SMS code field is cleared before any check, so after a failed validation the
				// user must type it again; both new-password fields are cleared early in the else
				// branch too.
				String confirmCode = et_confirm_code.getText().toString();
				et_confirm_code.setText("");
				String password = "";
				String confirmPassword = "";
				String saveInfo = "";
				if(isRemind){
					password = et_login_password.getText().toString();
					ViewUtil.hideSysKeyboard(et_login_password, ActivityLoginRegisterConfirm.this);
					// In this branch confirmPassword is the same login password, so only the
					// shared 18-character limit below applies to it; the field is cleared only
					// after the blank check passes.
					confirmPassword = et_login_password.getText().toString();
					if (StringUtil.isBlank(password)) {
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "请输入登录密码！");
						return;
					}
					et_login_password.setText("");
				}else{
					password = et_setup_password.getText().toString();
					confirmPassword = et_confirm_password.getText().toString();
					saveInfo = et_save_info.getText().toString();
					et_setup_password.setText("");
					et_confirm_password.setText("");
					ViewUtil.hideSysKeyboard(et_setup_password, et_confirm_password, et_save_info, null, ActivityLoginRegisterConfirm.this);
					if (StringUtil.isBlank(password)) {
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "请输入密码");
						return;
					}
					// Example: "abc12" (5 characters) stops here, while "abc123" passes and then
					// the second entry must be identical to it.
					if(password.length()<6){
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "输入的登录密码不能少于六位!");
						return;
					}
					if (StringUtil.isBlank(confirmPassword)) {
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "请再次确认密码");
						return;
					}
					if(confirmPassword.length()<6){
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "输入的登录密码不能少于六位!");
						return;
					}
					if(!confirmPassword.equals(password)){
						Common.showHintDialog(ActivityLoginRegisterConfirm.this, "两次密码不一致");
						return;
					}
				}
				// This runs for both branches, so a new password is accepted at 6 to 18
				// characters, and an existing login password only needs to be non-blank and at
				// most 18.
				if (confirmPassword.length() > 18) {
					Common.showHintDialog(ActivityLoginRegisterConfirm.this, "密码不能多于18位！");
					return;
				}
				if (StringUtil.isBlank(confirmCode)) {
					Common.showHintDialog(ActivityLoginRegisterConfirm.this, "请输入短信密码");
					return;
				}
				// These three keys are read back by requsetOpenConfirmService; saveInfo stays
				// empty in the existing-password case.
				map.put("password", password);
				map.put("saveInfo", saveInfo);
				map.put("confirmCode", confirmCode);
				requsetOpenConfirmService(map);
			}
		});	

		Button btn_confirm_code = (Button)findViewById(R.id.btn_confirm_code);
		// The SMS button gets a request built from the same map, with et_confirm_code passed
		// alongside.
		ViewUtil.setGetSms(ActivityLoginRegisterConfirm.this, btn_confirm_code, ViewUtil.requstGetTheSmsCodeService(ActivityLoginRegisterConfirm.this, map), et_confirm_code);
	}

	// 开户确认接口
	private void requsetOpenConfirmService(HashMap<String, String> map) {
		RequestBaseInfo rbi = null;

		if (rbi == null)
			rbi = new RequestBaseInfo();

		rbi.map = new HashMap<String, String>();
		// The header values are fixed constants; only customerId varies, taken from certNo.
		rbi.messageID = "rSlTVRotIoIiXudZErlD";
		rbi.appKey = "";
		rbi.customerId = map.get("certNo");
		rbi.log_opType = "11";
		rbi.trxCode = "100003";

		rbi.map.put("certNo", map.get("certNo"));
		rbi.map.put("cstNo", map.get("cstNo"));
		rbi.map.put("openNode", map.get("openNode"));
		rbi.map.put("openDate", map.get("openDate"));
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("accountName", map.get("accountName"));
		// currencyType and usageFlag become empty strings when absent; the other keys are copied
		// as they are, including null values.
		rbi.map.put("currencyType", map.get("currencyType") == null ? "" : map.get("currencyType").toString());
		rbi.map.put("accountType", map.get("accountType"));
		rbi.map.put("accountState", map.get("accountState"));
		rbi.map.put("usageFlag", map.get("usageFlag") == null ? "" : map.get("usageFlag").toString());
		rbi.map.put("certType", map.get("certType"));
		rbi.map.put("accountPassword", map.get("accountPassword"));

		// Both password keys carry the same Common.charsChange result of the single password,
		// because any match with the confirmation entry was already checked on the client.
		rbi.map.put("password", Common.charsChange(map.get("password")));
		rbi.map.put("confirmPassword", Common.charsChange(map.get("password")));
		rbi.map.put("customerMessage", map.get("saveInfo"));
		rbi.map.put("phone", map.get("phoneNo"));

		rbi.map.put("mobileVerifyCode", map.get("confirmCode"));
		rbi.map.put("remindFlag", map.get("remindFlag"));

		// This loading indicator is cancelled in the callback only when the response map is
		// non-null.
		Common.showLoading(ActivityLoginRegisterConfirm.this);

		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					// An ec of "0" means success: UserInfo.SSID is reset to empty and the
					// completion screen starts with request code 11. Any other ec shows the
					// server's em text in a hint dialog.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {

						UserInfo.SSID = "";
						Intent intent = new Intent();
						intent.setClass(ActivityLoginRegisterConfirm.this, ActivityLoginRegisterComplete.class);
						ActivityLoginRegisterConfirm.this.startActivityForResult(intent, 11);

					} else {

						Common.showHintDialog(ActivityLoginRegisterConfirm.this, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}	
}
