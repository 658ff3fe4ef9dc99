/*
 * Checks a bank card number and an ID card number typed by the user, sends them to the server on a
 * background Timer thread, and on a success reply continues one of several flows chosen by the
 * shared Constans.ActivitySuot value. onCreate reads that value to fix oprFlag and the phone
 * number, and these later pick the request's parameters. afterTextChanged keeps the next button
 * and the two clear icons in step with whether each field holds text. Flows "1" and "2" go on to
 * reportloss and logout, which are further background requests. Their results reach the screen
 * through runOnUiThread, and a 50105 reply to logout opens a bottom dialog handled by btnListene.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IDcardpaymentActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private EditText paypawdNam, paypawdCard;
	private Button nextFoot;
	private ImageView idcardbank, idcardcard;
	/**
	 * Mirrors the next button's enabled state, so afterTextChanged only swaps the background when
	 * the state actually flips.
	 */
	private boolean nextEnabled = false;
	/**
	 * One Intent is reused for every navigation here; setClass replaces the target each time, but
	 * extras put on it earlier stay on it.
	 */
	private Intent intent = new Intent();
	private String moblNo = "";// 手机号
	/**
	 * Either "0" or "1", fixed in onCreate; it decides whether the request sends "00" or the
	 * stored userId as the user id.
	 */
	private String oprFlag = "";
	private View bgYinying; // 阴影背景
	private RelativeLayout cancelSuccessful; // 注销成功panl
	private TextView Idcarad_text; // 注销和解挂失的提示文本
	/**
	 * Written on the timer thread and read inside the Runnable posted to the UI thread, which is
	 * why it is a field rather than a local.
	 */
	private String errMsg;
	private SharedPreferences enter;
	/**
	 * Holds respMsg from logout so the dialog built on the UI thread can show it.
	 */
	private String resm = "";
	/**
	 * Read once in onCreate; reportloss sends this cached value, while the verify request and
	 * logout read the store again.
	 */
	private String userId;
	/**
	 * Created when the activity is constructed, so it posts to the main thread; used for the 2.5 s
	 * delayed close after a success.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcardpayment);
		this.userId = StoreUtil.get(this, "userId");
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_exchange_pay_pwd);
		paypawdNam = (EditText) findViewById(R.id.paypawd_Nam);
		paypawdCard = (EditText) findViewById(R.id.paypawd_Card);
		idcardbank = (ImageView) findViewById(R.id.idcard_bank_img);
		idcardcard = (ImageView) findViewById(R.id.idcard_card_img);
		Idcarad_text = (TextView) findViewById(R.id.Idcarad_text);
		idcardbank.setOnClickListener(this);
		idcardcard.setOnClickListener(this);
		paypawdCard.addTextChangedListener(this);
		paypawdNam.addTextChangedListener(this);
		nextFoot = (Button) findViewById(R.id.nextFoot);
		nextFoot.setOnClickListener(this);
		bgYinying = (View) findViewById(R.id.bg_yinying);
		cancelSuccessful = (RelativeLayout) findViewById(R.id.cancel_Successful);
		enter = getSharedPreferences("SolreFen", Constans.MODE);

		// Only flow "3" sends the phone number from Constans.userPhone, with oprFlag "0"; every
		// other flow leaves moblNo empty and uses "1".
		if (Constans.ActivitySuot.equals("3")) {
			this.moblNo = Constans.userPhone;
			this.oprFlag = "0";
		} else {
			this.oprFlag = "1";
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_ExchangeForgotPayPwdFirstActivity.class);
			startActivity(intent);
			this.finish();
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.nextFoot) {
			// paypawdNam holds the bank card and paypawdCard the ID number; the bank card is
			// checked first, and the first failing check shows a toast and sends nothing.
			if (!ToolsUtil.isBankCard(paypawdNam.getText().toString())) {
				Toast.makeText(getApplicationContext(), "银行卡号格式不符合", Toast.LENGTH_SHORT).show();
			} else if (!ToolsUtil.validateIdCard(paypawdCard.getText().toString())) {
				Toast.makeText(getApplicationContext(), "身份证格式不符合", Toast.LENGTH_SHORT).show();
			} else {
				// The request runs on a fresh Timer thread with zero delay, so the network call
				// stays off the UI thread; the field texts are read from that thread.
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						try {
							String result = "";
							// Both branches pass the ID number before the bank card number; only
							// the user id argument differs ("00" versus the stored userId).
							if (oprFlag.equals("0")) {
								BindingCardList invoke = new BindingCardList();
								result = invoke.Idcardbanklist(IDcardpaymentActivity.this, Constans.APP_SERVER_URL1, "00", "00", paypawdCard.getText().toString(), paypawdNam.getText().toString(),
										moblNo, oprFlag);
							} else if (oprFlag.equals("1")) {
								BindingCardList invoke = new BindingCardList();
								result = invoke.Idcardbanklist(IDcardpaymentActivity.this, Constans.APP_SERVER_URL1, StoreUtil.get(IDcardpaymentActivity.this, "userId"), "00",
										paypawdCard.getText().toString(), paypawdNam.getText().toString(), moblNo, oprFlag);
							}
							Log.i("tag", "result============>" + result);
							// A null result is reported as a network timeout.
							if (result != null) {
								JSONObject res = new JSONObject(result);
								// "00000" is the success code for every request in this class;
								// fbiid true and fbimibao false mark the ID-card route, the same
								// pair PaymentpasswordActivity sets for its ID option.
								if (res.getString("respCode").equals("00000")) {
									Constans.fbiid = true;
									Constans.fbimibao = false;
									if (Constans.ActivitySuot.equals("0")) {
										intent.setClass(IDcardpaymentActivity.this, Tlb_ExchangeForgotPayPwdThirdActivity.class);
										// 下一步操作
										intent.putExtra("secQa", "");
										IDcardpaymentActivity.this.startActivity(intent);
										IDcardpaymentActivity.this.finish();
										overridePendingTransition(R.anim.activityleft, R.anim.activityright);
									} else if (Constans.ActivitySuot.equals("1")) {
										reportloss();// 调解挂失服务
									} else if (Constans.ActivitySuot.equals("2")) {
										logout();// 调注销服务
									} else if (Constans.ActivitySuot.equals("3")) {
										intent.setClass(IDcardpaymentActivity.this, Tlb_RestarPassWordSecondActivity.class);
										startActivity(intent);
										finish();
										overridePendingTransition(R.anim.activityleft, R.anim.activityright);
									} else if (Constans.ActivitySuot.equals("4")) {
										intent.setClass(IDcardpaymentActivity.this, Tlb_UpdatePhoneActivity.class);
										IDcardpaymentActivity.this.startActivity(intent);
										finish();
										overridePendingTransition(R.anim.activityleft, R.anim.activityright);
									}

								} else {
									// respMsg goes into the errMsg field so the UI Runnable below
									// can read it.
									errMsg = res.getString("respMsg");
									IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							// Any failure, including a reply without respCode or a JSON parse
							// error, is only printed, and the user sees no message.
							e.printStackTrace();
						}
					}
				};
				timer.schedule(task, 0);
			}
		} else if (v.getId() == R.id.idcard_bank_img) {
			paypawdNam.setText("");
		} else if (v.getId() == R.id.idcard_card_img) {
			paypawdCard.setText("");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 对输入框点击的更改
	 */
	public void afterTextChanged(Editable s) {
		// Enabling needs both fields non-empty; e.g. with a bank number already typed, the first
		// character in the ID field enables the button, and clearing either field disables it
		// again.
		if (paypawdNam.getText().toString().length() > 0 && paypawdCard.getText().toString().length() > 0 && nextEnabled == false) {
			nextEnabled = true;
			nextFoot.setEnabled(true);
			nextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
		} else if ((paypawdNam.getText().toString().length() == 0 || paypawdCard.getText().toString().length() == 0) && nextEnabled == true) {
			nextEnabled = false;
			nextFoot.setEnabled(false);
			nextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}

		// Each clear icon is shown only while its own field has text; clicking it empties that
		// field, which runs this method again and hides it.
		if (paypawdNam.getText().toString().length() > 0) {
			idcardbank.setVisibility(View.VISIBLE);
		} else {
			idcardbank.setVisibility(View.GONE);
		}
		if (paypawdCard.getText().toString().length() > 0) {
			idcardcard.setVisibility(View.VISIBLE);
		} else {
			idcardcard.setVisibility(View.GONE);
		}
	}

	/**
	 * Positive button: Constans.userStat "00" routes to the withdrawal screen, "01" and "99" to
	 * the account safety screen; for any other status the intent keeps whatever class it last had.
	 */
	private DialogInterface.OnClickListener btnListene = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// 调用确定按钮
				if (Constans.userStat.equals("00")) {// 可用 账户还有余额
					Toast.makeText(IDcardpaymentActivity.this, "尚有余额,请提现", Toast.LENGTH_LONG).show();
					intent.setClass(IDcardpaymentActivity.this, Tlb_TreasureTiXianActivity.class);
				} else {
					if (Constans.userStat.equals("01")) {// 已挂失
						Toast.makeText(IDcardpaymentActivity.this, "用户已挂失,请解除挂失后注销", Toast.LENGTH_LONG).show();
						intent.setClass(IDcardpaymentActivity.this, Tlb_AccountSafetyActivity.class);
					} else {
						if (Constans.userStat.equals("99")) {// 已注销
							Toast.makeText(IDcardpaymentActivity.this, "用户已注销,系统异常", Toast.LENGTH_LONG).show();
							intent.setClass(IDcardpaymentActivity.this, Tlb_AccountSafetyActivity.class);
						}
					}
				}
				// CLEAR_TOP with SINGLE_TOP removes activities above an existing instance of the
				// target and reuses that instance instead of creating another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				IDcardpaymentActivity.this.finish();
				IDcardpaymentActivity.this.overridePendingTransition(0, R.anim.activityright);

				dialog.dismiss();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// 调用取消按钮

				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 注销
	public void logout() {
		// Sends busCode 610097 with the userId read from the store, then scheduled 5 ms later on
		// its own Timer thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					JSONObject bodyObj = new JSONObject();
					bodyObj.put("userId", StoreUtil.get(IDcardpaymentActivity.this, "userId"));
					bodyObj.put("busCode", "610097");
					BaseService bs = new BaseService();
					JSONObject responseJson = bs.getHttpResponse(IDcardpaymentActivity.this, true, Constans.APP_SERVER_URL1, bodyObj.toString(), "others", true);
					String result = responseJson.toString();
					JSONObject res = new JSONObject(result);
					if (res.getString("respCode").equals("00000")) {
						IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Idcarad_text.setText("注销成功");
								bgYinying.setVisibility(View.VISIBLE);
								cancelSuccessful.setVisibility(View.VISIBLE);
								// After 2.5 s this clears the "SolreFen" preferences, opens the
								// login screen and finishes both Tlb_MainActivity.mainActivity and
								// this activity.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// 清除SharedPreferences
										enter.edit().clear().commit();
										intent.setClass(IDcardpaymentActivity.this, Tlb_LoginActivity.class);
										startActivity(intent);
										Tlb_MainActivity.mainActivity.finish();
										IDcardpaymentActivity.this.finish();
										IDcardpaymentActivity.this.overridePendingTransition(0, R.anim.activityright);
									}
								}, 2500L);
							}
						});
					} else {
						// 50105 is handled apart: it shows a confirm dialog with respMsg instead
						// of a toast, and its buttons are handled by btnListene.
						if (res.getString("respCode").equals("50105")) {
							resm = res.getString("respMsg");
							IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder bd = new AlertDialog.Builder(IDcardpaymentActivity.this);
									bd.setTitle(Constans.zuangtai);
									bd.setMessage(resm);
									bd.setPositiveButton("确定", btnListene);
									bd.setNegativeButton("取消", btnListene);
									AlertDialog balanceDialog = bd.create();
									// The feature is requested after create() but before show(),
									// when the dialog window can still take it.
									balanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									balanceDialog.show();
									Window window = balanceDialog.getWindow();
									// Gravity, full width and the popup animation turn the dialog
									// into a bottom sheet; getWindow is used after show().
									window.setGravity(Gravity.BOTTOM);
									window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									window.setWindowAnimations(R.style.popupAnimation);
								}
							});
						} else {
							final String errMsg = res.getString("respMsg");
							IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On any other failure the next button is enabled again and
									// respMsg is shown.
									nextFoot.setEnabled(true);
									Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 5);
	}

	// 解挂失
	public void reportloss() {
		// Sends busCode 610102 with the userId cached in onCreate.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					JSONObject bodyObj = new JSONObject();
					bodyObj.put("userId", userId);
					bodyObj.put("busCode", "610102");
					BaseService bs = new BaseService();
					JSONObject responseJson = bs.getHttpResponse(IDcardpaymentActivity.this, true, Constans.APP_SERVER_URL1, bodyObj.toString(), "others", true);
					String result = responseJson.toString();
					JSONObject res = new JSONObject(result);
					if (res.getString("respCode").equals("00000")) {
						IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Idcarad_text.setText("解挂成功");
								bgYinying.setVisibility(View.VISIBLE);
								cancelSuccessful.setVisibility(View.VISIBLE);
								// Unlike logout, the success path here keeps the stored
								// preferences and only closes this screen after 2.5 s.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										IDcardpaymentActivity.this.finish();
										IDcardpaymentActivity.this.overridePendingTransition(0, R.anim.activityright);
									}
								}, 2500L);
							}
						});
					} else {
						final String respMsg = res.getString("respMsg");
						IDcardpaymentActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nextFoot.setEnabled(true);
								Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 0);
	}
}
