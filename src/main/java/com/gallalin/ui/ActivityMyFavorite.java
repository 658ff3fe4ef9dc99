/*
 * Builds the bank home screen: four header shortcuts, a grid of function cells that the user's
 * saved favourites can replace, and an announcement line that cycles through titles fetched from
 * the server. onCreate calls initView, which builds the grid from preferences, and then initData,
 * whose request starts the title rotation once the response arrives. Taps either open a screen
 * directly or go through Common.showLoginDialog when UserInfo.SSID is blank. checkBusinessOpen and
 * the static update dialogs turn a server reply into either a go-ahead or a blocking hint or
 * update prompt.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.Info;
import com.gallalin.info.SPInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.interbank.ActivityQuickCollection;
import com.gallalin.ui.lqb.ActivityLqbWelcome;
import com.gallalin.ui.personalload.ActivityLoanOfPersonal;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.ui.wkqx.ActivityCardlessCash;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.AutoTextView;
import com.gallalin.view.ScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import zxing.view.CaptureActivity;

import com.google.gson.Gson;

/**
 * Bank home screen with four header shortcuts, a grid of 11 functions (or the saved favourites) plus
 * one blank cell that opens the favourites picker, and an announcement line that rotates titles from
 * the server.
 */
public class ActivityMyFavorite extends ActivityBase implements View.OnClickListener {
	private LinearLayout head_sys;
	private LinearLayout head_zz;
	private LinearLayout head_lc;
	private LinearLayout head_cx;
	private ScrollGridView gv_licai;
	private List<Model> mLiCaiList;
	private List<Model> mZhuanzhangList;
	private BaseGridViewAdapter mLiCaiAdapter;
	private BaseGridViewAdapter mZhunaZhangAdapter;
	/**
	 * Created when the activity is constructed, so it posts to the main thread and the rotating
	 * runnable can touch views directly.
	 */
	private Handler handler = new Handler();
	private Runnable runnable;
	private AutoTextView autoTextView;

	private ArrayList<HashMap<String, String>> messageList;

