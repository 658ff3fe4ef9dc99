/*
 * Lets a user replace an existing security question and answer. On creation it hides the
 * payment-password row and its divider, sets up the ActivitySafety signing controls, and asks the
 * server for the list of questions. The reply fills two parallel lists, question text and question
 * number, and these back the spinner. The overridden hooks btnCheck, requestWithSMSAndRing and
 * resetHandleResponse check the answer, build the change request with both the new and the old
 * question number, and open the change-success screen when the reply's "ec" is "0". When the U-key
 * PIN field is tapped, the sign data is built from the same selected number and answer.
 */
package com.gallalin.ui.setting_security;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新重置密保问题的实现类
 * 
 */
public class ActivitySecurityQuestionChangeReset extends ActivitySafety {
	// 密保答案输入框
	private EditText mAnswer;
	// 下拉密保问题选中项
	private String mSelectNum = null;			
	//问题列表
	private List<String> questionList;
	//问题编号列表
	private List<String> mNumList;
	//选项值
	private Spinner spinner;	
	//问题适配器
	private ArrayAdapter<String> mspAdapter;
	// 密保答案
	private String mQuestionAnswer;			
	private TableRow mEdtPass;
	//电子签名
	private HashMap<String, String> mapSmsParams;
	private View mLine;
	/**
	 * Question number taken from the starting Intent's "questionNo" extra; it is sent as
	 * "oldPrivateQuestionNo" next to the newly chosen number.
	 */
	private String oldQuestionNo;			

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.security_question_setting);

		this.setTitle(this.getResources().getString(R.string.SECURITY_QUESTION_RESET));
		this.setBtnTitleRight();
		this.setBtnBack();

		initView();
		initData();
	}

	private void initView() {
		spinner = (Spinner)findViewById(R.id.sp_questionList);
		mAnswer = (EditText)findViewById(R.id.edit_mibao);
		//电子签名，查询密保问题不需要
		mapSmsParams = new HashMap<String, String>();
		mEdtPass = (TableRow) findViewById(R.id.trPayPass);
		mLine = findViewById(R.id.smsViewLine);
		
		mEdtPass.setVisibility(View.GONE);
		mLine.setVisibility(View.GONE);
		// Passes the same trxCode "001012" that both requests and the U-key sign data use;
		// mapSmsParams is passed empty.
		initElecSafetyView(ActivitySecurityQuestionChangeReset.this, UserInfo.caType, false , false ,"001012",
				"",    ""  ,   mapSmsParams);
		// The U-key signs when its PIN field is tapped, so the sign data (a fresh random number, the
		// selected number, the trimmed answer and accountMap's "customerId") is built then.
		setOnUKeyEditClickListener(new onUKeyEditClickListener() {
			@Override
			public void UKeyEditClickListener() {
				randomNo = UkeyManager.getRandomNo();
				mSignData = UkeyManager.getMBWTSignData(mSelectNum, mAnswer.getText().toString().trim(),
						AccountInfo.accountMap.get("customerId"), "001012", randomNo);
			}
		});
	}

	private void initData() {
		// getStringExtra gives null when the caller put no "questionNo" extra, and that null then
		// goes into the change request unchanged.
		oldQuestionNo = this.getIntent().getStringExtra("questionNo");
		questionList = new ArrayList<String>();
		mNumList = new ArrayList<String>();

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		// Header of the question-list query; the change request later fills the same fields but
		// with its own messageID and log_opType.
		rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
		rbi.log_opType = "4";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;

		// 设置报文的其他参数
		rbi.map.put("actionFlag", "0");

		// The callback dismisses this loading dialog before anything else, on success and on error
		// alike.
		Common.showLoading(ActivitySecurityQuestionChangeReset.this);

		RequestManager.getInstance().requestBaseInfo(rbi,	new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Only an "ec" of "0" counts as success. Any other value, including a missing one,
				// shows the server's "em" text, and the spinner never gets an adapter.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					String data = responseBaseInfo.map.get("question");
					try {
						// "question" holds a JSON array of objects. Element i adds its text to
						// questionList[i] and its number to mNumList[i], which is what lets
						// onItemSelected map a spinner position straight to a number. If parsing
						// fails partway, the entries read so far remain and the spinner is still
						// built from them.
						JSONArray jsonArray = new JSONArray(data);
						int iSize = jsonArray.length();
						for (int i = 0; i < iSize; i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							questionList.add(jsonObj.getString("privateQuestion"));
							mNumList.add(jsonObj.getString("privateQuestionNo"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initSpinnerData();
				} else {
					Common.showHintDialog(ActivitySecurityQuestionChangeReset.this, responseBaseInfo.map.get("em"));
				}
			}
		});

		
	}

	private void initSpinnerData() {
		// The adapter wraps questionList itself, so the spinner rows are exactly the parsed
		// question texts in server order.
		mspAdapter = new ArrayAdapter<String>(ActivitySecurityQuestionChangeReset.this,
				android.R.layout.simple_spinner_item, questionList);
		mspAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mspAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes both parallel lists; mSelectNum stays null until the
				// spinner reports a selection.
				mSelectNum = mNumList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	// --------------------------发送短信--------------------------------//

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		Common.cancelLoading();
		// A success reply opens the change-success screen; otherwise the server's "em" text is
		// shown and the user stays on this form.
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(this,ActivitySecurityQuestionChangeSuccess.class);
			this.startActivity(intent);
		} else {
			Common.showHintDialog(ActivitySecurityQuestionChangeReset.this, responseBaseInfo.map.get("em"));
		}
	}

	@Override
	protected boolean btnCheck() {
		// requestWithSMSAndRing reads mQuestionAnswer, so it holds the answer only after this
		// check has run. An answer of only spaces trims to empty and fails.
		mQuestionAnswer = mAnswer.getText().toString().trim();
		boolean result = true;
		if(StringUtil.isBlank(mQuestionAnswer)){
			result = false;
			Common.showHintDialog(ActivitySecurityQuestionChangeReset.this, "请输入密保答案");
		}
		return result;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		// 设置报文基本参数
		rbi.messageID = "XLHiJiQlaAutHuJyRbAP";
		// Unlike the question query, this request uses log_opType "11" and actionFlag "2" and
		// carries both the new and the old question number.
		rbi.log_opType = "11";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;

		// 设置报文的其他参数
		rbi.map.put("privateQuestionNo", mSelectNum);
		rbi.map.put("oldPrivateQuestionNo", oldQuestionNo);
		rbi.map.put("privateQuestionAnswer", mQuestionAnswer);
		rbi.map.put("actionFlag", "2");
		return rbi;
	}
	
	// 当按返回物理按钮的响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback(); the method returns false for every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goback();
		}
		return false;
	}
}
