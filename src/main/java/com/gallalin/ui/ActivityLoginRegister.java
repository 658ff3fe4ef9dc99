/*
 * Runs the two-tab registration screen: the own-bank tab (bankFlag "0") and the other-bank tab
 * (bankFlag "1") each show their own TableLayout form, and the radio group swaps them. The Next
 * button reads both forms, requires the agreement checkbox, then hands off to checkOwnBank or
 * checkOtherBank according to bankFlag. Own-bank input that passes its checks is sent to the
 * server by requestConfirmAccount, which opens the confirm screen only on ec "0". Other-bank input
 * is passed straight to its confirm activity. The isOwnBank and isOtherBank flags, which
 * checkBussinessClosed sets from the server, hide Next and show the notice on a closed tab.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.regit.ActivityOtherBankRegitConfirm;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.Arrays;
import java.util.HashMap;

public class ActivityLoginRegister extends ActivityBase {

	private RadioGroup tabs;

	private TableLayout tlOwnBankRegit;
	private TableLayout tlOtherBankRegit;
	private RelativeLayout rlContent;

	/**
	 * Holds "0" for own-bank or "1" for other-bank, and only the tab listener sets it; the Next
	 * handler branches on it.
	 */
	private String bankFlag;

	EditText editIdcard;
	EditText editCusName;
	EditText editPhoneNum;
	private TextView mtvVailDate;

	CheckBox cb_read;
	EditText et_papers_num;
	EditText et_phone_num;
	EditText et_bank_account;
	EditText et_password;
	TextView tv_spanableInfo;
	TextView sp_card_type;
	private Button btnNext;

	String[] card_type = { "公民身份证", "军官证", "解放军文职干部证", "警官证", "解放军士兵证",
			"户口簿", "(港、澳)回乡证、通行证", "(台)通行证、其他有效旅行证", "(外国)护照", "(中国)护照",
			"武警士兵证", "军事院校学员证", "军官退休证", "文职干部退休证", "离退休干部荣誉证", "其他", };

	/**
	 * Default selection is the first card type; inPutInfo resets it together with its code.
	 */
	String card_typeStr = card_type[0];
	String card_typeNum = "0";

	private String trxCodeOwnBank = "100003";
	private String trxCodeOtherBank = "100000";
	private String notice;
	/**
	 * True means that tab is open; false hides btnNext whenever that tab is selected.
	 */
	private boolean isOwnBank = true;
	private boolean isOtherBank = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		tabs = (RadioGroup) findViewById(R.id.tabs);
		tlOwnBankRegit = (TableLayout) findViewById(R.id.tl_ownbank_regit);
		tlOtherBankRegit = (TableLayout) findViewById(R.id.tl_otherbank_regit);
		tlOwnBankRegit.setVisibility(View.VISIBLE);
		tlOtherBankRegit.setVisibility(View.GONE);
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		// btnNext must be bound before the tab listener below, because the listener changes its
		// visibility.
		btnNext = (Button) findViewById(R.id.btn_next);
		bankFlag = "0";

		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every tab is greyed first, so that only the selected one is turned white below.
				for (int i = 0; i < tabs.getChildCount(); i++) {
					((RadioButton) tabs.getChildAt(i)).setTextColor(getResources()
							.getColor(R.drawable.gray));
				}
				switch (checkedId) {
				case R.id.rb_ownBank:
					bankFlag = "0";
					((RadioButton) tabs.getChildAt(0)).setTextColor(getResources()
							.getColor(R.drawable.white));
					tlOwnBankRegit.setVisibility(View.VISIBLE);
					tlOtherBankRegit.setVisibility(View.GONE);
					// On a closed tab the notice pops up and Next is hidden, so that tab's form
					// cannot be submitted.
					if(!isOwnBank){
						Common.showHintDialog(ActivityLoginRegister.this, notice);
						btnNext.setVisibility(View.GONE);
					}else{
						btnNext.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.rb_otherBank:
					bankFlag = "1";
					tlOwnBankRegit.setVisibility(View.GONE);
					tlOtherBankRegit.setVisibility(View.VISIBLE);
					((RadioButton) tabs.getChildAt(1)).setTextColor(getResources()
							.getColor(R.drawable.white));
					if(!isOtherBank){
						Common.showHintDialog(ActivityLoginRegister.this, notice);
						btnNext.setVisibility(View.GONE);
					}else{
						btnNext.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		});
		((RadioButton) tabs.getChildAt(0)).setChecked(true);
		isOwnBank = true;
		isOtherBank = true;
		// initView binds the fields and the Next handler before any click can read them; inPutInfo
		// then sets up the card-type picker.
		initView();
		inPutInfo();
	}

	private void checkBussinessClosed(){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "mEGNBokHHKBxpOvWtDpM";
		rbi.customerId = "";
		rbi.srcChannel = "MBC";
		rbi.appKey="";
		rbi.log_opType = "4";
		rbi.trxCode = "";
		rbi.defaultCaType = "";
		Common.showLoading(ActivityLoginRegister.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
			@Override
			public void handleResponse(
					ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Any ec other than "0" shows the server's em text and leaves both flags
				// unchanged.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					// first digit: own-bank registration closed, second digit: other-bank registration closed
					String isClosed = responseBaseInfo.map.get("isClosed");
					// For "01" or "10" the notice is saved so the tab listener can show it when
					// the closed tab is picked; a value outside these four changes nothing.
					if("00".equals(isClosed)){
						isOwnBank = true;
						isOtherBank = true;
						initView();
						inPutInfo();
					}else if("01".equals(isClosed)){
						isOwnBank = true;
						isOtherBank = false;
						notice = responseBaseInfo.map.get("notice");
						initView();
						inPutInfo();
					}else if("10".equals(isClosed)){
						isOwnBank = false;
						isOtherBank = true;
						notice = responseBaseInfo.map.get("notice");
						initView();
						inPutInfo();
					}else if("11".equals(isClosed)){
						isOwnBank = false;
						isOtherBank = false;						
						// With both kinds of registration closed, the form is hidden and the user
						// is sent back to the login screen with the notice.
						rlContent.setVisibility(View.GONE);
						ViewUtil.goback(responseBaseInfo.map.get("notice"), ActivityLoginRegister.this, ActivityLogin.class);
					}
				}else{
					Common.showHintDialog(ActivityLoginRegister.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen becomes visible, setting the shared forget-password flag and
		// hiding the shared tab bar.
		UserInfo.isforgetpassword = true;
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}

	private void inPutInfo() {
		sp_card_type = (TextView) findViewById(R.id.sp_card_type);
		card_typeStr = card_type[0];
		card_typeNum = CommonInfo.card_type_code[0];
		sp_card_type.setText(card_typeStr);
		initPopWindow(this, "请选择证件类型", 0, Arrays.asList(card_type),
				new onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						Common.log(data + "------------" + position);
						card_typeStr = data;
						// position indexes both the displayed list and card_type_code, so the two
						// arrays must line up entry by entry; picking the second entry stores
						// card_type_code[1].
						card_typeNum = CommonInfo.card_type_code[position];
						sp_card_type.setText(card_typeStr);
					}
				});
		sp_card_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
	}

	private void initView() {
		initOwnBankView();
		initOtherBankView();
		btnNext.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String papers_numStr = et_papers_num.getText().toString();
				String phone_numStr = et_phone_num.getText().toString();
				String bank_accountStr = et_bank_account.getText().toString();
				String passwordStr = et_password.getText().toString();
				// The password field is cleared as soon as it is read, so the user has to retype
				// it even when validation then fails.
				et_password.setText("");
				ViewUtil.hideSysKeyboard(et_papers_num, et_phone_num,
						et_bank_account, et_password, ActivityLoginRegister.this);
				
				String idcard = editIdcard.getText().toString().trim();
				String cusName = editCusName.getText().toString().trim();
				String phoneNum = editPhoneNum.getText().toString().trim();
				String vailData = mtvVailDate.getText().toString().trim();
				// The agreement check gates both tabs before any per-tab validation runs.
				if (!cb_read.isChecked()) {
					Common.showHintDialog(ActivityLoginRegister.this, "您未同意协议！");
				} else {
					if("0".equals(bankFlag)){
						checkOwnBank(papers_numStr, phone_numStr, bank_accountStr, passwordStr);
					}else{
						checkOtherBank(idcard, cusName, phoneNum,  vailData);
					}
				}
			}
		});
	}

	private void initOwnBankView() {
		et_papers_num = (EditText) findViewById(R.id.et_papers_num);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_bank_account = (EditText) findViewById(R.id.et_bank_account);
		et_password = (EditText) findViewById(R.id.et_password);
		ViewUtil.EditHintGone(et_papers_num);
		ViewUtil.EditHintGone(et_phone_num);
		ViewUtil.EditHintGone(et_bank_account);
		ViewUtil.setRandomEdit(this, et_password);
		setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLoginRegister.this);
				UserInfo.SSID="";
				ViewUtil.hideSysKeyboard(et_papers_num, et_phone_num,
						et_bank_account, et_password, ActivityLoginRegister.this);
				goback();
				ViewUtil.hideSysKeyboard(ActivityLoginRegister.this);
				gobackWithRadioGroupGone();
			}
		});
		cb_read = (CheckBox) findViewById(R.id.cb_confirm);
		tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		tv_spanableInfo.setText(getClickableSpan());
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * initView runs this after initOwnBankView, so its setTitle and setBtnBack calls are the last
	 * ones made.
	 */
	protected void initOtherBankView() {
		setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		setBtnBack(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				UserInfo.SSID = "";
				ViewUtil.hideSysKeyboard(ActivityLoginRegister.this);
				gobackWithRadioGroupGone();
			}
		});
		editIdcard = (EditText) findViewById(R.id.edit_idcard);
		editCusName = (EditText) findViewById(R.id.edit_cus_name);
		editPhoneNum = (EditText) findViewById(R.id.edit_phone_num);
		
		mtvVailDate=(TextView) findViewById(R.id.tv_avildate);
		ImageView imgAvailDate=(ImageView) findViewById(R.id.iv_avildate_date);
		// The date picker writes into mtvVailDate, and checkOtherBank reads the expiry date back
		// from that text.
		ViewUtil.setDatePickerButton(this, mtvVailDate, imgAvailDate);
		
		ViewUtil.EditHintGone(editIdcard);
		ViewUtil.EditHintGone(editCusName);
		ViewUtil.EditHintGone(editPhoneNum);
	}
	
	protected void checkOwnBank(String papers_numStr, String phone_numStr,
			String bank_accountStr, String passwordStr){
		// Checks run in a fixed order and only the first failure is shown.
		if (StringUtil.isBlank(papers_numStr)) {
			Common.showHintDialog(ActivityLoginRegister.this, "证件号不能为空！");
		} else if (StringUtil.isBlank(phone_numStr)) {
			Common.showHintDialog(ActivityLoginRegister.this, "手机号不能为空！");
		} else if (phone_numStr.length() == 11 && ("1".equals(phone_numStr.substring(0, 1)))){
			if (StringUtil.isBlank(bank_accountStr)) {
				Common.showHintDialog(ActivityLoginRegister.this, "银行账号不能为空！");
			} else if (StringUtil.isBlank(passwordStr)) {
				Common.showHintDialog(ActivityLoginRegister.this, "密码不能为空！");
			} else if (passwordStr.length()<6) {
				Common.showHintDialog(ActivityLoginRegister.this, "输入的登录密码不能少于六位!");
			} else if (passwordStr.length()!=6) {
				Common.showHintDialog(ActivityLoginRegister.this, "密码只能为6位！");
			} else if (!cb_read.isChecked()) {
				Common.showHintDialog(ActivityLoginRegister.this, "请阅读协议并同意！");
			} else if ("公民身份证".equals(card_typeStr) && !Common.isRightIdentityNum(papers_numStr)) {
				Common.showHintDialog(ActivityLoginRegister.this, "您输入的证件号码有误！");
			} else {
				requestConfirmAccount(card_typeNum, papers_numStr,
						phone_numStr, bank_accountStr, passwordStr);
			}
		}else {
			Common.showHintDialog(ActivityLoginRegister.this, Common.getDict("mobileStyleError"));
		}
	}

	protected void checkOtherBank(String idcard,String cusName, String phoneNum,String avilDate) {
		if(StringUtil.isBlank(idcard)){
			Common.showHintDialog(ActivityLoginRegister.this, "请输入证件号码");
		}else if(StringUtil.isBlank(cusName)){
			Common.showHintDialog(ActivityLoginRegister.this, "请输入姓名");
		}else if(StringUtil.isBlank(phoneNum)){
			Common.showHintDialog(ActivityLoginRegister.this, "请输入11位手机号");
		}else if(!Common.isRightIdentityNum(idcard)){
			Common.showHintDialog(ActivityLoginRegister.this, "您输入的证件号码有误！");
		}else if (Common.isFailPhoneNumber(phoneNum)) {
			Common.showHintDialog(this, "您输入的为非法手机号码");
		}else if(Common.isExistSpecial(cusName)){
			Common.showHintDialog(this, "您输入的姓名为非法字符");
		}else if(StringUtil.isBlank(avilDate)){
			Common.showHintDialog(this, "请输入证件到期日");
		} else{
			Intent intent = new Intent(this,ActivityOtherBankRegitConfirm.class);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("idcard", idcard);
			map.put("cusName", cusName);
			map.put("phoneNum", phoneNum);
			// Every "-" is removed, so a dashed date from the picker is passed on as digits only
			// under the "validate" key.
			avilDate=avilDate.replace("-", "");
			map.put("validate", avilDate);
			intent.putExtra("map", map);
			startActivity(intent);			
		}
		
	}

	private void requestConfirmAccount(final String certType,
			final String certNo, final String phone, final String accountNo,
			final String accountPassword) {
		// The password field is cleared again before the request goes out, so the typed value
		// survives only in accountPassword.
		if (et_password != null) {
			et_password.setText("");
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "MqNFureVEblARvnwIHko";
		rbi.appKey="";
		rbi.customerId="";
		rbi.log_opType = "4";
		rbi.trxCode = "100003";
		rbi.map.put("certType", certType);
		rbi.map.put("certNo", certNo);
		rbi.map.put("phone", phone);
		rbi.map.put("accountNo", accountNo);
		// accountName is sent empty and flag is fixed at "1" for this request.
		rbi.map.put("flag", "1");
		rbi.map.put("accountName", "");
		rbi.map.put("accountPassword", accountPassword);
		Common.showLoading(ActivityLoginRegister.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (responseBaseInfo.map != null) {
							// Only ec "0" goes on to the confirm screen. Every other ec shows
							// the server's em text.
							if ("0".equals(responseBaseInfo.map.get("ec"))) {
								et_password.setText("");
								Common.cancelLoading();
								// The inputs are added to the server's own response map, so the
								// confirm screen gets both; the phone goes under "phoneNo", not
								// "phone".
								HashMap<String, String> map = responseBaseInfo.map;
								map.put("phoneNo", phone);
								map.put("certType", certType);
								map.put("certNo", certNo);
								map.put("accountNo", accountNo);
								map.put("accountPassword", accountPassword);
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.setClass(ActivityLoginRegister.this,
										ActivityLoginRegisterConfirm.class);
								startActivityForResult(intent, 11);
							} else {
								Common.showHintDialog(ActivityLoginRegister.this,
										responseBaseInfo.map.get("em"));
							}
						} else {
							et_password.setText("");
							Common.cancelLoading();
							Common.showHintDialog(ActivityLoginRegister.this,
									"验证失败！");
						}
					}
				});
	}
	/**
	 * Lets a plain View.OnClickListener serve as a ClickableSpan by forwarding the span's onClick
	 * to it.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	private SpannableString getClickableSpan() {

		final Intent intent = new Intent();
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				intent.setClass(ActivityLoginRegister.this,
						ActivityRegisterAgreeMent.class);
				// Tapping the agreement text opens the agreement screen with request code 11, the
				// same code the confirm screen uses.
				startActivityForResult(intent, 11);
			}
		};

		SpannableString spanableInfo = new SpannableString("我已阅读并同意《示例机构电子银行个人客户服务协议》");

		// The prefix "我已阅读并同意" is seven characters, so the clickable range starts at the opening
		// bracket and runs to the end of the agreement title.
		int start = 7;
		int end = spanableInfo.length();
		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserInfo.SSID="";
			gobackWithRadioGroupGone();
		}
		// Returns true for every key code, so no key reaches the default handling; only Back does
		// anything, clearing SSID and going back.
		return true;
	}

}