	/**
	 * Running tick counter shared by every run of the rotation runnable; it is never reset, so the
	 * title index comes from count modulo the list size.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_bank);
		setTitle(getResources().getString(R.string.BANK));
		((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(false);
		UserInfo.isforgetpassword = false;
		// initView must run first because the announcement callback started by initData writes to
		// autoTextView.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Gives the grid focus each time the screen returns to the front.
		gv_licai.setFocusable(true);
		gv_licai.requestFocus();
		Constants.IntentByMain = true;
		// Set here and cleared in onPause, so isSlide is true only while this screen is in the
		// foreground.
		Constants.isSlide = true;
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		UserInfo.jumplogo = 0;
		UserInfo.loginflag = 0;
		super.onResume();
	}

	final void initView() {
		head_sys = (LinearLayout) findViewById(R.id.head_sys);
		head_zz = (LinearLayout) findViewById(R.id.head_zz);
		head_lc = (LinearLayout) findViewById(R.id.head_lc);
		head_cx = (LinearLayout) findViewById(R.id.head_cx);
		head_sys.setOnClickListener(this);
		head_zz.setOnClickListener(this);
		head_lc.setOnClickListener(this);
		head_cx.setOnClickListener(this);
		autoTextView = (AutoTextView) findViewById(R.id.autoTextView);
		gv_licai = (ScrollGridView) findViewById(R.id.gv_licai);

		List<String> mtextList = new ArrayList<String>();
		mtextList.add("我的账户");
		mtextList.add("交易查询");
		mtextList.add("信用卡");
		mtextList.add("个人贷款");
		mtextList.add("随贷通卡");
		mtextList.add("跨行收款");
		mtextList.add("无卡取现");
		mtextList.add("小鱼钱包");
		mtextList.add("代缴水费");
		mtextList.add("AA收款");
		mtextList.add("全部");
		// The blank label makes the twelfth cell, position 11, which the click handler treats as
		// the favourites picker because it is the last cell.
		mtextList.add("");

		// The last (empty) cell has no icon
		int[] mImageIds = new int[] { R.drawable.bank_wdzh, R.drawable.bank_search, R.drawable.bank_xyk,
				R.drawable.bank_grdk, R.drawable.bank_sdtk, R.drawable.icon_bank_khsk, R.drawable.bank_wkqx,
				R.drawable.bank_xyqb, R.drawable.bank_djf, R.drawable.bank_aask, R.drawable.qb, 0 };

		mLiCaiList = new ArrayList<Model>();
		// Pairs each label with the image at the same index, so mImageIds must stay as long as
		// mtextList.
		for (int i = 0; i < mtextList.size(); i++) {
			mLiCaiList.add(new Model(mtextList.get(i), mImageIds[i], null));
		}
		// 已保存的我的最爱（添加我的最爱中选定的）取代默认格子，其后为全部和添加
		final SPInfo saved = savedFavorites();
		if (saved != null) {
			mLiCaiList.clear();
			for (SPInfo.SPInfos cell : saved.item) {
				// Common.drawableId turns the saved image name into a drawable id for this
				// context.
				mLiCaiList.add(new Model(cell.name, Common.drawableId(cell.image, this), null));
			}
			mLiCaiList.add(new Model("全部", R.drawable.qb, null));
			// The blank cell has to stay last, because the click handler sends only the final
			// position to the picker.
			mLiCaiList.add(new Model("", 0, null));
		}
		mLiCaiAdapter = new BaseGridViewAdapter(ActivityMyFavorite.this, mLiCaiList);
		gv_licai.setAdapter(mLiCaiAdapter);
		gv_licai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 3 saved favourites the grid has 5 cells: 0 to 2 open favourites, 3 is "全部"
				// and 4 is the picker. Without favourites the grid has 12 cells and 11 is the
				// picker.
				if (position == parent.getCount() - 1) {// 空格：添加我的最爱
					openFavoritePicker(saved);
					return;
				} else if (saved != null && position < saved.item.size()) {
					openFavorite(saved.item.get(position));
					return;
				} else if (saved != null) {
					// Only the "全部" cell can reach this line, so it is mapped onto the default
					// layout's index for the all-functions case.
					position = 10;// 全部
				}
				Intent intent = new Intent();
				// Positions 0 to 10 follow mtextList; the blank last cell opens the picker. Cases 3
				// and 10 open without a login check.
				switch (position) {
				case 0:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityAccountManager.class);
					} else {
						intent = new Intent(ActivityMyFavorite.this, ActivityAccountManager.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 1:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityQueryDueRecord.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityQueryDueRecord.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 2:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11,
								ActivityCreditCardBusiness.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityCreditCardBusiness.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 3:
					intent.setClass(ActivityMyFavorite.this, ActivityLoanOfPersonal.class);
					ActivityMyFavorite.this.startActivityForResult(intent, 11);
					break;
				case 4:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivitySdtkIndex.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivitySdtkIndex.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 5:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityQuickCollection.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityQuickCollection.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}

					break;
				case 6:
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityCardlessCash.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityCardlessCash.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 7:
					//小鱼钱包
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityLqbWelcome.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityLqbWelcome.class);
						// Unlike the other cells, this one starts without a result and passes this
						// class's name as "localActivity".
						intent.putExtra("localActivity", getClass().getName());
						ActivityMyFavorite.this.startActivity(intent);
					}
					break;
				case 8:
					//代缴水费
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, ActivityPayForWater.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityPayForWater.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 9:// AA收款	
					if (StringUtil.isBlank(UserInfo.SSID)) {
						Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11,
								ActivityAAIndex.class);
					} else {
						intent.setClass(ActivityMyFavorite.this, ActivityAAIndex.class);
						ActivityMyFavorite.this.startActivityForResult(intent, 11);
					}
					break;
				case 10:// 全部
					intent.setClass(ActivityMyFavorite.this, ActivityBankAll.class);
					ActivityMyFavorite.this.startActivity(intent);
					break;
				}

			}
		});
	}

	/** grid偏好中保存的我的最爱，未保存时为null */
	private SPInfo savedFavorites() {
		// A blank or missing "str" value in the "grid" preferences means no favourites are saved,
		// and the method returns null.
		String json = getSharedPreferences("grid", MODE_PRIVATE).getString("str", "");
		return StringUtil.isBlank(json) ? null : new Gson().fromJson(json, SPInfo.class);
	}

