/*
 * Lets the user answer their security question before resetting the payment password. onCreate
 * takes the account list and index from the intent, or from AccountBeen when no list was passed.
 * initView wires the button and initData requests the question. The reply sets the shared fields
 * question and questionNo, which the button's request sends back together with the typed answer.
 * Until that first reply arrives, questionNo is still null. A successful check passes the list,
 * index and question on to ActivityEletronicAcForgetPsConfirm.
 */
package com.gallalin.ui.eletronic.passmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEletronicAcForgetPsInput extends ActivityBase {
	private TextView tvQuestion;
	private String question;
	private String questionNo;

	public List<HashMap<String, String>> listAccounts;

	// 账户序号
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.eletronic_ac_ps_forget_input);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONIC_AC_PS_FORGET);

		// When the "list" extra is missing, the index extra is ignored as well, and both values
		// come from AccountBeen.
		listAccounts = (List<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		currentIndex = getIntent().getIntExtra("accountIndex", 0);

		if (listAccounts == null) {
			listAccounts = AccountBeen.getAccountList();
			currentIndex = AccountBeen.getAccountIndex();
		}

		initView();
		initData();
	}

	private void initView() {
		tvQuestion = (TextView) findViewById(R.id.tv_mibao);

		final EditText editMiBao = (EditText) findViewById(R.id.edit_mibao);
		Button btnNextStep = (Button) findViewById(R.id.btn_next_step);

		btnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestBaseInfo rbi = new RequestBaseInfo();
				// The map is created only if the new RequestBaseInfo left it null, so the put
				// calls below have a map to write into.
				if (rbi.map == null) {
					rbi.map = new HashMap<String, String>();
				}
				rbi.messageID = "HDTmAnRrTjUuNaaAaTeb";
				// 操作流水，可忽略
				rbi.log_opType = "11";
				rbi.trxCode = "001012";
				rbi.appKey = AccountInfo.accountMap.get("appKey");
				// 同上
				rbi.customerId = UserInfo.SSID;
				// Uses the same trxCode and actionFlag as initData; this call differs only by
				// adding the question number and the answer.
				rbi.map.put("actionFlag", "1");

				rbi.map.put("privateQuestionNo", questionNo);

				// An answer that is blank after trimming shows a hint and sends nothing.
				if (StringUtil.isBlank(editMiBao.getText().toString().trim())) {
					Common.showHintDialog(ActivityEletronicAcForgetPsInput.this,
							"请输入密保答案");
				} else {
					rbi.map.put("privateQuestionAnswer", editMiBao.getText()
							.toString().trim());
					Common.showLoading(ActivityEletronicAcForgetPsInput.this);
					RequestManager.getInstance().requestBaseInfo(rbi,
							new IHandleResponse() {

								@Override
								public void handleResponse(
										ResponseBaseInfo responseBaseInfo) {
									Common.cancelLoading();

									// A result code "ec" of "0" means success; any other value
									// shows the server's message from "em".
									if ("0".equals(responseBaseInfo.map
											.get("ec"))) {
										Intent intent = new Intent(
												ActivityEletronicAcForgetPsInput.this,
												ActivityEletronicAcForgetPsConfirm.class);
										intent.putExtra("privateQuestionNo",
												questionNo);
										intent.putExtra("privateQuestion",
												question);
										// The cast throws ClassCastException if the list object is
										// not Serializable.
										intent.putExtra("list",
												(Serializable) listAccounts);
										intent.putExtra("accountIndex",
												currentIndex);
										startActivity(intent);
									} else {
										Common.showHintDialog(
												ActivityEletronicAcForgetPsInput.this,
												responseBaseInfo.map.get("em"));
									}
								}
							});
					// The keyboard is hidden as soon as the request is handed off, without waiting
					// for the reply.
					ViewUtil.hideSysKeyboard(editMiBao,
							ActivityEletronicAcForgetPsInput.this);
				}

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zoyxLOxfDkbzPHkZMFHv";
		// 操作流水，可忽略
		rbi.log_opType = "4";
		rbi.trxCode = "001012";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// 同上
		rbi.customerId = UserInfo.SSID;

		rbi.map.put("actionFlag", "1");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if ("0".equals(responseBaseInfo.map.get("ec"))) {

							// A "privateQuestionState" of "0" means no question is set; the
							// dialog's only button leaves the screen through goback.
							if (responseBaseInfo.map.get("privateQuestionState")
									.equals("0")) {
								Common.showOneBtnDialog(
										ActivityEletronicAcForgetPsInput.this,
										"您还没设置密保问题，请先设置密保问题",
										new Common.onSubmitClickListener() {

											@Override
											public void onSubmitClick() {
												goback();
											}
										});
							} else {
								String data = responseBaseInfo.map
										.get("questionPersonal");
								try {
									// The loop overwrites question, questionNo and the label for
									// each element, so the last one wins. With two entries, the
									// second question is shown and its number is sent. A JSON
									// parse error is only printed, and the fields keep their
									// earlier values.
									JSONArray jsonArray = new JSONArray(data);
									int iSize = jsonArray.length();
									for (int i = 0; i < iSize; i++) {
										JSONObject jsonObj = jsonArray
												.getJSONObject(i);
										question = jsonObj
												.getString("privateQuestion");
										questionNo = jsonObj
												.getString("privateQuestionNo");
										tvQuestion.setText(question);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							Common.showHintDialog(
									ActivityEletronicAcForgetPsInput.this,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}
}
