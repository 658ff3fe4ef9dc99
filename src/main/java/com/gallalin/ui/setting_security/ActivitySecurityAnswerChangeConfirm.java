/*
 * Second step of changing the security answer, built on the ActivitySafety base, which supplies
 * the electronic-verification views and calls the overridden hooks. initView reads the question
 * and its number from the previous screen and hides the pay-password row. It also registers a UKey
 * listener that signs the question number and answer. btnCheck rejects a blank answer, and
 * requestWithSMSAndRing builds the submit request with actionFlag "2". resetHandleResponse moves
 * to the success screen on ec "0".
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;

import java.util.HashMap;

public class ActivitySecurityAnswerChangeConfirm extends ActivitySafety {
	
	/**
	 * mQuestonNo comes from the "privateQuestionNo" extra; mQuestionAnswer is re-read from the
	 * field in btnCheck and in the UKey listener.
	 */
	private String mQuestonNo,mQuestionAnswer;
	/**
	 * Created empty and handed to initElecSafetyView; nothing in this class adds entries to it.
	 */
	private HashMap<String, String> mapSmsParams;
    private EditText edAnswer;
    private TextView tvQuestion;
	private TableRow mEdtPass;

	private android.view.View mLine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_answer_confirm);
		setTitle(getResources().getString(R.string.SECURITY_QUESTION_CHANGE));
		setBtnTitleRight();
		setBtnBack();
		
		initView();
	}
    private void initView(){
    	tvQuestion = (TextView) findViewById(R.id.tv_mibao);
		edAnswer = (EditText) findViewById(R.id.edit_mibao);
		mapSmsParams = new HashMap<String, String>();

		// Uses transaction code "001012", the same code as every security-question request in
		// these screens.
		initElecSafetyView(this, UserInfo.caType, false, false,
				"001012", "", "", mapSmsParams);
		mEdtPass = (TableRow) findViewById(R.id.trPayPass);
		mLine = (android.view.View) findViewById(R.id.smsViewLine);

		// The pay-password row and its divider line are hidden, so they don't show on this screen.
		mEdtPass.setVisibility(android.view.View.GONE);
		mLine.setVisibility(android.view.View.GONE);
		tvQuestion.setText(getIntent().getStringExtra("privateQuestion"));
		mQuestonNo = getIntent().getStringExtra("privateQuestionNo");
		
		setOnUKeyEditClickListener(new onUKeyEditClickListener() {
		
		@Override
		public void UKeyEditClickListener() {
			// The answer is read at click time so the signature covers whatever text is in the
			// field at that moment. randomNo and mSignData are not declared here and are inherited
			// from ActivitySafety.
			mQuestionAnswer = edAnswer.getText().toString().trim();
			
			randomNo = UkeyManager.getRandomNo();
			//mQuestonNo,mQuestionAnswer,customerId
			mSignData = UkeyManager.getMBWTSignData(mQuestonNo,mQuestionAnswer, AccountInfo.accountMap.get("customerId"),"001012", randomNo);
			
		}
	});
    }
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// ec "0" opens the success screen; any other code shows the server's em message.
		if("0".equals(responseBaseInfo.map.get("ec"))){
			Intent intent = new Intent(ActivitySecurityAnswerChangeConfirm.this,ActivitySecurityAnswerChangeSuccess.class);
			startActivity(intent);
		}else{
			Common.showHintDialog(ActivitySecurityAnswerChangeConfirm.this, responseBaseInfo.map.get("em"));
		}
	}
	@Override
	protected boolean btnCheck() {
		boolean result=true;
		mQuestionAnswer = edAnswer.getText().toString().trim();
		// Returns false and shows a hint asking for the answer when the trimmed answer is blank;
		// otherwise returns true.
		if(StringUtil.isBlank(mQuestionAnswer)){
			Common.showHintDialog(this, "请输入密保答案");
			result = false;
		}
		return result;
	}
	
	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jiHENsQhrgKhJrSXNJuz";
		rbi.log_opType = "11";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("privateQuestionNo", mQuestonNo);
		rbi.map.put("privateQuestionAnswer", edAnswer.getText().toString().trim());
		// actionFlag "2" marks this as the submit step, after the check step in
		// ActivitySecurityAnswChange sent "1" for the same trxCode.
		rbi.map.put("actionFlag", "2");
		return rbi;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through goback(); every other key returns false and
		// is left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		} else {
			return false;
		}
	}
}
