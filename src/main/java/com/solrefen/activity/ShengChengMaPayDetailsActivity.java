/*
 * Shows a QR payment whose merchant, amount and code arrive as intent extras, and submits it once
 * the user enters a password in a PayDialog. The password check runs on a background Timer thread.
 * If the server accepts it, a second timer polls the payment result every 3 seconds. Polling ends
 * by opening PaySuccessfulActivity or by finishing with a toast. The polling timer is kept in the
 * timer field so that onDestroy, the back button and the header back view can cancel it, and every
 * UI change from a worker thread goes through runOnUiThread.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.invoke.QrPayPasswordCheck;
import com.solrefen.invoke.QrQueryScanResult;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * sheng cheng ma pay details
 * 
 */
public class ShengChengMaPayDetailsActivity extends SolreFenActivity implements
		View.OnClickListener {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private TextView shName;
	private TextView orderDetails;
	private TextView pay_Money;
	private Button paySure;
	/**
	 * QR code value from the intent, sent with the password check and with every result poll.
	 */
	private String qRcode;
	/**
	 * Amount as a string in hundredths of the currency unit; onCreate parses it, so it must be a
	 * numeric string.
	 */
	private String txnAmt;
	private PayDialog payDialog;
	private Intent intent = new Intent();
	/**
	 * Mode string handed to PayDialog on every pay click.
	 */
	private String start = "shengchengmaPayOK";
	/**
	 * Set by GetPassword.onClickOK and then read by the worker thread that payRequest starts.
	 */
	private String payPsw;
	/**
	 * Polling timer; it stays null until a password check returns "00000", and every exit path
	 * cancels it when it is set.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tlb_sheng_cheng_ma_pay_details);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_qrcode_pay_detail);
		shName = (TextView) findViewById(R.id.sh_Name);

		orderDetails = (TextView) findViewById(R.id.order_Details);

		pay_Money = (TextView) findViewById(R.id.pay_Money);
		paySure = (Button) findViewById(R.id.pay_Sure);
		headBack.setOnClickListener(this);
		paySure.setOnClickListener(this);
		Intent i = getIntent();
		qRcode = i.getStringExtra("qRcode");
		txnAmt = i.getStringExtra("txnAmt");
		shName.setText(i.getStringExtra("mchtName"));
		orderDetails.setText(i.getStringExtra("orderDesc"));
		orderDetails.setText("");
		// The amount is divided by 100 before formatting, so "1250" becomes 12.5 and is shown with
		// the 元 suffix.
		double monDouble = Double.parseDouble(txnAmt);
		pay_Money.setText(NumberMode.fomatMoney(monDouble / 100) + "元");

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			if (timer != null) {
				timer.cancel();
			}
			// Reuses the intent field; setClass replaces any earlier target before it is started.
			this.intent.setClass(this, ShengChengMaActivity.class);
			startActivity(this.intent);
			finish();

		} else if (v.getId() == R.id.pay_Sure) {

			// Each pay click builds a new dialog, and GetPassword receives the password entered in
			// it.
			payDialog = new PayDialog(this, start, new GetPassword());
			payDialog.show();

		}

	}

	/**
	 * Disables the pay button before the request starts so a second submission can't begin; only
	 * the failure paths turn it back on.
	 */
	public class GetPassword implements PayWithPasswordInterface {
		public void onClickOK(String psw) {
			payPsw = psw;
			paySure.setEnabled(false);
			payRequest();
		}
	}

	/**
	 * Runs the password check once, on a new Timer thread with zero delay, because the network
	 * call cannot run on the UI thread.
	 */
	public void payRequest() {
		final String userId = StoreUtil.get(this, "userId");
		final Timer scanTimer = new Timer();
		scanTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				QrPayPasswordCheck passwordCheck = new QrPayPasswordCheck();
				try {
					String result = passwordCheck.pswCheck(
							ShengChengMaPayDetailsActivity.this,
							Constans.APP_SERVER_URL1, userId, payPsw, qRcode);
					// An empty or null response is treated as a network timeout and the pay button
					// is re-enabled.
					if (!TextUtils.isEmpty(result)) {
						JSONObject res = new JSONObject(result);
						// Any respCode other than "00000" shows the server's respMsg and lets the
						// user try again.
						if (res.getString("respCode").equals("00000")) {
							// poll the payment result every 3 seconds
							ShengChengMaPayDetailsActivity.this.timer = new Timer();
							// Period 3000 ms with first run at 0, so the first poll happens at
							// once.
							ShengChengMaPayDetailsActivity.this.timer.schedule(
									new TimerTask() {
										public void run() {
											QrQueryScanResult payResult = new QrQueryScanResult();
											try {
												String result = payResult
														.queryResult(
																ShengChengMaPayDetailsActivity.this,
																Constans.APP_SERVER_URL1,
																userId, qRcode);
												if (!TextUtils.isEmpty(result)) {
													JSONObject res = new JSONObject(
															result);
													// A poll with a non-"00000" respCode cancels polling
													// and shows respMsg, but leaves the pay button
													// disabled and the activity open.
													if ("00000".equals(res
															.getString("respCode"))) {
														// payStat "00" is success, "02" failure and "01"
														// timeout, and each of these cancels the timer; "99"
														// or any other value keeps the timer running, so the
														// next tick polls again.
														if ("00".equals(res
																.getString("payStat"))) {
															String isPwdAuth = res
																	.getString("isPwdAuth");
															ShengChengMaPayDetailsActivity.this.timer
																	.cancel();
															Intent i = new Intent();
															// When isPwdAuth is "0" the server's txnAmt is
															// forwarded; for any other value the extra is the
															// literal string "null".
															if ("0"
																	.equals(isPwdAuth)) {
																i.setClass(
																		ShengChengMaPayDetailsActivity.this,
																		PaySuccessfulActivity.class);
																i.putExtra(
																		"txnAmt",
																		res.getString("txnAmt"));
															} else {
																i.setClass(
																		ShengChengMaPayDetailsActivity.this,
																		PaySuccessfulActivity.class);
																i.putExtra(
																		"txnAmt",
																		"null");
															}
															startActivity(i);

															finish();
														} else if ("99"
																.equals(res
																		.getString("payStat"))) {
															// getString throws JSONException when isPwdAuth is
															// absent; the catch below logs it and polling
															// continues.
															res.getString("isPwdAuth");

														} else if ("02"
																.equals(res
																		.getString("payStat"))) {
															res.getString("respMsg");
															ShengChengMaPayDetailsActivity.this.timer
																	.cancel();
															runOnUiThread(new Runnable() {
																public void run() {
																	paySure.setEnabled(true);
																	Toast.makeText(
																			ShengChengMaPayDetailsActivity.this,
																			"交易失败",
																			Toast.LENGTH_LONG)
																			.show();

																}
															});
															// finish() is called on the worker thread right
															// after the toast is posted; the toast still runs on
															// the UI thread.
															finish();
														} else if ("01"
																.equals(res
																		.getString("payStat"))) {
															ShengChengMaPayDetailsActivity.this.timer
																	.cancel();
															runOnUiThread(new Runnable() {
																public void run() {

																	Toast.makeText(
																			ShengChengMaPayDetailsActivity.this,
																			"交易超时！请查询后操作",
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
															finish();
														}

													} else {
														String errMsg = res
																.getString("respMsg");
														ShengChengMaPayDetailsActivity.this.timer
																.cancel();
														runOnUiThread(new Runnable() {
															public void run() {

																Toast.makeText(
																		ShengChengMaPayDetailsActivity.this,
																		errMsg,
																		Toast.LENGTH_LONG)
																		.show();
															}
														});
													}

												} else {
													// An empty poll response only shows a toast; the
													// timer is not cancelled, so polling goes on.
													runOnUiThread(new Runnable() {
														public void run() {
															Toast.makeText(
																	ShengChengMaPayDetailsActivity.this,
																	"网络超时",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												}
											} catch (Exception e) {
												// Exceptions during one poll are only logged, and
												// the timer keeps scheduling later polls.
												e.printStackTrace();
											}
										}
									}, 0, 3 * 1000);

						} else {
							// errMsg is captured by the anonymous Runnable, so it must stay
							// effectively final.
							String errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {
								public void run() {
									paySure.setEnabled(true);
									Toast.makeText(
											ShengChengMaPayDetailsActivity.this,
											errMsg, Toast.LENGTH_LONG).show();
								}
							});
						}

					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								paySure.setEnabled(true);
								Toast.makeText(
										ShengChengMaPayDetailsActivity.this,
										"网络超时", Toast.LENGTH_LONG).show();
							}
						});

					}
				} catch (Exception e) {
					// Logged, then the pay button is turned back on and a toast is shown.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							paySure.setEnabled(true);
							Toast.makeText(
									ShengChengMaPayDetailsActivity.this,
									"网络超时", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * Cancelling here stops any further result queries once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Does not call super; it returns to ShengChengMaActivity explicitly after stopping polling.
	 */
	@Override
	public void onBackPressed() {
		if (timer != null) {
			timer.cancel();
		}
		this.intent.setClass(this, ShengChengMaActivity.class);
		startActivity(this.intent);
		finish();
		return;
	}

}
