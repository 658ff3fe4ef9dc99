/*
 * Shows a payment QR code and polls for the result of the payment made with it. onCreate starts a
 * background task that fetches the default pay mode and the bound card list. It labels the chosen
 * account and fills the shared AddBankCard list, then calls shengchengMa. shengchengMa requests a
 * code for the current payMode and cardNo, draws it on the UI thread, and only then starts
 * payResultProcessing, which polls every three seconds by qrCode. Switching accounts pauses
 * polling, and picking an entry from DialogAdapter's list sets payMode and cardNo and regenerates
 * the code.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.solrefen.R;
import com.solrefen.entity.AddBankCard;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.invoke.QRChargeReqBarcode;
import com.solrefen.invoke.QrQueryScanResult;
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.solrefen.zxing.encoding.EncodingHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShengChengMaActivity extends SolreFenActivity implements
		View.OnClickListener {

	private ImageView shengChengMa;
	private ImageView headBack;

	/**
	 * Preferences read for "headPath", the image drawn into the QR code.
	 */
	private SharedPreferences enter;
	private TextView bank;
	private TextView exchangeAccount;

	private Intent intent = new Intent();
	private String errMsg;
	/**
	 * Set by shengchengMa from the server reply and read by every poll in payResultProcessing, so
	 * polling must not start before it is set.
	 */
	private String qrCode;
	/**
	 * Polling timer, assigned only in payResultProcessing; null until the first code has been
	 * shown, which the cancel listener in showMoneyDialog relies on.
	 */
	private Timer timer;
	private String path;
	private Bitmap bm;
	private int width;

	private String isLocalFlag;
	/**
	 * "1" means a bound card identified by cardNo, "0" the account balance; sent as-is with each
	 * code request.
	 */
	private String payMode;
	private String isBankNm;
	private String cardNo = "";
	private String cardTp;
	private String acctBal;
	private String userId;
	private String acctBalDouble;

	private AlertDialog dialog;
	private ListView lv_dialog;
	private DialogAdapter dialogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_sheng_cheng_ma);
		ExitApplication.getInstance().addActivity(this);

		userId = StoreUtil.get(this, "userId");

		headBack = (ImageView) findViewById(R.id.head_Back);
		bank = (TextView) findViewById(R.id.bank_Det);
		exchangeAccount = (TextView) findViewById(R.id.exchange_Account);
		shengChengMa = (ImageView) findViewById(R.id.shengcheng_Ma);

		enter = getSharedPreferences("SolreFen", Constans.MODE);

		// Brightness mode goes to manual before the level is set to 255, the top of Android's
		// 0–255 scale; under automatic mode the system adjusts brightness itself.
		AndroidUtil.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, this);
		// 屏幕高亮
		AndroidUtil.setScreenBrightness(255, this);

		exchangeAccount.setOnClickListener(this);
		headBack.setOnClickListener(this);

		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
				String queryBusCode = "620010";
				// The card list is held statically in AddBankCard, so it is emptied before
				// refilling or entries from an earlier visit would repeat in the dialog.
				AddBankCard.clearBankCards();
				try {
					String selType = "2";
					String pageSize = "100";
					String pageNo = "1";
					String result = defaultPay.defaultPay(
							ShengChengMaActivity.this,
							Constans.APP_SERVER_URL1, userId, queryBusCode);
					String result1 = new BindingCardList()
							.bindingCardListReq(ShengChengMaActivity.this,
									Constans.APP_SERVER_URL1, userId, selType,
									pageSize, pageNo);
					// Both replies must be present; if either is null only a timeout toast shows
					// and no code is requested.
					if (result != null && result1 != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {

							payMode = res.getString("defaultPayMode"); // 获取默认支付方式

							if ("1".equals(payMode)) {
								cardNo = res.getString("defaultPayAcct");
								isBankNm = res.getString("isBankNm");
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										bank.setText(isBankNm
												+ "("
												+ cardNo.substring(cardNo
														.length() - 4) + ")");
									}
								});
							} else if ("0".equals(payMode)) {
								acctBal = res.getString("acctBal");
								// Scales the server amount by 100/10000, i.e. divides by 100:
								// "12345" becomes 123.45 before formatting.
								acctBalDouble = NumberMode.fomatMoney(Double
										.valueOf(acctBal) * 100 / 10000);

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										bank.setText("余额");
									}
								});
							}
							// Called only after payMode and cardNo are set above, since the code
							// request sends both.
							shengchengMa();

						} else {
							errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											errMsg, Toast.LENGTH_LONG).show();
								}
							});
							// finish() does not stop this thread, so the card list reply below is
							// still parsed.
							finish();
						}

						JSONObject res1 = new JSONObject(result1);
						if (res1.getString("respCode").equals("00000")) {

							acctBal = res1.getString("acctBal"); // 获取余额数
							acctBalDouble = NumberMode.fomatMoney(Double
									.valueOf(acctBal) * 100 / 10000);
							// The balance is added first as a pseudo card whose bank name is the
							// marker "accBal" and whose card id holds the formatted amount; the
							// dialog and its click handler test that marker.
							AddBankCard
									.setBankCards(new BankCardDetails(
											null,
											R.drawable.tlb_banklogo_tailong,
											"accBal", acctBalDouble, null,
											null, null, null));

							JSONArray arr = res1.getJSONArray("bankCardList");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = (JSONObject) arr.opt(i);
								// These locals shadow the fields of the same name, so listing
								// cards leaves the default card's cardNo, isBankNm and isLocalFlag
								// untouched.
								String cardNo = bankCard.getString("cardNo"); // 获取银行卡号
								String isBankNm = bankCard.getString("isBankNm"); // 获取银行名称
								cardTp = bankCard.getString("cardTp"); // 获取银行卡类型
								String cardType;
								// "00" is labelled debit, "01" credit, and any other type falls to
								// the third label.
								if ("00".equals(cardTp)) {
									cardType = "借记卡";
								} else if ("01".equals(cardTp)) {
									cardType = "贷记卡";
								} else {
									cardType = "随代通卡";
								}
								String isLocalFlag = bankCard.getString("isLocalFlag"); // 获取银行本行标识
								AddBankCard
										.setBankCards(new BankCardDetails(
												null,
												R.drawable.tlb_banklogo_tailong,
												isBankNm, cardNo, cardType,
												isLocalFlag, null, null));
							}

						}

					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"网络超时...", Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

		// Although set after the task is scheduled, width is read only inside runOnUiThread
		// runnables, which cannot run before onCreate returns on the UI thread.
		WindowManager windowManager = getWindowManager();
		width = windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * Requests a new code on a background thread, then builds and shows it on the UI thread; a
	 * server error toasts and closes the screen.
	 */
	private void shengchengMa() {
		// 生成二维码
		new Timer().schedule(new TimerTask() {
			public void run() {
				QRChargeReqBarcode reqBarCode = new QRChargeReqBarcode();
				try {

					// Uses payMode and cardNo as they stand now, so a dialog choice takes effect
					// on the next call.
					String barCode = reqBarCode.qrChargeReqBarcode(
							ShengChengMaActivity.this,
							Constans.APP_SERVER_URL1, userId, payMode, cardNo);
					if (!TextUtils.isEmpty(barCode)) {

						JSONObject bcJson = new JSONObject(barCode);
						if (bcJson.getString("respCode").equals("00000")) {
							qrCode = bcJson.getString("qRcode");

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Bitmap qrCodeBitmap = null;
									try {

										// The default is the literal text "null", not a null
										// reference, and it is compared as such below.
										path = enter.getString("headPath",
												"null");
										if (!path.equals("null")) {
											bm = BitmapFactory.decodeFile(path);
										} else {
											bm = BitmapUtils.readBitMap(
													ShengChengMaActivity.this,
													R.drawable.tlb_headportrait);
										}
										// Side length is four fifths of the screen width, e.g.
										// 1080 px gives 864 px.
										qrCodeBitmap = EncodingHandler
												.createQRCode(
														qrCode,
														width * 4 / 5,
														bm,
														0
														);
										shengChengMa
												.setImageBitmap(qrCodeBitmap);

										// Polling starts only once the code is on screen, since it
										// queries by the qrCode just received, and not once the
										// screen is finished (left before the code arrived).
										if (!isFinishing()) {
											payResultProcessing();
										}

									} catch (WriterException e) {
										Toast.makeText(
												ShengChengMaActivity.this,
												"二维码未上传", Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
								}
							});
						} else {
							errMsg = bcJson.getString("respMsg");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											errMsg, Toast.LENGTH_LONG).show();
								}
							});
							// A rejected request closes the screen; an empty reply only toasts and
							// leaves it open.
							finish();
						}

					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时",
										Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

		}, 0);
	}

	/**
	 * 动态刷新支付结果
	 */

	public void payResultProcessing() {
		// Each call makes a new Timer that queries by qrCode immediately and then every 3000 ms
		// until a final state cancels it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				QrQueryScanResult payResult = new QrQueryScanResult();
				try {
					String result = payResult.queryResult(
							ShengChengMaActivity.this,
							Constans.APP_SERVER_URL1, userId, qrCode);

					if (!TextUtils.isEmpty(result)) {
						JSONObject res = new JSONObject(result);
						if ("00000".equals(res.getString("respCode"))) {

							// On success polling stops; the password-free case goes to the details
							// screen with the order fields, otherwise to the success screen with
							// txnAmt set to "null".
							if ("00".equals(res.getString("payStat"))) { // 交易成功

								// Cancelling from inside the task lets this run finish but stops
								// later runs.
								timer.cancel();
								String isPwdAuth = res.getString("isPwdAuth"); // 获取是否免密支付
																		// 1：否
																		// 0：是
								Intent intent = new Intent();
								if ("0".equals(isPwdAuth)) {

									intent.setClass(ShengChengMaActivity.this,
											ShengChengMaPayDetailsActivity.class);
									intent.putExtra("isPwdAuth", isPwdAuth);
									intent.putExtra("mchtId", res
											.getString("mchtId"));
									intent.putExtra("mchtName", res
											.getString("mchtName"));
									intent.putExtra("orderId", res
											.getString("orderId"));
									intent.putExtra("orderDesc", res
											.getString("orderDesc"));
									intent.putExtra("txnAmt", res
											.getString("txnAmt"));
									intent.putExtra("qRcode", res
											.getString("qRcode"));
								} else {
									intent.setClass(ShengChengMaActivity.this,
											PaySuccessfulActivity.class);
									intent.putExtra("txnAmt", "null");
								}
								startActivity(intent);
								finish();

							} else if ("99".equals(res.getString("payStat"))) { // 支付待确认

								String isPwdAuth = res.getString("isPwdAuth"); // 获取是否免密支付
																		// 1：否
																		// 0：是
								if ("0".equals(isPwdAuth)) {

									timer.cancel();
									Intent intent = new Intent();
									intent.setClass(ShengChengMaActivity.this,
											ShengChengMaPayDetailsActivity.class);
									intent.putExtra("isPwdAuth", isPwdAuth);
									intent.putExtra("mchtId", res
											.getString("mchtId"));
									intent.putExtra("mchtName", res
											.getString("mchtName"));
									intent.putExtra("orderId", res
											.getString("orderId"));
									intent.putExtra("txnAmt", res
											.getString("txnAmt"));
									intent.putExtra("qRcode", res
											.getString("qRcode"));
									startActivity(intent);
									finish();
								}
							} else if ("02".equals(res.getString("payStat"))) { // 交易失败

								timer.cancel();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												ShengChengMaActivity.this, "交易失败",
												Toast.LENGTH_LONG).show();

									}
								});
								finish();
							} else if ("01".equals(res.getString("payStat"))) { // 交易超时

								timer.cancel();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												ShengChengMaActivity.this,
												"交易超时，请查询后操作", Toast.LENGTH_LONG).show();
									}
								});
								finish();
							}

						} else {
							// A non-success respCode stops polling but keeps the screen open with
							// the message shown.
							timer.cancel();
							final String errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ShengChengMaActivity.this,
											errMsg, Toast.LENGTH_LONG).show();
								}
							});

						}
					} else {
						// An empty reply only toasts; the timer keeps polling.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ShengChengMaActivity.this,
										"网络超时", Toast.LENGTH_LONG).show();
							}
						});

					}

				} catch (Exception e) {
					// Catching here matters: an exception escaping a TimerTask kills the Timer
					// thread and all later polls.
					e.printStackTrace();
				}
			}

		}, 0, 3000);
	}

	@Override
	protected void onDestroy() {
		// Stops polling so no further queries or screen launches follow the activity's
		// destruction.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) { // 返回

			if (timer != null) {
				timer.cancel();
			}
			finish();

		} else if (v.getId() == R.id.exchange_Account) { // 切换账户

			// Polling pauses while the user picks an account; it resumes either on cancel or once
			// a new code is shown.
			if (timer != null) {
				timer.cancel();
			}
			showMoneyDialog();
		}
	}

	private void showMoneyDialog() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Closing the dialog without a choice resumes polling for the code on screen.
				if (timer != null) {
					// A null timer means no code was shown yet, so polling will start when that
					// code arrives instead.
					payResultProcessing();
				}
			}
		});
		dialog.show();
		final Window window = dialog.getWindow();
		// Set after show(), since the dialog installs its own layout when first shown and would
		// replace one set earlier.
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);

		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);
		int res = R.layout.tlb_bank_card_dialog_item;
		// Uses the shared list filled by the onCreate task; if that task has not finished, the
		// list may be empty or partial.
		dialogAdapter = new DialogAdapter(this, res,
				AddBankCard.getBankCards());
		lv_dialog.setAdapter(dialogAdapter);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent
						.getItemAtPosition(position);
				// For the balance entry this card id is the formatted amount, not a card number.
				cardNo = bkDetails.getCardId();

				String cardid = cardNo.substring(cardNo.length() - 4);
				// The "accBal" marker tells the balance entry (pay mode "0") from a bound card
				// (pay mode "1").
				if (bkDetails.getBankName().equals("accBal")) {
					bank.setText("余额");
					payMode = "0";
				} else {
					bank.setText(bkDetails.getBankName() + "(" + cardid + ")");
					payMode = "1";
				}
				// dismiss() does not fire the cancel listener, so only the new code's arrival
				// restarts polling.
				shengchengMa();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Cancels polling and finishes directly instead of deferring to the default back handling.
		if (timer != null) {
			timer.cancel();
		}
		finish();
	}

	// ---------------------------------------------------------------
	// ------------------------银行卡适配器--------------------------
	// ---------------------------------------------------------------

	class DialogAdapter extends BaseAdapter {

		private Context context;
		private int resource;
		private List<BankCardDetails> list;

		public DialogAdapter(Context context, int resource,
				List<BankCardDetails> list) {
			this.context = context;
			this.resource = resource;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Entries have no own ids, so the position serves as id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("TAG", "==getView==");
			// New rows get a holder stored as the view tag; recycled rows reuse theirs, avoiding
			// repeated findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				ViewHolder holder = new ViewHolder();

				holder.bankCard = (TextView) convertView
						.findViewById(R.id.bank_Card);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			BankCardDetails bankCard = list.get(position);

			String cdID = bankCard.getCardId();

			// Balance entry shows its amount; cards show bank name and the card number's last four
			// digits.
			if (bankCard.getBankName().equals("accBal")) {
				holder.bankCard.setText("余额:" + cdID);
			} else {
				holder.bankCard.setText(bankCard.getBankName() + "("
						+ cdID.substring(cdID.length() - 4) + ")");
			}

			return convertView;
		}
	}

	/**
	 * Caches the row's text view for reuse by DialogAdapter.getView.
	 */
	class ViewHolder {
		TextView bankCard;
	}

}
