/*
 * Shows the account cancellation agreement and lets the user go on to cancel the account. On
 * creation a Timer thread fetches the agreement picture list for code "AGRM002" and downloads each
 * picture as a bitmap sized to the screen width. The finished list is then handed to an
 * ImgListAdapter on the UI thread. The agree button queries user info, writes the status code and
 * its text to static Constans fields and keeps the balance in instance fields. It then opens
 * PaymentpasswordActivity. Both back paths return to Tlb_AccountSafetyActivity and drop the bitmap
 * list reference first.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.ImgListAdapter;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.service.AgreementService;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理--注销
 * 
 */
public class Tlb_AccountCancelActivity extends SolreFenActivity implements
		View.OnClickListener {
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private Button agreeCancel;
	private Intent intent = new Intent();
	/**
	 * Preferences file "SolreFen"; userStat falls back to "99" when no value is stored.
	 */
	private SharedPreferences enter;
	private String userStat;
	private String zuangtai;
	/**
	 * Raw balance string from the server, in hundredths.
	 */
	private String acctBal;
	/**
	 * Balance after dividing by 100 and formatting, for example "12345" gives 123.45 before
	 * fomatMoney.
	 */
	private String acctBalDouble;

	/**
	 * Screen width in pixels; used as the bitmap load width and passed to the adapter.
	 */
	private int width;
	private ListView lvCancelDeal;
	private ImgListAdapter adapter;
	/**
	 * Filled on the worker thread; it reaches the adapter only after every picture has loaded.
	 */
	private List<Bitmap> bitmapList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_cancel);
		ExitApplication.getInstance().addActivity(this);

		enter = getSharedPreferences("SolreFen", Constans.MODE);
		userStat = enter.getString("userStat", "99");

		lvCancelDeal = (ListView) findViewById(R.id.lv_cancel_deal);

		accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_cancel);
		agreeCancel = (Button) findViewById(R.id.agree_cancel);
		agreeCancel.setOnClickListener(this);
		accountBack.setOnClickListener(this);
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		getPic();
	}

	/**
	 * Downloads the agreement pictures on a Timer thread, since both the list request and each
	 * bitmap load are network calls.
	 */
	private void getPic() {
		bitmapList = new ArrayList<Bitmap>();

		final Timer getPicListTimer = new Timer();
		getPicListTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				AgreementService service = new AgreementService();
				try {
					String result = service.getAgrmPic(
							Tlb_AccountCancelActivity.this,
							Constans.APP_SERVER_URL1, "AGRM002");
					// A null response shows a network toast; JSON errors fall to the catch below,
					// which only logs them.
					if (null != result) {
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							JSONArray arr = ToolsUtil.getJsonArray(res,
									"picList");
							// Pictures load one after another by picId, so nothing is shown until
							// the last one has finished.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject listItem = arr.getJSONObject(i);
								Bitmap bmPic = BitmapUtils.loadURLBitmap(
										Tlb_AccountCancelActivity.this,
										ToolsUtil.getJsonString(listItem,
												"picId"), width, 0);
								bitmapList.add(bmPic);
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter = new ImgListAdapter(
											Tlb_AccountCancelActivity.this,
											bitmapList, width);
									lvCancelDeal.setAdapter(adapter);
								};
							});

							return;
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The respMsg lookup can throw inside the UI Runnable, so it
									// falls back to a generic toast there.
									try {
										Toast.makeText(Tlb_AccountCancelActivity.this,
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(
												Tlb_AccountCancelActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Tlb_AccountCancelActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agree_cancel) {
			// Disabled so repeated taps don't start parallel queries; the failure branches
			// re-enable it.
			agreeCancel.setEnabled(false);
			final Timer getUserInfoTimer = new Timer();
			getUserInfoTimer.schedule(new TimerTask() {
				public void run() {
					try {
						String userId = StoreUtil.get(
								Tlb_AccountCancelActivity.this, "userId");
						String moblNo = "";
						String oprFlag = "0";
						GetUserInfoService service = new GetUserInfoService();
						String result = service.getUserInfo(
								Tlb_AccountCancelActivity.this,
								Constans.APP_SERVER_URL1, userId, moblNo,
								oprFlag);
						if (null != result) {
							JSONObject res = new JSONObject(result);
							if (res.getString("respCode").equals("00000")) {
								// "00" allows cancellation, while "01" (reported lost) and "99"
								// (already cancelled) do not; any other code leaves
								// Constans.zuangtai as it was.
								Constans.userStat = res.getString("userStat");

								if (Constans.userStat.equals("00")) {
									Constans.zuangtai = "帐户状态正常,允许注销";
								} else if (Constans.userStat.equals("01")) {
									Constans.zuangtai = "账户状态异常(已挂失),不允许注销！";
								} else if (Constans.userStat.equals("99")) {
									Constans.zuangtai = "账户状态异常(已注销),不允许注销！";
								}
								// Checks the raw text for the key; if the balance is missing, both
								// fields become "0.00".
								if (result.contains("acctBal")) {
									acctBal = res.getString("acctBal");
									acctBalDouble = NumberMode.fomatMoney(Double.valueOf(acctBal)/100);
								} else {
									acctBal = "0.00";
									acctBalDouble = "0.00";
								}

								// A non-null status, whatever its code, proceeds to
								// PaymentpasswordActivity with the extra "PaymentpasswordActivity"
								// set to "2".
								if (Constans.userStat != null) {
									Intent i = new Intent();
									i.setClass(
											Tlb_AccountCancelActivity.this,
											PaymentpasswordActivity.class);
									i.putExtra("PaymentpasswordActivity", "2");
									startActivity(i);
									finish();
									overridePendingTransition(
											R.anim.activityleft,
											R.anim.activityright);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											agreeCancel.setEnabled(true);
											Toast.makeText(
													getApplicationContext(),
													"用户状态查询异常", Toast.LENGTH_LONG)
													.show();
										}
									});
								}
							} else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										agreeCancel.setEnabled(true);
										Toast.makeText(getApplicationContext(),
												errMsg, Toast.LENGTH_LONG)
												.show();
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									agreeCancel.setEnabled(true);
									Toast.makeText(getApplicationContext(),
											"网络超时...", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						// Exceptions are only logged, and the agree button stays disabled.
						e.printStackTrace();
					}

				}
			}, 0);
		} else if (v.getId() == R.id.head_Back) {
			// Drops this activity's reference to the bitmaps before System.gc() is requested.
			if (bitmapList != null) {
				bitmapList = null;
			}
			System.gc();
			intent.setClass(this, Tlb_AccountSafetyActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}

	}

	/**
	 * Starts the safety screen, clears the bitmap reference, then finishes; super.onBackPressed is
	 * also called.
	 */
	@Override
	public void onBackPressed() {
		intent.setClass(this, Tlb_AccountSafetyActivity.class);
		startActivity(intent);
		if (bitmapList != null) {
			bitmapList = null;
		}
		System.gc();
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
		return;
	}

}
