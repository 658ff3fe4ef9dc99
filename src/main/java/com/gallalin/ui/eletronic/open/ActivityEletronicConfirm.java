/*
 * Drives the last step of opening an account. It collects a payment password, its confirmation, an
 * SMS code and, when needed, a security question with its answer, then submits them. On creation
 * it asks the server whether a security question already exists. If none does, it shows the
 * question block and loads the question list into the spinner. The confirm button runs
 * creatSecurity, which first registers the chosen question and answer when needed and calls
 * openEleAccount only after that succeeds. A successful open passes the server reply to
 * ActivityAccountOpeningResult.
 */
package com.gallalin.ui.eletronic.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseSms;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认开散户界面
 */
public class ActivityEletronicConfirm extends ActivityBaseSms {

	/**
	 * Payment password and its confirmation. openEleAccount trims and sends both, and clears both
	 * after every reply, whether it succeeded or not.
	 */
	private EditText meditPaypass;
	private EditText meditRepaypass;

	/**
	 * Filled from the launching intent's "map" extra. openEleAccount sends its emplyeeNum, address
	 * and job entries as checkBranch, address and professional.
	 */
	public HashMap<String, String> map;

	/**
	 * Stays false unless the status query reports a privateQuestionState other than "0". While it
	 * is false, creatSecurity must register a question and answer before the account is opened.
	 */
	private boolean privateQuestionState = false;

