/*
 * Lets the user add an account by entering a number, an optional alias and a payment password.
 * onCreate asks the base class to check whether trade 002001 is open, and initViewafterCheck then
 * binds the form. A valid submit clears the password field and sends the request. On success ("ec"
 * is "0") it appends the response map to AccountInfo.AccountList and opens the completion screen,
 * passing a summary map and whichever origin flags the launching intent carried. Otherwise it
 * shows the "em" message.
 */
package com.gallalin.ui.acccountManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityAccountAdd extends ActivityBaseBussinessClode {
	CheckBox cb;

	EditText et_pay_password;
	private EditText et_other_name;
	private String mIntentByEletronicl;

	/**
	 * Sent as actionFlag. The checkbox sets "1" when checked and "0" when cleared, and the field
	 * starts at "0", so an untouched box sends "0".
	 */
	String actionFlag = "0";
	private String mIntentBySdtk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_add);

		setTitle(this.getResources().getString(R.string.ACCOUNT_ADD));
		setBtnBack();
		setBtnTitleRight();
		requestCheckBussinessClosed("002001");

		// Forwarded to the completion screen under the key intentByEletronicl, which is the key
		// that screen reads.
		mIntentByEletronicl = getIntent().getStringExtra("intentByEletronic");
	}

	@Override
	public void initViewafterCheck() {
		// The loading indicator left by the open check is dismissed before the form is bound.
		Common.cancelLoading();
		initView();
	}

	private void initView() {
		final EditText et_account = (EditText) findViewById(R.id.et_account);
		et_other_name = (EditText) findViewById(R.id.et_other_name);
		ViewUtil.EditHintGone(et_account);
		ViewUtil.EditHintGone(et_other_name);
		// Alias input is limited through ViewUtil.EditControlChr with a limit of 30.
		ViewUtil.EditControlChr(this, et_other_name, 30);

		et_pay_password = (EditText) findViewById(R.id.et_pay_password);
		ViewUtil.setRandomEdit(this,et_pay_password);

		cb = (CheckBox) findViewById(R.id.cb_add);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					actionFlag = "1";
				}else{
					actionFlag = "0";
				}
			}
		});

		Button btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ViewUtil.hideSysKeyboard(ActivityAccountAdd.this);

				String accountNo = et_account.getText().toString();
				String otherName = et_other_name.getText().toString();
				String passWord = et_pay_password.getText().toString();

				// The account number is checked before the password, so only the first missing
				// field is reported; the alias may stay blank.
				if (StringUtil.isBlank(accountNo)) {
					Common.showHintDialog(ActivityAccountAdd.this, "请输入账号");
				}
				else if (StringUtil.isBlank(passWord)) {
					Common.showHintDialog(ActivityAccountAdd.this, "请输入支付密码");
				} else {

					requestAccAddService(accountNo, otherName, passWord);
				}
			}
		});
	}

	private void requestAccAddService(final String accountNo,
			final String otherName,			
			final String passWord) {
		RequestBaseInfo rbi = null;
		if (rbi == null) {
			rbi = new RequestBaseInfo();
		}
		rbi.map = new HashMap<String, String>();

		rbi.messageID = "OvWqQOGKJuPmZwmIkYov"; // 每个Request要设置一个
		// customerId for this request comes from UserInfo.SSID, not from AccountInfo.accountMap.
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "16";
		rbi.trxCode = "002001";
		rbi.appKey = AccountInfo.accountMap.get("appKey");

		rbi.map.put("accountNo", accountNo);
		rbi.map.put("accountAlias", otherName);
		rbi.map.put("password", passWord);
		rbi.map.put("actionFlag", actionFlag);
		Common.showLoading(this);
		
		/* 调用接口之前请密码框置为空，不向外泄露用户隐私 */
		et_pay_password.setText("");
		// By this point the password field is cleared, and its value exists only in the request
		// map.
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {

						// A response without a map is not handled in this callback.
						if (responseBaseInfo.map != null) {
							if ("0".equals(responseBaseInfo.map.get("ec"))) {

								HashMap<String, String> map = new HashMap<String, String>();

								map.put("accountLastUse",
										responseBaseInfo.map
												.get("accountLastUse"));
								map.put("accountAlias", otherName);
								map.put("accountType",
										responseBaseInfo.map
												.get("accountType"));
								String accountRight = responseBaseInfo.map.get("accountRight");
								if (StringUtil.isBlank(accountRight)) {
									// A blank accountRight defaults to "10000" in the summary map.
									accountRight="10000";
								}
								map.put("accountRight",accountRight);
								// The summary map renames openNode to accountOpenNode. accountNo
								// and accountAlias are taken from the user's input rather than
								// from the response.
								map.put("accountOpenNode",
										responseBaseInfo.map.get("openNode"));
								map.put("accountNo", accountNo);
								map.put("accountFlag",
										responseBaseInfo.map
												.get("accountFlag"));
								map.put("accountName",
										responseBaseInfo.map
												.get("accountName"));

								//添加完成后添加的资金记录放到account_list
								AccountInfo.AccountList.add(responseBaseInfo.map);

								Common.cancelLoading();
								
								Intent intent = new Intent();
								intent.putExtra("map", map);
								intent.putExtra("intentByEletronicl", mIntentByEletronicl);
								// Each origin flag is forwarded only when it is non-blank; the
								// completion screen checks these flags in order to decide where
								// Back leads.
								if (StringUtil.isNotBlank(getIntent().getStringExtra("sdtkAdd"))) {
									intent.putExtra("sdtkAdd",getIntent().getStringExtra("sdtkAdd"));
								}
								if (StringUtil.isNotBlank(getIntent().getStringExtra("sysAdd"))) {
									intent.putExtra("sysAdd",getIntent().getStringExtra("sysAdd"));
								}
								if (StringUtil.isNotBlank(getIntent().getStringExtra("mysysAdd"))) {
									intent.putExtra("mysysAdd",getIntent().getStringExtra("mysysAdd"));
								}
								//手机银行信用卡还款专用add返回
								if (StringUtil.isNotBlank(getIntent().getStringExtra("myxykAdd"))) {
									intent.putExtra("myxykAdd",getIntent().getStringExtra("myxykAdd"));
								}
								intent.setClass(ActivityAccountAdd.this, ActivityAccountAddComplete.class);
								startActivityForResult(intent, 11);
							} else {
								Common.cancelLoading();
								Common.showHintDialog(ActivityAccountAdd.this, responseBaseInfo.map.get("em"));
							}
						}
					}
				});

	}

	/**
	 * When checkBusinessOpen returns false, or the response has no map, the whole page is
	 * hidden.
	 */
	public void checkIsClose(String trxCode) {
		// The request is built for the given trade code through Common. When
		// Common.checkBusinessOpen accepts the response, the form is bound the same way
		// initViewafterCheck does it.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							if (Common
									.checkBusinessOpen(responseBaseInfo,
											ActivityAccountAdd.this,
											ActivityAccountManager.class)) {
								Common.cancelLoading();
								initView();
							} else {
								findViewById(R.id.whole_page)
										.setVisibility(View.GONE);
							}
						} else {
							findViewById(R.id.whole_page)
									.setVisibility(View.GONE);
						}

					}

				});
	}

	/**
	 * Back goes through goback, and returning true consumes every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
