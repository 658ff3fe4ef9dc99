/*
 * Fetches the security question for the phone number in BusinessData, then checks the typed answer
 * with the server as one password-reset step. onCreate sends the question request on a Timer
 * thread; success fills secQaCd and shows the question text. Submit sends secQaCd, the answer and
 * oprFlag. When respCode is "00000" and reqSsn equals Constans.reqSsn, it sets two Constans flags
 * and opens Tlb_RestarPassWordSecondActivity, passing the answer and the Codes extra.
 * afterTextChanged enables submit only when both the question and the answer have text, so the
 * question has to load first.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.MiBaoSuccessfulService;
import com.solrefen.service.UserMiBaoQuestionService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Tlb_RestarPassWordFirstActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private RelativeLayout regisback;
	private TextView forgotMibao, topbar_title_tv, mibaoQues;
	private ImageView delMibao;
	private Button submitbtn;
	private Intent intent = new Intent();
	private EditText mibaoAnswer;
	private String secQaCd;
	private String secQa;
	/**
	 * Operation flag sent with both the question request and the answer check.
	 */
	private String oprFlag = "2";
	private String phoneNum, Codes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_restar_pass_word_first);
		ExitApplication.getInstance().addActivity(this);
		Intent intet = getIntent();
		// Read from the launching intent and passed on unchanged to the next screen; it may be
		// null if the extra is absent.
		Codes = intet.getStringExtra("Codes");
		regisback = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_pass_word_f);
		submitbtn = (Button) findViewById(R.id.btn_submit);
		mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);
		delMibao = (ImageView) findViewById(R.id.mibao_answer_delete);
		mibaoQues = (TextView) findViewById(R.id.mibao_question);
		forgotMibao = (TextView) findViewById(R.id.forgot_Mibao);
		// This copy is only logged; both requests read BusinessData again when they are sent.
		phoneNum = BusinessData.getInstance().getMoblNo();
		Log.i("tag", "onCreate phoneNum============>" + phoneNum);
		
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {

					UserMiBaoQuestionService MiBaoService = new UserMiBaoQuestionService();
				
					String result;
					try {
						Log.i("tag", "phoneNum============>" + phoneNum);
						// Passes null as the third argument, and the phone number is read from
						// BusinessData at call time.
						result = MiBaoService.userMibao(Tlb_RestarPassWordFirstActivity.this, Constans.APP_SERVER_URL1, null, BusinessData.getInstance().getMoblNo(), oprFlag);
						Log.i("tag", "MiBaoList============>" + result);
						if (result != null) {
							JSONObject res = new JSONObject(result);
							// Both respCode and reqSsn must match; otherwise the server's respMsg
							// is shown.
							if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
								// The question code is kept for submit, which sends it with the
								// answer to identify the question being answered.
								secQaCd = res.getString("secQaCd");
								secQa = res.getString("secQa");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										// Setting the question does not trigger the watcher, which
										// is only on the answer field. If the answer was typed
										// before the question arrived, submit stays disabled until
										// the answer is edited again.
										mibaoQues.setText(secQa);
									}
								});
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 0);


		regisback.setOnClickListener(this);
		forgotMibao.setOnClickListener(this);
		mibaoAnswer.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both navigation targets finish this screen, so returning to it reloads the question.
		if (v.getId() == R.id.head_Back) {
			intent.setClass(Tlb_RestarPassWordFirstActivity.this, Tlb_RetrievepasswordActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.forgot_Mibao) {
			intent.setClass(Tlb_RestarPassWordFirstActivity.this, Tlb_ForgotMiBaoActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.btn_submit) {
			// Disabled to prevent duplicate submissions; the failure branches re-enable it.
			submitbtn.setEnabled(false);
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					MiBaoSuccessfulService mibaosuccessful = new MiBaoSuccessfulService();
					String result;
					String secAns = mibaoAnswer.getText().toString();
					try {
						// The number again comes from BusinessData, and secQaCd is whatever the
						// question load stored.
						result = mibaosuccessful.mibaoSuccessful(Tlb_RestarPassWordFirstActivity.this, Constans.APP_SERVER_URL1,
								null, BusinessData.getInstance().getMoblNo(), secQaCd, secAns, oprFlag);
						if (result != null) {
							Log.i("tag", "MiBaoList============>" + result);
							JSONObject res = new JSONObject(result);
							if (res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)) {
								// Reuses the shared intent field, which carries the extras below
								// to the next screen.
								intent.setClass(Tlb_RestarPassWordFirstActivity.this,
										Tlb_RestarPassWordSecondActivity.class);
								// The typed answer is sent under the "secQa" key.
								intent.putExtra("secQa", mibaoAnswer.getText().toString());
								intent.putExtra("Codes", Codes);
								// Global flags in Constans are set on success, before the next
								// screen starts.
								Constans.fbiid = false;
								Constans.fbimibao = true;
								startActivity(intent);
								finish();
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										submitbtn.setEnabled(true);
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}else {
							// A null result is reported as a network timeout and submit is
							// re-enabled.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									submitbtn.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);

		} else if (v.getId() == R.id.mibao_answer_delete) {
			// Clearing the answer fires afterTextChanged, which hides the icon and disables
			// submit.
			mibaoAnswer.getText().clear();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes to the same screen as the header back button.
		intent.setClass(Tlb_RestarPassWordFirstActivity.this, Tlb_RetrievepasswordActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The delete icon is set to GONE, not INVISIBLE, and its listener is attached only once
		// the answer has text.
		if (mibaoAnswer.getText().toString().isEmpty()) {
			delMibao.setVisibility(View.GONE);
		} else {
			delMibao.setVisibility(View.VISIBLE);
			delMibao.setOnClickListener(this);
		}

		// Submit needs both a loaded question and a non-empty answer, and its listener is attached
		// here.
		if (!mibaoQues.getText().toString().isEmpty() && !mibaoAnswer.getText().toString().isEmpty()) {
			submitbtn.setEnabled(true);
			submitbtn.setBackgroundResource(R.drawable.tlb_circularframelogin);
			submitbtn.setOnClickListener(this);
		} else if (mibaoQues.getText().toString().isEmpty() || mibaoAnswer.getText().toString().isEmpty()) {
			submitbtn.setEnabled(false);
			submitbtn.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}

	}
}
