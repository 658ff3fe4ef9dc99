/*
 * Shows the user a payment QR code and watches the server for the result of paying with it. On
 * creation a background task fetches the default pay source and the bound card list, shows the
 * chosen source, fills the shared AddBankCard list and then asks shengchengMa for a code.
 * shengchengMa requests the code string, draws it with the avatar on a white square and starts
 * payResultProcessing, which polls every three seconds until a final status sends the user to
 * another screen or closes this one. The exchange_Account dialog pauses polling, lets the user
 * pick the balance or a card from that shared list, and regenerates the code. The timer field
 * holds only the polling timer, which hiding, destroying the view or pressing back cancels.
 */
package com.solrefen.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.solrefen.R;
import com.solrefen.activity.PaySuccessfulActivity;
import com.solrefen.activity.ShengChengMaPayDetailsActivity;
import com.solrefen.adapter.PayModeAdapter;
import com.solrefen.entity.AddBankCard;
import com.solrefen.entity.BankCardDetails;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.invoke.QRChargeReqBarcode;
import com.solrefen.invoke.QrQueryScanResult;
import com.solrefen.invoke.QueryDefaultPayStyle;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.solrefen.zxing.encoding.EncodingHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能：生成二维码界面
 */
@SuppressLint("InflateParams")
public class PayQrCodeFragment extends Fragment implements OnClickListener{