	private LinearLayout mMiBaoLayout;
	private EditText editAnswer;
	private Spinner mbQuestion;
	private ArrayAdapter<String> adpter;
	private List<String> mNumList;
	private List<String> questionList;
	private String mSelectNum;
	private RelativeLayout relative_check;
	private CheckBox mCheck;
	/**
	 * Sent as the request's flag field. openEleAccount recomputes it from mCheck on every submit,
	 * so the "0" set in initView is always overwritten before it is sent.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.electronic_open_confirm);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitle(getResources().getString(
				R.string.ELETRONNIC_TITLE));
		initData("001007", false);
		initView();
		getOldSecurity();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		mbQuestion = (Spinner) findViewById(R.id.mb_question);
		editAnswer = (EditText) findViewById(R.id.mb_answer);
		mMiBaoLayout = (LinearLayout) findViewById(R.id.ll_mibao);

		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		meditPaypass = (EditText) findViewById(R.id.edit_paypass);
		meditRepaypass = (EditText) findViewById(R.id.edit_repaypass);

		LinearLayout layout_mibao = (LinearLayout) findViewById(R.id.tl_setpass);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		relative_check = (RelativeLayout) findViewById(R.id.relative_check);
		mCheck = (CheckBox) findViewById(R.id.cb_internal);

		// The checkbox row shows only when openChannel is non-blank and its first character is
		// "1". For example, "1A" shows the row, while "2A" or a blank value hides it.
		String openType = AccountInfo.accountMap.get("openChannel");
		if ((StringUtil.isNotBlank(openType))
				&& (openType.substring(0, 1).equals("1"))) {
			relative_check.setVisibility(View.VISIBLE);
		} else {
			relative_check.setVisibility(View.GONE);
			flag = "0";
		}

		ViewUtil.setRandomEdit(this, meditPaypass);
		ViewUtil.setRandomEdit(this, meditRepaypass);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creatSecurity();
			}
		});

	}

	/**
	 * Queries the security-question status with actionFlag "1". An ec of "0" together with
	 * privateQuestionState "0" means no question is set yet, so the question block is shown and
	 * the list is loaded. Any other state marks this step as already done. A non-zero ec shows the
	 * server message em.
	 */
	private void getOldSecurity() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
		rbi.log_opType = "4";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("actionFlag", "1");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();

				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					if (responseBaseInfo.map.get("privateQuestionState").equals(
							"0")) {
						privateQuestionState = false;
						mMiBaoLayout.setVisibility(View.VISIBLE);
						initData();
					} else {
						privateQuestionState = true;
					}
				} else {
					Common.showHintDialog(ActivityEletronicConfirm.this,
							responseBaseInfo.map.get("em"));
				}
			}
		});
	}

	/**
	 * Loads the selectable questions with the same trxCode but actionFlag "0". The question entry
	 * holds a JSON array whose objects carry privateQuestion and privateQuestionNo. Both values
	 * are appended in step, so index i in questionList and mNumList describe the same question. A
	 * parse error is only printed and leaves the spinner without an adapter.
	 */
	private void initData() {
		questionList = new ArrayList<String>();
		mNumList = new ArrayList<String>();
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
		rbi.log_opType = "4";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.map.put("actionFlag", "0");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();

				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					String data = responseBaseInfo.map.get("question");
					JSONArray jsonArray;

					try {
						jsonArray = new JSONArray(data);
						int iSize = jsonArray.length();

						for (int i = 0; i < iSize; i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							questionList.add(jsonObj
									.getString("privateQuestion"));
							mNumList.add(jsonObj.getString("privateQuestionNo"));
						}
						initSpinnerData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Common.showHintDialog(ActivityEletronicConfirm.this,
							responseBaseInfo.map.get("em"));
				}
			}
		});

	}

	/**
	 * The listener maps the selected position back into mNumList to set mSelectNum, which depends
	 * on the two lists staying index-aligned.
	 */
	private void initSpinnerData() {
		adpter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, questionList);
		adpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mbQuestion.setAdapter(adpter);
		mbQuestion
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View v,
							int postion, long id) {
						mSelectNum = mNumList.get(postion);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Starts on the first question, whose number the listener then records in mSelectNum.
		mbQuestion.setSelection(0);
	}

	/**
	 * When no question is registered, a non-blank trimmed answer is required. It is sent with
	 * mSelectNum and actionFlag "0", and the account is opened only after an ec of "0". A blank
	 * answer shows a prompt and sends nothing. When a question already exists, the account is
	 * opened directly.
	 */
	private void creatSecurity() {
		if (privateQuestionState == false) {
			RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null) {
				rbi.map = new HashMap<String, String>();
			}

			rbi.messageID = "HDTmAnRrTjUuNaaAaTeb";
			rbi.log_opType = "11";
			rbi.trxCode = "001012";
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			rbi.customerId = UserInfo.SSID;
			rbi.map.put("privateQuestionNo", mSelectNum);
			if (StringUtil.isNotBlank(editAnswer.getText().toString().trim())) {
				rbi.map.put("privateQuestionAnswer", editAnswer.getText()
						.toString().trim());
				rbi.map.put("actionFlag", "0");

				Common.showLoading(this);
				RequestManager.getInstance().requestBaseInfo(rbi,
						new IHandleResponse() {

							@Override
							public void handleResponse(
									ResponseBaseInfo responseBaseInfo) {
								Common.cancelLoading();
								if ("0".equals(responseBaseInfo.map.get("ec"))) {
									openEleAccount();

								} else {
									Common.showHintDialog(
											ActivityEletronicConfirm.this,
											responseBaseInfo.map.get("em"));
								}
							}
						});
			} else {
				Common.showHintDialog(this, "请输入密保答案");
			}
		} else {
			openEleAccount();
		}
	}

	/**
	 * Checks the payment password, its confirmation and the inherited SMS field meditSms in that
	 * order, and stops at the first blank one with a prompt. The request is sent only when all
	 * three are filled. Identity fields come from AccountInfo.accountMap, and accountType is fixed
	 * to "C".
	 */
	private void openEleAccount() {
		if (mCheck.isChecked()) {
			flag = "1";
		} else {
			flag = "0";
		}

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "bTEWHRGjFHOcahaQDJTU";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001007";
		rbi.log_opType = "16";
		rbi.map.put("certNo", AccountInfo.accountMap.get("certNo"));
		rbi.map.put("certType", AccountInfo.accountMap.get("certType"));
		rbi.map.put("accountName",
				AccountInfo.accountMap.get("customerNameCN"));
		rbi.map.put("Mobile", AccountInfo.accountMap.get("customerMobile"));
		rbi.map.put("accountType", "C");
		if (StringUtil.isNotBlank(meditPaypass.getText().toString().trim())) {
			rbi.map.put("password", meditPaypass.getText().toString().trim());
			if (StringUtil
					.isNotBlank(meditRepaypass.getText().toString().trim())) {
				rbi.map.put("confirmPassword", meditRepaypass.getText()
						.toString().trim());
				rbi.map.put("checkBranch", map.get("emplyeeNum"));
				rbi.map.put("address", map.get("address"));
				rbi.map.put("professional", map.get("job"));
				rbi.map.put("flag", flag);
				if (StringUtil.isNotBlank(meditSms.getText().toString().trim())) {
					rbi.map.put("dynamiCode", meditSms.getText().toString()
							.trim());
					rbi.map.put("Mobile",
							AccountInfo.accountMap.get("customerMobile"));
					Common.showLoading(this);
					RequestManager.getInstance().requestBaseInfo(rbi,
							new IHandleResponse() {
								@Override
								public void handleResponse(
										ResponseBaseInfo responseBaseInfo) {
									Common.cancelLoading();
									// Both password fields are cleared before ec is checked, so
									// after a failure the user must enter them again.
									meditPaypass.setText("");
									meditRepaypass.setText("");
									if ("0".equals(responseBaseInfo.map.get("ec"))) {
										Intent intent = new Intent(
												ActivityEletronicConfirm.this,
												ActivityAccountOpeningResult.class);
										// The whole reply map is forwarded as the "map" extra for
										// the result screen.
										intent.putExtra("map",
												responseBaseInfo.map);
										startActivity(intent);
									} else {
										Common.showHintDialog(
												ActivityEletronicConfirm.this,
												responseBaseInfo.map.get("em"));
									}
								}
							});
				} else {
					Common.showHintDialog(this, "请输入短信验证码");
				}
			} else {
				Common.showHintDialog(this, "请输入确认支付密码");
			}
		} else {
			Common.showHintDialog(this, "请输入支付密码");
		}
	}
}
