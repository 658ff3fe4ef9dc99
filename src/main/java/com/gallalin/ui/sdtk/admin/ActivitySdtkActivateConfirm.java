/*
 * Activates one electronic-wallet card. The card number arrives in the "sdtkAccountNo" extra, and
 * the user picks an ID type and types the ID number and a password. The confirm button validates
 * these before getOptionResult sends them with trxCode "012008", and iResponse opens
 * ActivitySdtkActivateResult when the reply's ec is "0".
 */
package com.gallalin.ui.sdtk.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestManagerInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/***
 * 激活  确认
 * 
 */
public class ActivitySdtkActivateConfirm extends ActivityBase {
	private TextView tv_sdtk_no;
	private EditText et_card_num; // 证件号
	private EditText et_pwd; // 密码

	private Spinner sp_card_type; // 证件类型

	/**
	 * Set from the spinner text on each selection; the request instead takes its code from
	 * certType.
	 */
	private String cardType = ""; // 证件类型

	private Button btn_confirm; // 激活

	/**
	 * These four hold the values getOptionResult sends; the confirm click fills them just before
	 * the request.
	 */
	String cardNo; // 电子钱包卡号
	String certType; // 证件类型
	String cardNum; // 证件号码
	String pwd; // 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_activate_confirm);
		setTitle(getResources().getString(R.string.SDTK_ACTIVATE));
		setBtnBack();
		setBtnTitleRight();

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		sp_card_type = (Spinner) findViewById(R.id.sp_card_type);
		et_card_num = (EditText) findViewById(R.id.et_card_num);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_sdtk_no = (TextView) findViewById(R.id.tv_sdtk_no);

		initView();
	}

	private void initView() {
		cardNo = getIntent().getStringExtra("sdtkAccountNo");
		tv_sdtk_no.setText(cardNo);

		// The spinner shows CommonInfo.card_type_sdtk, while the code sent is taken from
		// card_type_code_sdtk at the same index, so the two arrays must stay aligned.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner, CommonInfo.card_type_sdtk);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_card_type.setAdapter(aa);
		ViewUtil.EditHintGone(et_card_num);
		ViewUtil.EditHintGone(et_pwd);
		et_pwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewUtil.smsEditHintGone(et_pwd);
				ViewUtil.setRandomEdit(ActivitySdtkActivateConfirm.this, et_pwd);
				// Returning true consumes the touch, so the field's own touch handling doesn't run
				// and input goes through the ViewUtil.setRandomEdit keyboard.
				return true;
			}
		});
		sp_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				cardType = sp_card_type.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivitySdtkActivateConfirm.this);
				cardNum = et_card_num.getText().toString();
				pwd = et_pwd.getText().toString();
				// The password field is cleared as soon as it is read, so after any failed check
				// or rejected request the user has to type it again.
				et_pwd.setText("");
				// The ID number is checked before the password, so with both empty only the ID
				// number prompt appears.
				if (StringUtil.isBlank(cardNum)) {
					Common.showHintDialog(ActivitySdtkActivateConfirm.this, "请输入证件号！");
				} else {
					int indexCer = sp_card_type.getSelectedItemPosition();
					certType = CommonInfo.card_type_code_sdtk[indexCer];
					if (StringUtil.isBlank(pwd))
						Common.showHintDialog(ActivitySdtkActivateConfirm.this, "请输入密码！");
					else {
						getOptionResult();
					}
				}
			}
		});
	}

	private final void getOptionResult() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map made here is replaced by info.getMapActivate() below.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "GgCXNiBfAkMYwxlHXseP";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012008";
		rbi.log_opType = "4";
		RequestManagerInfo info = new RequestManagerInfo();
		info.cardNo = cardNo;
		info.certType = certType;
		info.certNo = cardNum;
		info.password = pwd;
		rbi.map = info.getMapActivate();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, iResponse);
	}
	
	/**
	 * Opens the result screen only when the bank accepts the activation (ec "0"); any other
	 * answer shows the bank's message and stays on this screen.
	 */
	IHandleResponse iResponse= new IHandleResponse() {

		@Override
		public void handleResponse(ResponseBaseInfo responseBaseInfo) {
			// Dismisses the loading indicator shown by getOptionResult before either branch runs.
			Common.cancelLoading();
			if ("0".equals(responseBaseInfo.map.get("ec"))) {
				showResult();
			} else {
				Common.showHintDialog(ActivitySdtkActivateConfirm.this, responseBaseInfo.map.get("em"));
			}
		}
	};

	private final void showResult() {
		Intent intent = new Intent();
		intent.setClass(ActivitySdtkActivateConfirm.this, ActivitySdtkActivateResult.class);
		// Uses request code 11, like the other screens of this flow.
		startActivityForResult(intent, 11);
	}
}