	private TextView bank;
	private TextView exchangeAccount;
	private ImageView shengChengMa;
	private String userId;
	/**
	 * Pay source sent with each code request: "0" pays from the account balance and "1" pays from
	 * the card in cardNo.
	 */
	private String payMode;
	private String acctBal;
	private String acctBalDouble;
	private String isBankNm;
	private String qrCode;
	/**
	 * Card number sent with every code request; it stays empty until the default account or a
	 * dialog choice sets it, so a balance payment may send an empty string.
	 */
	private String cardNo = "";
	private String qrCodeString;
	/**
	 * Avatar drawn into the QR code; it is recycled and nulled once the code is encoded, so it is
	 * reloaded on every regeneration.
	 */
	private Bitmap bm;
	private SharedPreferences enter;
	private String path;
	/**
	 * Holds only the polling timer from payResultProcessing; the one-shot timers in onCreateView
	 * and shengchengMa are locals, so nothing here can cancel them.
	 */
	private Timer timer;
	private TextView tvTitle;
	private RelativeLayout ivOprListBmp;
	/**
	 * Side of the square exported bitmap, equal to the image view size, e.g. 864 for a
	 * 1080-pixel-wide display.
	 */
	private int bmpWidth;
	private AlertDialog dialog;
	private ListView lv_dialog;
	private PayModeAdapter payModeAdapter;
	private String logTag = "PayQrCodeFragment";
	private String cardTp;
	private String errMsg;
	private int width;
	private View view;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tlb_fragment_pay_qrcode, null);
		userId = StoreUtil.get(getActivity(), "userId");
		
		bank = (TextView) view.findViewById(R.id.bank_Det);
		exchangeAccount = (TextView) view.findViewById(R.id.exchange_Account);
		shengChengMa = (ImageView) view.findViewById(R.id.shengcheng_Ma);

		enter = getActivity().getSharedPreferences("SolreFen", Constans.MODE);

		// The title bar and menu button belong to the host activity's layout, so they are looked
		// up there rather than in the inflated view.
		tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		ivOprListBmp = (RelativeLayout) getActivity().findViewById(R.id.iv_opr_list);
		tvTitle.setText("我要付款");
		ivOprListBmp.setVisibility(View.INVISIBLE);

		exchangeAccount.setOnClickListener(this);
		// 处理回退键退出
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(backlistener);
		// Manual mode at brightness 255 gives the scanner a bright screen to read.
		AndroidUtil.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, getActivity());
		AndroidUtil.setScreenBrightness(255, getActivity());

		WindowManager wm = getActivity().getWindowManager();

		width = wm.getDefaultDisplay().getWidth();
		LayoutParams lp = shengChengMa.getLayoutParams();
		// Four fifths of the display width, e.g. 1080 * 4 / 5 = 864, using integer division.
		lp.width = width * 4 / 5;
		lp.height = width * 4 / 5;

		shengChengMa.setLayoutParams(lp);
		bmpWidth = width * 4 / 5;
		// This local Timer shadows the field, so the startup task runs once on its own thread and
		// is not stopped by onClick, onDestroyView or the back key.
		Timer timer = new Timer();
		TimerTask run = new TimerTask() {

			@Override
			public void run() {
				QueryDefaultPayStyle defaultPay = new QueryDefaultPayStyle();
				String queryBusCode = "620010";
				// The shared list is cleared first so that re-entering this screen does not
				// duplicate the balance and card entries added below.
				AddBankCard.clearBankCards();
				try {
					String selType = "2";
					String pageSize = "100";
					String pageNo = "1";
					String result = defaultPay.defaultPay(getActivity(), Constans.APP_SERVER_URL1, userId, queryBusCode);
					String result1 = new BindingCardList().bindingCardListReq(getActivity(),Constans.APP_SERVER_URL1, userId, selType, pageSize,pageNo);
					Log.i(logTag,"result============>" + result);
					// Both replies must be present; if either is null nothing is parsed and only a
					// timeout toast appears.
					if (result != null && result1 != null) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							payMode = res.getString("defaultPayMode");// 付款方式
							if ("1".equals(payMode)) {
								cardNo = res.getString("defaultPayAcct");// 付款账号
								isBankNm = res.getString("isBankNm");// 银行名称

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Shows the bank name with the last four digits, e.g. a
										// card ending 6789 appears as the bank name followed by
										// "(6789)"; a card number shorter than four characters
										// makes substring throw.
										bank.setText(isBankNm + "(" + cardNo.substring(cardNo.length() - 4) + ")");
									}
								});

							} else if ("0".equals(payMode)) {

								acctBal = res.getString("acctBal");// 账户余额
								// Multiplying by 100 and dividing by 10000 is a division by 100,
								// so an acctBal of "12345" is formatted from 123.45.
								acctBalDouble = NumberMode.fomatMoney((Double.valueOf(acctBal) * 100) / 10000);

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bank.setText("余额");
									}
								});
							}

							// A code is requested only after a successful default-pay reply; the
							// card list below is still parsed afterwards in either case.
							shengchengMa();
						} else { // 如果请求失败，获取错误信息
							errMsg = res.getString("respMsg");// 错误信息
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity()
											.getApplicationContext(), errMsg,
											Toast.LENGTH_LONG).show();
								}
							});
							// finish() is called from this background thread right after posting
							// the toast, and parsing of the card list still continues.
							getActivity().finish();
						}

						JSONObject res1 = new JSONObject(result1);
						if (res1.getString("respCode").equals("00000")) {
							acctBal = res1.getString("acctBal");// 账户余额
							acctBalDouble = NumberMode.fomatMoney((Double.valueOf(acctBal) * 100) / 10000);
							// The balance entry always goes first and carries the bank name
							// "accBal", which the dialog's item click uses to tell it apart from a
							// card.
							AddBankCard.setBankCards(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, "accBal",acctBalDouble, null,null,null,null));
							JSONArray arr = res1.getJSONArray("bankCardList");
							// These locals shadow the fields, so walking the card list does not
							// change the card chosen for payment.
							String cardNo;
							String isBankNm;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject bankCard = (JSONObject) arr.opt(i);
								cardNo = bankCard.getString("cardNo");
								isBankNm = bankCard.getString("isBankNm");
								cardTp = bankCard.getString("cardTp");
								String cardTpTW = "";
								// Card type "00" gets the debit label, "01" the credit label, and
								// every other value falls through to the third label.
								if ("00".equals(cardTp)) {
									cardTpTW = "借记卡";
								} else if ("01".equals(cardTp)) {
									cardTpTW = "贷记卡";
								}else{
									cardTpTW = "随代通卡";
								}

								String isLocalFlag = bankCard.getString("isLocalFlag");
								AddBankCard.setBankCards(new BankCardDetails(null, R.drawable.tlb_banklogo_tailong, isBankNm,cardNo, cardTpTW,isLocalFlag,null,null));

							}
						}

					}else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity().getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
							}
						});

					}

				} catch (Exception e) {
					// Any parse or network exception is only printed, leaving the screen without a
					// code and without a message.
					e.printStackTrace();
				}
			}
		};
		timer.schedule(run, 0);
		return view;

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exchange_Account) {
			// Polling is paused while the user chooses a new pay source; it resumes after a choice
			// or after the dialog is cancelled.
			if (timer != null) {
				timer.cancel();
			}
			showMoneyDialog();
		}
	}

	private void showMoneyDialog() {

		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Closing the dialog without a choice resumes polling for the code on screen.
				if (timer != null) {
					payResultProcessing();
				}
			}
		});
		// The content view is set after show(), since an AlertDialog installs its own layout when
		// it is shown and would replace one set earlier.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.tlb_chose_bank_card_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);

		lv_dialog = (ListView) window.findViewById(R.id.lv_Bank);

		int resId = R.layout.tlb_bank_card_dialog_item;
		// The adapter reads the list the startup task filled; if the dialog opens before that task
		// finishes, it shows only what has been added so far.
		payModeAdapter = new PayModeAdapter(getActivity(), resId, AddBankCard
				.getBankCards());
		lv_dialog.setAdapter(payModeAdapter);
		lv_dialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BankCardDetails bkDetails = (BankCardDetails) parent
						.getItemAtPosition(position);
				cardNo = bkDetails.getCardId();
				// Needs a card id of at least four characters, or substring throws.
				String cardid = cardNo.substring(cardNo.length() - 4);
				if (bkDetails.getBankName().equals("accBal")) {
					bank.setText("余额");
					payMode = "0";
				} else {
					bank.setText(bkDetails.getBankName() + "(" + cardid + ")");
					payMode = "1";
				}
				// Regenerating the code also restarts polling through payResultProcessing.
				shengchengMa();
				dialog.dismiss();
			}
		});

	}

	private void shengchengMa() {
		// Each call schedules a fresh one-shot request, so repeated calls from the dialog and
		// onHiddenChanged run in parallel and the last reply to arrive sets qrCode.
		Timer timer = new Timer();
		TimerTask run = new TimerTask() {

			@Override
			public void run() {
				QRChargeReqBarcode reqBarCode = new QRChargeReqBarcode();
					String result1;
					try {
						result1 = reqBarCode.qrChargeReqBarcode(getActivity(), Constans.APP_SERVER_URL1, userId, payMode, cardNo);
						if (!TextUtils.isEmpty(result1)) {
							JSONObject bcJson = new JSONObject(result1);
							if (bcJson.getString("respCode").equals("00000")) {

								// qrCode is read by payResultProcessing on every poll, so it must
								// be set before polling starts.
								qrCode = bcJson.getString("qRcode");

								String ZhuanMaMa = null;
								if (qrCode.length() < 10) {
									ZhuanMaMa = "00" + String.valueOf(qrCode.length());

								} else if (qrCode.length() >= 10
										&& qrCode.length() < 100) {
									ZhuanMaMa = "0" + String.valueOf(qrCode.length());
								} else {
									ZhuanMaMa = String.valueOf(qrCode.length());
								}

								qrCodeString = qrCode;
								// Bitmap work and setImageBitmap run on the UI thread because they
								// touch the image view.
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {

											// The string "null" is the stored default meaning no
											// custom avatar path, in which case the bundled head
											// portrait is used.
											path = enter.getString("headPath","null");
											if (!path.equals("null")) {
												bm = BitmapFactory.decodeFile(path);
											}
											else {
												bm = BitmapUtils.readBitMap(getActivity(), R.drawable.tlb_headportrait);
											}

											// The code fills 17/20 of the square, e.g. 864 * 17 /
											// 20 = 734, and is centred with an offset of 864 / 2 -
											// 734 / 2 = 65 on each axis.
											Bitmap exportBmp = Bitmap.createBitmap(bmpWidth,bmpWidth, Config.ARGB_8888);
											//获取生成的二维码
											Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCodeString,exportBmp.getWidth()*17/20, bm,0);
											// 回收内存
											if (bm != null && !bm.isRecycled()) {
												// The avatar is recycled only after createQRCode has
												// used it.
												bm.recycle();
												bm = null;
											}
											System.gc();
											
											// 把二维码拼接上去
											Canvas canvas = new Canvas(exportBmp);
											canvas.drawColor(Color.WHITE);
											canvas.drawBitmap(qrCodeBitmap,exportBmp.getWidth() / 2 - qrCodeBitmap.getWidth() / 2,exportBmp.getHeight() / 2 - qrCodeBitmap.getHeight() / 2, null);
											// 回收内存
											if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
												qrCodeBitmap.recycle();
											}
											System.gc();
											// 显示二维码
											shengChengMa.setImageBitmap(exportBmp);

											// Polling starts only after a code is shown, which
											// keeps qrCode set for the first query.
											payResultProcessing();
										}  catch (WriterException e) {
											Toast.makeText(getActivity(),"二维码未上传", Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}

									}
								});

							} else {
								errMsg = bcJson.getString("respMsg");// 错误信息
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity().getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
									}
								});
								// A rejected code request closes the screen from the background
								// thread.
								getActivity().finish();
							}
						} else {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity().getApplicationContext(), "网络超时", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			};
			timer.schedule(run, 0);
	}

	private void payResultProcessing() {
		// Stored in the field so onClick, onDestroyView, onHiddenChanged and the back key can stop
		// it.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				QrQueryScanResult payResult = new QrQueryScanResult();
				String result;

				try {

					result = payResult.queryResult(getActivity(),Constans.APP_SERVER_URL1, userId, qrCode);

					Log.d(logTag, "payResult============>" + result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject res = new JSONObject(result);
						// A respCode other than "00000" stops polling and shows respMsg but leaves
						// the screen open.
						if ("00000".equals(res.getString("respCode"))) {
							
							// "00" is a completed payment: "0" for isPwdAuth opens the details
							// screen with merchant and order data, any other value opens the
							// success screen with txnAmt "null".
							if ("00".equals(res.getString("payStat"))) {
								// timer reads the field when the task runs, so it cancels
								// whichever polling timer was started last.
								timer.cancel();
								String isPwdAuth = res.getString("isPwdAuth");
								Intent i = new Intent();
								if ("0".equals(isPwdAuth)) {// 无密支付
									i.setClass(getActivity(),ShengChengMaPayDetailsActivity.class);
									i.putExtra("isPwdAuth", isPwdAuth);
									i.putExtra("mchtId",res.getString("mchtId"));// 商户ID
									i.putExtra("mchtName",res.getString("mchtName"));// 商户名称
									i.putExtra("orderId",res.getString("orderId"));// 订单号
									i.putExtra("orderDesc",res.getString("orderDesc"));// 订单描述
									i.putExtra("txnAmt",res.getString("txnAmt"));// 交易金额
									i.putExtra("qRcode", res.getString("qRcode"));
								} else {// 有密支付

									i.setClass(getActivity(),PaySuccessfulActivity.class);
									i.putExtra("txnAmt", "null");
								}
								startActivity(i);
								getActivity().finish();
							} else if ("99".equals(res.getString("payStat"))) {
								String isPwdAuth = res.getString("isPwdAuth");
								if ("0".equals(isPwdAuth)) {
									timer.cancel();
									Intent i = new Intent();
									i.setClass(getActivity(),ShengChengMaPayDetailsActivity.class);
									i.putExtra("isPwdAuth", isPwdAuth);
									i.putExtra("mchtId",res.getString("mchtId"));// 商户ID
									i.putExtra("mchtName",res.getString("mchtName"));// 商户名称
									i.putExtra("orderId",res.getString("orderId"));// 订单号
									i.putExtra("txnAmt",res.getString("txnAmt"));// 交易金额
									i.putExtra("qRcode", res.getString("qRcode"));
									startActivity(i);
									getActivity().finish();
								}
							} else if ("02".equals(res.getString("payStat"))) {
								timer.cancel();
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getActivity(),"交易失败", Toast.LENGTH_LONG).show();

									}
								});
								getActivity().finish();
							} else if ("01".equals(res.getString("payStat"))) {
								timer.cancel();
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getActivity(),"交易超时，请查询后操作",Toast.LENGTH_LONG).show();
									}
								});
								getActivity().finish();
							}
							
						} else {
							timer.cancel();
							String errMsg = res.getString("respMsg");
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getActivity(), errMsg, Toast.LENGTH_LONG).show();
								}
							});
							
						}
						
					} else {
						// An empty reply does not stop polling, so this toast can repeat every
						// three seconds.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "网络超时",Toast.LENGTH_LONG).show();

							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		// The first query runs at once and then every 3000 ms until one of the branches above
		// cancels the timer.
		timer.schedule(task, 0, 3000);

	}

	@Override
	public void onDestroyView() {
		// Cancelling here keeps the polling task from calling getActivity() after the view is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			if (timer != null) {
				timer.cancel();
			}
		} else if (!hidden) {
			Log.d(logTag, "刷新付款码");
			// Becoming visible again requests a new code, which restarts the polling that hiding
			// cancelled.
			shengchengMa();
			// Logged right after scheduling; the code is drawn later by the background task.
			Log.d(logTag, "刷新付款码成功");
		}
	}
	
	private OnKeyListener backlistener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {//判断keyCode值

					if (timer != null) {
						timer.cancel();
					}
					getActivity().finish();
				}

			}
			// Returning false leaves the back event unconsumed after the activity has been asked
			// to finish.
			return false;
		}
	};


}