	/** 打开我的最爱的格子：需登录（login为1）且未登录时先登录 */
	private void openFavorite(SPInfo.SPInfos cell) {
		try {
			// cell.classes must hold a fully qualified class name for Class.forName to resolve it.
			Class<?> target = Class.forName(cell.classes);
			// Only login value 1 requires a session; any other value opens the target even when no
			// one is logged in.
			if (cell.login == 1 && StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11, target);
			} else {
				startActivityForResult(new Intent(this, target), 11);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加我的最爱：菜单树为上次完成时保存的（list偏好），否则为assets/myfavorite.json；已选的为保存的我的最爱，
	 * 否则为菜单树中选中的
	 */
	private void openFavoritePicker(SPInfo saved) {
		Gson gson = new Gson();
		String tree = getSharedPreferences("list", MODE_PRIVATE).getString("str", "");
		// A non-blank saved tree in the "list" preferences wins over the bundled default file, and
		// both are parsed as the same Info structure.
		Info info = gson.fromJson(StringUtil.isNotBlank(tree) ? tree : Common.getText(this, "myfavorite.json"), Info.class);
		if (saved == null) {
			saved = new SPInfo();
			saved.item = new LinkedList<SPInfo.SPInfos>();
			// When no favourites are saved, the preselection is every leaf whose check flag is
			// set, kept in tree order.
			for (Info.infos group : info.item) {
				for (Info.infoss leaf : group.item) {
					if (leaf.check) {
						// Serialising the leaf and parsing it back as SPInfos copies the fields
						// whose JSON names match, without copying them by hand.
						saved.item.add(gson.fromJson(gson.toJson(leaf), SPInfo.SPInfos.class));
					}
				}
			}
		}
		Intent intent = new Intent(this, ActivityMyFavoriteItem.class);
		// The picker receives both the full menu tree and the current selection, and is started
		// without a result.
		intent.putExtra("Info", info);
		intent.putExtra("spInfo", saved);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.head_sys:
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(ActivityMyFavorite.this, new Intent(), 11, CaptureActivity.class);
			} else {
				intent = new Intent(ActivityMyFavorite.this, CaptureActivity.class);
				ActivityMyFavorite.this.startActivityForResult(intent, 11);
			}
			break;
		// The transfer and financing shortcuts open with no login check, while the scan and query
		// shortcuts require one.
		case R.id.head_zz:
			intent.setClass(ActivityMyFavorite.this, ActivityTransferAccount.class);
			ActivityMyFavorite.this.startActivityForResult(intent, 11);
			break;

		case R.id.head_lc:
			intent.setClass(ActivityMyFavorite.this, ActivityFinancialHtml.class);
			intent.putExtra("Url", Config.htmlUrl + "ProjectTL/html/Financing/finacingIndex.html");
			startActivity(intent);
			break;
		case R.id.head_cx:
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Intent new_intent = new Intent();
				// The URL is put on the intent handed to the login dialog, so the savings page
				// still gets its address after login.
				new_intent.putExtra("Url", Config.htmlUrl + "ProjectTL/html/banking/savings.html");
				Common.showLoginDialog(ActivityMyFavorite.this, new_intent, 11, ActivityFinancialHtml.class);
			} else {
				intent.putExtra("Url", Config.htmlUrl + "ProjectTL/html/banking/savings.html");
				intent.setClass(ActivityMyFavorite.this, ActivityFinancialHtml.class);
				ActivityMyFavorite.this.startActivityForResult(intent, 11);
			}
			break;
		default:
			break;
		}

	}

	private void initData() {
		// The list exists before the request is sent, so the callback can clear it and refill it
		// in place.
		messageList = new ArrayList<HashMap<String, String>>();
		getAdvertisment();
	}

	private void getAdvertisment() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "xbsApDTPOAhzxijdxTVO";
		// The same message id is also stored in UserInfo.currMsgId.
		UserInfo.currMsgId = "xbsApDTPOAhzxijdxTVO";
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.trxCode = "100011";// 交易码
		rbi.log_opType = "4";// 业务类型
		rbi.map.put("turnPageBeginPos", "1"); // 开始页数
		rbi.map.put("turnPageShowNum", "8"); // 每页条数

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo != null) {
					if (responseBaseInfo.map != null) {

						// Only a non-empty listInfo replaces the messages and starts the rotation.
						// A null response, a null map or an empty list leaves the line unchanged.
						if (responseBaseInfo.listInfo != null && responseBaseInfo.listInfo.size() != 0) {
							messageList.clear();

							for (HashMap<String, String> item : responseBaseInfo.listInfo) {
								messageList.add(item);
							}

							if (messageList.size() > 0) {
								// Rotates the announcement titles every 3 seconds
								runnable = new Runnable() {
									@Override
									public void run() {
										try {
											// The next tick is posted before the view work, so an
											// exception caught below does not stop the rotation.
											handler.postDelayed(this, 3 * 1000);
											
											autoTextView.next();
											// With 3 messages, counts 0, 1, 2 and 3 show titles 0,
											// 1, 2 and then 0 again.
											autoTextView.setText(messageList.get(count % messageList.size()).get("messageTitle"));
											autoTextView.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(ActivityMyFavorite.this,
															ActivityBankAnnouncement.class);
													ActivityMyFavorite.this.startActivity(intent);
												}
											});
											
											count++;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								};
								// A zero delay shows the first title as soon as the main thread is
								// free; later titles follow every 3 seconds.
								handler.postDelayed(runnable, 0);

							}
							Common.cancelLoading();
							}
						}
					}
				}
			});
	}

	/**
	 * Shows loading before the request. Every path through checkBusinessOpen, or the success
	 * branch here, cancels it.
	 */
	private void checkBussinessClosed(final String trxCode) {
		// Common.getRequestBaseInfo builds the request for the given transaction code, and the
		// loading indicator stays up until the reply is handled.
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A false result means checkBusinessOpen has already cancelled loading and shown
				// its own dialog, so nothing else happens.
				if (checkBusinessOpen(responseBaseInfo)) {
					Common.cancelLoading();
					Intent intent = new Intent();
					// Code "100016" passes the logged-in customer's mobile, certificate and name
					// data in a bundle. When no one is logged in, the intent is started without
					// them.
					if("100016".equals(trxCode)){
						if(StringUtil.isNotBlank(UserInfo.SSID)){
							Bundle bundle = new Bundle();
							bundle.putString("returnMsg","00000");
							bundle.putString("moblNo", AccountInfo.accountMap.get("customerMobile"));//登录手机号
														
							bundle.putString("certNo", AccountInfo.accountMap.get("certNo"));
							bundle.putString("custName", AccountInfo.accountMap.get("customerNameCN"));
							bundle.putString("certType", AccountInfo.accountMap.get("certType"));
							intent.putExtras(bundle);
						}
						
						ActivityMyFavorite.this.startActivity(intent);
						
					}else if("100017".equals(trxCode)){
						// For code "100017" with no session, the login dialog opens ActivityLogin
						// from the current application activity with flagLogin "Index10".
						if(StringUtil.isBlank(UserInfo.SSID)){
							intent.putExtra("flagLogin", "Index10");
							Common.showLoginDialog(TLApplication.currentActivity, intent, 11, ActivityLogin.class);
						}else{
							intent.putExtra("customerNameCN", AccountInfo.accountMap.get("customerNameCN"));
							intent.putExtra("certType", AccountInfo.accountMap.get("certType"));
							intent.putExtra("certNo", AccountInfo.accountMap.get("certNo"));							
							ActivityMyFavorite.this.startActivity(intent);
						}
					}
					
				}
			}
		});
	}

	public boolean checkBusinessOpen(ResponseBaseInfo responseBaseInfo) {
		// Expects a non-null response with a non-null map, otherwise it throws a
		// NullPointerException.
		String ec = responseBaseInfo.map.get("ec");
		boolean result = true;
		if ("EBLN1111".equals(ec)) {// 业务关闭 EBLN1111
			Common.cancelLoading();
			Common.showHintDialog(this, responseBaseInfo.map.get("em"));
			result = false;
		} else if ("0".equals(ec)) {
			String updateFlag = responseBaseInfo.map.get("updateFlag");
			 // This is true only when updateFlag is exactly "1".
			 boolean check = !"0".equals(updateFlag) && !StringUtil.isBlank(updateFlag) && "1".equals(updateFlag);
			if (check) {
				Common.cancelLoading();
				goback4Update(this);
				result = false;
			}
		}
		// Any other ec value, or "0" without the update flag, returns true and leaves the loading
		// indicator to the caller.
		return result;
	}

	public static void goback4Update(final Activity context) {

		// Static and driven only by the Activity passed in, so other screens can show the same
		// update prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示：");
		builder.setMessage(context.getResources().getString(R.string.VERSION_MESSAGE));
		// Back cannot dismiss the dialog, and touching outside it is blocked after show, so the
		// user must pick one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On Wi-Fi, the download starts at once and TLApplication is marked as
				// downloading. On other networks, a cost warning is shown first.
				if (Common.isWifi(TLApplication.currentActivity)) {
					Intent intent = new Intent();
					intent.setClass(context, NotificationUpdateActivity.class);
					context.startActivity(intent);
					TLApplication.setDownLoad(true);
				} else {
					showNetCheckDialog(context);
				}

			}
		});

		// The empty handler only dismisses the dialog, so the update is skipped for now.
		builder.setNegativeButton("暂不更新", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private static void showNetCheckDialog(final Activity context) {
		// The warning is built on TLApplication.currentActivity, while the download screen is
		// started from the context passed in.
		AlertDialog.Builder builderNetcheck = new AlertDialog.Builder(TLApplication.currentActivity);
		builderNetcheck.setTitle("更新提示");
		builderNetcheck.setMessage("已检测到您目前不是WiFi网络，可能会产生高额费用。");
		builderNetcheck.setPositiveButton("继续更新", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, NotificationUpdateActivity.class);
				context.startActivity(intent);
				TLApplication.setDownLoad(true);
			}
		}).setNegativeButton("取消", new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog4NetCheck = builderNetcheck.create();
		dialog4NetCheck.show();
		dialog4NetCheck.setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		// Paired with onResume, so other code sees isSlide as false once this screen leaves the
		// foreground.
		Constants.isSlide = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event or a true result from ViewUtil.quitAppCheck consumes the key. Otherwise the
		// key goes to the superclass handler.
		if (event != null && !ViewUtil.quitAppCheck(this, keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		} else {
			return true;
		}
	}

}
