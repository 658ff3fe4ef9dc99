/*
 * Shows the user's security question and checks their typed answer before the second verification
 * step opens. On create, a Timer thread asks UserMiBaoQuestionService for the question, using the
 * userId from StoreUtil and the moblNo saved in the "SolreFen" preferences. It posts secQa to the
 * screen and keeps secQaCd. Typing an answer enables the confirm button, and a tap sends secQaCd
 * with the answer to MiBaoSuccessfulService on another Timer thread; respCode "00000" opens
 * Tlb_LockingVerificationSecondActivity. The answer check reads the userId and secQaCd fields that
 * the question request fills in, so it depends on that request having finished.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.solrefen.service.MiBaoSuccessfulService;
import com.solrefen.service.UserMiBaoQuestionService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Tlb_LockingVerificationFirstActivity extends SolreFenActivity implements View.OnClickListener {
	private RelativeLayout accountBack;// 顶部栏返回
	private SharedPreferences enter;
	/**
	 * One Intent is reused for every navigation; setClass retargets it before each startActivity.
	 */
	private Intent intent = new Intent();// 意图对象

	private TextView topbar_title_tv;// 顶部栏标题

	private String moblNo;// 手机号码
	private String userId;// 用户名
	private TextView mibaoQues;// 问题
	private EditText et_mibaoAnswer;// 密保答案
	private Button btSure;// 确定按钮
	private ImageView deletemibaoAnswer;// 删除按钮
	/**
	 * Sent unchanged as the operation flag in both the question request and the answer check.
	 */
	private String oprFlag = "1";

	/**
	 * Set only when the question response has respCode "00000", and sent back with the answer to
	 * mibaoSuccessful; until then it is null.
	 */
	private String secQaCd;
	private String secQa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_locking_verification_first);
		ExitApplication.getInstance().addActivity(this);
		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_mibao);
		mibaoQues = (TextView) findViewById(R.id.mibao_question);// 展示问题

		// 登录存储信息：
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// The literal string "null" is the fallback when no number was saved, and it is passed to
		// the services as is.
		moblNo = enter.getString("moblNo", "null");

		Timer timer = new Timer();
		// A delay of 0 runs the request at once on the Timer's own thread, which keeps the network
		// call off the UI thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				UserMiBaoQuestionService service = new UserMiBaoQuestionService();
				// Read on the background thread and cached in the field, where the answer check
				// later reuses it.
				userId = StoreUtil.get(Tlb_LockingVerificationFirstActivity.this, "userId");
				try {
					String result = service.userMibao(Tlb_LockingVerificationFirstActivity.this, Constans.APP_SERVER_URL1, userId, moblNo, oprFlag);
					Log.i("tag", "MiBaoList============>" + result);
					if (result != null) {
						JSONObject res = new JSONObject(result);
						// Only "00000" counts as success; any other code shows respMsg as a toast
						// and leaves the question text empty.
						if (res.getString("respCode").equals("00000")) {// 判断是否返回了密保问题

							secQaCd = res.getString("secQaCd");
							secQa = res.getString("secQa");
							// Views may only be changed on the UI thread, so the question text is
							// posted there.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mibaoQues.setText(secQa);// 展示问题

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
						// A null result from the service is reported as a network timeout.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// JSONException from getString on a missing key also lands here and is only
					// logged.
					e.printStackTrace();
				}
			}
		}, 0);

		et_mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);// 密保答案
		deletemibaoAnswer = (ImageView) findViewById(R.id.mibao_answer_delete);// 删除按钮
		btSure = (Button) findViewById(R.id.btn_sure);// 确定按钮

		// 控件的监听：
		accountBack.setOnClickListener(this);// 顶部栏返回
		deletemibaoAnswer.setOnClickListener(this);// 删除按钮监听

		// 输入框监听
		et_mibaoAnswer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty answer hides the delete icon and disables the button; any text shows
				// and enables both.
				if (TextUtils.isEmpty(s)) {
					deletemibaoAnswer.setVisibility(View.GONE);
					btSure.setEnabled(false);// 设置确定按钮状态
					btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				} else {
					deletemibaoAnswer.setVisibility(View.VISIBLE);
					btSure.setEnabled(true);// 设置确定按钮状态
					btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
					// The confirm listener is attached only here, so the button has no click
					// handler until the answer box first holds text.
					btSure.setOnClickListener(Tlb_LockingVerificationFirstActivity.this);// 确定按钮监听
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {// 顶部栏返回
			intent.setClass(this, Tlb_AccountCancelActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.mibao_answer_delete) {// 删除输入内容
			et_mibaoAnswer.getText().clear();

		} else if (v.getId() == R.id.btn_sure) {// 确定
			// Disabled before sending so repeated taps cannot submit twice; the failure and
			// timeout paths re-enable it.
			btSure.setEnabled(false);
			System.out.println("开始了");

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					MiBaoSuccessfulService service = new MiBaoSuccessfulService();
					System.out.println("调用接口");
					// The answer is read at send time on the background thread, so it includes any
					// text typed after the tap.
					String secAns = et_mibaoAnswer.getText().toString();
					try {
						String result = service.mibaoSuccessful(Tlb_LockingVerificationFirstActivity.this, Constans.APP_SERVER_URL1, userId, moblNo, secQaCd, secAns, oprFlag);
						if (result != null) {
							JSONObject res = new JSONObject(result);
							System.out.println("返回的参数:" + res.toString());
							// On success the second step opens and this screen finishes; otherwise
							// the button is re-enabled and respMsg is shown.
							if (res.getString("respCode").equals("00000")) {// 判断密保答案是否验证通过
								intent.setClass(Tlb_LockingVerificationFirstActivity.this, Tlb_LockingVerificationSecondActivity.class);
								startActivity(intent);
								finish();
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										btSure.setEnabled(true);
										Toast.makeText(Tlb_LockingVerificationFirstActivity.this, errMsg, Toast.LENGTH_SHORT).show();
									}
								});

							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btSure.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 0);
			System.out.println("结束了");
		}

	}

	@Override
	public void onBackPressed() {
		// The system back key behaves like the top-bar back: it returns to
		// Tlb_AccountCancelActivity.
		intent.setClass(this, Tlb_AccountCancelActivity.class);
		startActivity(intent);
		finish();
	}
}
