/*
 * Builds the bank's home screen: a grid of feature entries, a rotating image banner, a horizontal
 * strip of theme pictures, a marquee of short messages, a list of recommended financial products,
 * and the login, scan and "more" controls. onCreate wires the views and fills the banner and strip
 * from picture paths cached in SharedPreferences. It then rebuilds from the static advert list in
 * CommonInfo, or requests it first; the advert response triggers the recommendation request, and
 * both responses feed getAdvertisment. State is shared through static holders (UserInfo,
 * CommonInfo, Constants, AbsActivityGroup.radioGroup). While UserInfo.isCheckUpdate is set,
 * startup also runs a version check that ends in an update dialog or the newest-announcement
 * dialog.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.adapter.Index_ZhuTiAdapter;
import com.gallalin.adapter.LiCaiRecommendAdapter;
import com.gallalin.adapter.LoopImageAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.ScreenInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.directbank.ActivityDirectBank;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.personalload.ActivityLoanOfPersonal;
import com.gallalin.ui.scan.ActivityMyScan;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.AutoTextView;
import com.gallalin.view.ListViewAddScroll;
import com.gallalin.view.ScrollGridView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zxing.view.CaptureActivity;

/**
 * 对应XML文件：activity_index
 * 
 * 我行
 * 
 */
public class ActivityIndex extends ActivityBase {
	public static Button IndexbtnTitleRight;

	/**
	 * login is shown when there is no session and more when there is one; onResume and the logout
	 * callback swap their visibility.
	 */
	private LinearLayout login,more;

	private RollPagerView mRollViewPager;// 轮播

	private GridView gv_zt;// 主题产品以外的

	private ScrollGridView gv_index;// 我行首页功能入口的gridview

	private LiCaiRecommendAdapter recommendAdapter;// 推荐的adapter

	private BaseGridViewAdapter mIndexAdapter;// gv_index的adapter

	private Index_ZhuTiAdapter mZhuTiAdapter;// 主题之外的GridViewadapter

	/**
	 * ll_daikuan opens the direct bank screen; tv_num is looked up again on each popup open and
	 * anchors badgeView2.
	 */
	private LinearLayout ll_daikuan, tv_num;// 代款

	private ListViewAddScroll lvsv_tj;

	private RollPagerView gallery_relative;

	/**
	 * Created while the activity is constructed, so the marquee runnable it posts runs on that
	 * thread.
	 */
	private Handler handler = new Handler();

	private AutoTextView autoTextView;

	/**
	 * badgeView sits on the "more" control and badgeView2 on the popup's notice entry; both show
	 * CommonInfo.unReadNoticeNum and are created lazily on first need.
	 */
	private BadgeView badgeView, badgeView2;

	/**
	 * Kept in a field so a later rebuild in getAdvertisment can remove the previous callback
	 * before posting a new one.
	 */
	private Runnable runnable;// 跑马灯

	/**
	 * Index of the next marquee message; it only grows and is always used modulo
	 * messageList.size().
	 */
	private int count = 0;

	/**
	 * Both are persisted under fixed SharedPreferences keys, so the banner and strip have pictures
	 * before any network reply.
	 */
	private List<String> advList01, advList02;// 第一个是底部的轮播位，第二个是主题之外的图片横向滚动

	/**
	 * recommendDatas backs recommendAdapter; mAdvertisList holds flag "1" adverts and messageList
	 * holds flag "5" adverts.
	 */
	private ArrayList<HashMap<String, String>> recommendDatas,
			mAdvertisList, messageList;

	/**
	 * Holds flag "2" adverts, and its size sets the strip's column count.
	 */
	private ArrayList<HashMap<String, String>> mChanPinZhuTiList;

	/**
	 * Reused by setSlidingDrawer, so the popup layout is inflated once and the dialog built once.
	 */
	AlertDialog dialog = null;
	LinearLayout view = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		
		// Shows a long toast when an su binary exists at either path; any exception from the check
		// is swallowed so startup continues.
		try {
			if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
				Toast.makeText(this, "您的手机已root，继续运行有风险", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {

		}

		// 初始化图片加载
		initLoadImage();
		// 检查是否需要更新
		if (UserInfo.isCheckUpdate){
			// requestCheckUpdate clears UserInfo.isCheckUpdate, so while nothing sets it again the
			// check is not repeated on the next creation.
			requestCheckUpdate();
		}
		// 设置底部按钮
		((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(true);
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		UserInfo.isforgetpassword = false;
		// Must run before the code below, because it assigns gv_index, gv_zt, gallery_relative,
		// recommendDatas and recommendAdapter, which are used next and by getAdvertisment.
		initView();
		// 轮播底部
		initTitleScrollView(gallery_relative);

		// titles and icons are parallel, and an item's index here is the pos that
		// setOnItemGridPage switches on. For example, pos 4 is 信用卡, which opens
		// ActivityCreditCardBusiness. Reorder all three together.
		final List<String> titles = new ArrayList<String>();
		titles.add("我的账户");
		titles.add("转账汇款");
		titles.add("理财产品");
		titles.add("手机充值");
		titles.add("信用卡");
		titles.add("随贷通卡");
		titles.add("个人贷款");
		titles.add("全部");
		int[] icons = new int[] { R.drawable.wdzh, R.drawable.zz,
				R.drawable.tzlc, R.drawable.sjcz, R.drawable.xyk, R.drawable.sdtk,
				R.drawable.bank_grdk, R.drawable.qb };

		List<Model> mIndexList = new ArrayList<Model>();
		// The loop runs to titles.size(), so icons needs at least as many entries; both hold 8.
		for (int i = 0; i < titles.size(); i++) {
			mIndexList.add(new Model(titles.get(i), icons[i], null));
		}

		mIndexAdapter = new BaseGridViewAdapter(this, mIndexList);
		gv_index.setAdapter(mIndexAdapter);
		gv_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				setOnItemGridPage(pos);
			}
		});

		// 自动轮播以及无网络的时候
		advList01 = new ArrayList<String>();
		advList02 = new ArrayList<String>();

		// The empty lists created above are replaced by whatever was stored under these keys by
		// getAdvertisment.
		advList01 = SharedPreferenceUtil.getInstance(this).getArrayList("item_index", "count_index");
		advList02 = SharedPreferenceUtil.getInstance(this).getArrayList("item_zt", "count_zt");

		messageList = new ArrayList<HashMap<String, String>>();

		mAdvertisList = new ArrayList<HashMap<String, String>>();
		mChanPinZhuTiList = new ArrayList<HashMap<String, String>>();
		// A non-empty static list means adverts were already fetched in this process, so the
		// screen is rebuilt without a request; otherwise the strip is sized from the cached paths
		// and the request chain starts.
		if (CommonInfo.mAdverList_index.size() > 0) {
			getAdvertisment();
		} else {
			// Each column is 120 dp. At density 2.0 with 3 cached pictures, the width is 240 × 3 =
			// 720 px across 3 columns, so all pictures sit in one row; margins and spacing of 15
			// are raw pixels.
			int itemWidth = (int) (120 * getResources().getDisplayMetrics().density);
			int itemSize = advList02.size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemWidth * itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 15;
			params.rightMargin = 15;
			params.topMargin = 15;
			params.bottomMargin = 15;
			gv_zt.setLayoutParams(params);
			gv_zt.setHorizontalSpacing(15);
			gv_zt.setNumColumns(itemSize);
			requestAdvertisment();

		}

		// 轮播底部
		mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
		//设置切换动画时长
		mRollViewPager.setAnimationDurtion(500);
		// The adapters hold these same list objects, and getAdvertisment clears and refills them
		// rather than replacing them, so the adapters keep the current contents.
		mRollViewPager.setAdapter(new LoopImageAdapter(this,
				mRollViewPager,mAdvertisList,advList01));
		mRollViewPager.setHintView(new ColorPointHintView(this, Color.WHITE, Color.GRAY));

		//主题产品
		mZhuTiAdapter = new Index_ZhuTiAdapter(this, mChanPinZhuTiList,advList02);
		gv_zt.setAdapter(mZhuTiAdapter);
		// 登录和更多
		login = (LinearLayout) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityIndex.this, ActivityLogin.class);
				startActivity(intent);
			}
		});

		// Scanning needs a session: with a blank SSID, Common.showLoginDialog gets CaptureActivity
		// and request code 11; otherwise the scanner starts directly for result 11.
		LinearLayout sys = (LinearLayout) findViewById(R.id.sys);
		sys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showLoginDialog(ActivityIndex.this, new Intent(), 11,
							CaptureActivity.class);
				} else {
					Intent intent = new Intent(ActivityIndex.this,
							CaptureActivity.class);
					startActivityForResult(intent, 11);
				}

			}
		});

		// tv_more is passed as the anchor, so the popup opens at its screen position.
		final TextView tv_more = (TextView) findViewById(R.id.tv_more);
		more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			// 更多 弹出popwindow
			@Override
			public void onClick(View v) {
				setSlidingDrawer(tv_more);
			}
		});
	}

	/**
	 * 提示：dialog的显示位置取决于 parent 在屏幕上的位置
	 * 
	 */
	private void setSlidingDrawer(View parent) {
		// Created only on first use; later calls reuse the same view and dialog and re-bind their
		// contents.
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_index,
					null);
		}
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		// The content view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(view);

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams	lp = window.getAttributes();
		// With LEFT|TOP gravity, lp.x and lp.y act as offsets from the screen's top-left. An
		// anchor at (600, 50) places the popup's corner at x=600, y=50.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		lp.x = location[0];
		lp.y =location[1];
		window.setAttributes(lp);

		TextView tv_gonggao = (TextView) view.findViewById(R.id.tv_gonggao);
		TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
		TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);

		tv_num = (LinearLayout) view.findViewById(R.id.num);
		// The badge margin depends on the exact screen height: 800 gives 13, 480 gives 10, 960
		// gives 15, and any other height gives 25.
		if (CommonInfo.unReadNoticeNum > 0) {
			if (badgeView2 == null)
				badgeView2 = new BadgeView(this, tv_num);

			badgeView2.setText(CommonInfo.unReadNoticeNum+ "");
			badgeView2.setGravity(Gravity.CENTER);
			if (ScreenInfo.heightPixels == 800) {
				badgeView2.setBadgeMargin(13, 0);
			} else if (ScreenInfo.heightPixels == 480) {
				badgeView2.setBadgeMargin(10, 0);
			} else if (ScreenInfo.heightPixels == 960) {
				badgeView2.setBadgeMargin(15, 0);
			} else {
				badgeView2.setBadgeMargin(25, 0);
			}
			badgeView2.setBackgroundResource(R.drawable.zhouzhouyin);
			badgeView2.show();
		} else {
			if (badgeView2 != null) {
				badgeView2.hide();
			}
		}

		// Listeners are set again on every open because the views are reused; each one cancels the
		// popup before acting.
		tv_gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIndex.this.dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityIndex.this,
						ActivityBankAnnouncement.class);
				startActivityForResult(intent, 11);
			}
		});
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIndex.this.dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityIndex.this, ActivityMyScan.class);
				startActivityForResult(intent, 11);
			}
		});
		// Asks for confirmation. On submit, Common.requestLogout runs and its callback swaps
		// more/login and opens the login screen; cancel does nothing.
		tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityIndex.this.dialog.cancel();
				Common.showDoubleBtnDialog(ActivityIndex.this,
						"尊敬的用户，您确定要退出吗？",
						new Common.mCustomDialogCallBack() {
							@Override
							public void onSubmit(Dialog dialog) {
								Common.requestLogout(ActivityIndex.this,
										new Common.onCallBackListener() {
											@Override
											public void callBack() {
												more.setVisibility(View.GONE);
												login.setVisibility(View.VISIBLE);
												Intent intent = new Intent(
														ActivityIndex.this,
														ActivityLogin.class);
												startActivity(intent);
											}
										});
							}
							@Override
							public void onCancle() {
							}
						});
			}
		});
	}

	/**
	 * 网络请求 获取广告
	 */
	private void requestAdvertisment() {
		// Creates the parameter map if the request object did not, so the map.put calls below
		// cannot hit null.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "KaHYZtGcEwjpYRrshYbo";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "0000";

		rbi.map.put("advertType", "1");
		rbi.map.put("insIndex", "0");

		// This loading indicator is closed only in requestRecommend's response, so the two
		// requests run as a chain.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						/**
						 * flag是1代表底层轮播 2代表横向滚动 5代表跑马灯
						 */
						// 获取广告后，请求推荐的理财产品
						requestRecommend();
						// requestRecommend is issued before listInfo is checked, so the loading
						// indicator closes even when no adverts arrive; getAdvertisment runs here
						// only when a list is present.
						if (responseBaseInfo.listInfo != null) {
							// The static list is refilled in place, which lets later creations of
							// this screen skip the request.
							CommonInfo.mAdverList_index.clear();
							CommonInfo.mAdverList_index.addAll(responseBaseInfo.listInfo);
							getAdvertisment();
						}
					}
				});
	}

	/**
	 * 推荐的理财产品
	 */
	private void requestRecommend() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zgfeoAcPomQcgYBciwWN";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "0000";

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						 // Closes the indicator opened in requestAdvertisment, whether or not
						 // listInfo is present.
						 Common.cancelLoading();
						if (responseBaseInfo.listInfo != null) {
							CommonInfo.RecommendLiCaiList.clear();
							CommonInfo.RecommendLiCaiList.addAll(responseBaseInfo.listInfo);
							// getAdvertisment rebuilds both sections, so the advert part is
							// processed again along with the recommendations.
							getAdvertisment();
						}
					}
				});
	}

	/**
	 * Turns the static lists into screen content. Adverts are split by flag ("1" banner, "2"
	 * strip, "5" marquee; any other flag is ignored), their paths are persisted, the strip is
	 * resized and the marquee restarted. Recommendations are then merged by flag ("0", "3", "2")
	 * into one map each and appended to recommendDatas. Each part runs only when its static list
	 * is non-empty.
	 */
	private void getAdvertisment() {

		if (CommonInfo.mAdverList_index.size() > 0) {
			mAdvertisList.clear();
			messageList.clear();
			mChanPinZhuTiList.clear();
			advList01.clear();
			advList02.clear();
			for (HashMap<String, String> map : CommonInfo.mAdverList_index) {
				// An entry with flag "1" adds both its map and its advertPicPath, so mAdvertisList
				// and advList01 stay index-aligned; the same holds for flag "2".
				if ("1".equals(map.get("flag"))) {
					mAdvertisList.add(map);
					advList01.add(map.get("advertPicPath"));
				} else if ("2".equals(map.get("flag"))) {
					mChanPinZhuTiList.add(map);
					advList02.add(map.get("advertPicPath"));
				} else if ("5".equals(map.get("flag"))) {
					messageList.add(map);
				}
			}
			// Written under the same keys onCreate reads, so the next launch shows these pictures
			// before the network replies.
			SharedPreferenceUtil.getInstance(this).setArrayList("item_index", "count_index", advList01);
			SharedPreferenceUtil.getInstance(this).setArrayList("item_zt", "count_zt", advList02);
			
			int itemWidth = (int) (120 * getResources().getDisplayMetrics().density);
			// The column count equals the number of flag "2" adverts; with none, the width becomes
			// 0.
			int itemSize = mChanPinZhuTiList.size();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemWidth * itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 15;
			params.rightMargin = 15;
			params.topMargin = 15;
			params.bottomMargin = 15;
			gv_zt.setLayoutParams(params);
			gv_zt.setHorizontalSpacing(15);
			gv_zt.setNumColumns(itemSize);

			if (messageList.size() > 0) {
				// 停掉之前的跑马灯，避免重复轮播
				if (runnable != null) {
					handler.removeCallbacks(runnable);
				}
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							// The runnable reposts itself before doing anything else, so the
							// 3-second cycle continues even when a later line throws into the
							// catch below.
							handler.postDelayed(this, 3000);
							autoTextView.next();
							// With 3 messages and count 4, index 4 % 3 = 1 is shown.
							autoTextView.setText(messageList.get(count % messageList.size()).get("advertName"));
							autoTextView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// count has already been incremented when a click happens, so
									// count − 1 points at the shown message; adding size keeps the
									// value non-negative. After showing index 1 at count 4, count
									// is 5, and (5 + 3 − 1) % 3 = 1.
									String url = messageList.get((count + messageList.size() - 1) % 
											messageList.size()).get(
											"advertPicUrl");
									if (StringUtil.isNotBlank(url)) {
										Intent intent = new Intent(ActivityIndex.this,ActivityFinancialHtml.class);
										intent.putExtra("Url", url);
										startActivity(intent);
									}
								}
							});
							count = count + 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// A delay of 0 shows the first message at once.
				handler.postDelayed(runnable, 0);
			}
		}

		// 处理推荐的理财产品
		if (CommonInfo.RecommendLiCaiList.size() > 0) {
			HashMap<String, String> licaiMap = new HashMap<String, String>();
			HashMap<String, String> xiaoYuMap = new HashMap<String, String>();
			HashMap<String, String> chuXuMap = new HashMap<String, String>();

			// When several entries share a flag, putAll merges them into one map, with later
			// entries overwriting keys from earlier ones.
			for (HashMap<String, String> map : CommonInfo.RecommendLiCaiList) {
				if ("0".equals(map.get("flag"))) {
					// 理财推荐
					licaiMap.putAll(map);
				} else if ("3".equals(map.get("flag"))) {
					xiaoYuMap.putAll(map);
				} else if ("2".equals(map.get("flag"))) {
					chuXuMap.putAll(map);
				}
			}
			if (licaiMap != null) {
				// One map per category is appended, in the order 0, 3, 2, and the adapter is then
				// told the data changed.
				recommendDatas.add(licaiMap);
			}
			if (xiaoYuMap != null) {
				recommendDatas.add(xiaoYuMap);
			}

			if (chuXuMap != null) {
				recommendDatas.add(chuXuMap);
			}
			recommendAdapter.notifyDataSetChanged();

			// The static list is replaced by the merged recommendDatas contents.
			CommonInfo.RecommendLiCaiList.clear();

			CommonInfo.RecommendLiCaiList.addAll(recommendDatas);
		}

	}

	/**
	 * 转账汇款 我的账户 个人贷款 信用卡 理财产品 手机充值 随贷通卡 全部
	 * 
	 * @param postion
	 */
	private void setOnItemGridPage(int postion) {
		// pos follows the titles order in onCreate. Positions 0, 4 and 5 need a session: a blank
		// SSID routes through Common.showLoginDialog with the target class and code 11. Position 2
		// opens a web page without a result, the others start for request code 11, and values
		// outside 0–7 do nothing.
		Intent intent = new Intent();
		if (postion == 0) {
			// 我的账户
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11, ActivityAccountManager.class
						);
			} else {
				Intent intent1 = new Intent(this, ActivityAccountManager.class);
				startActivityForResult(intent1, 11);
			}

		} else if (postion == 1) {
			// 转账汇款
			intent = new Intent(this, ActivityTransferAccount.class);
			startActivityForResult(intent, 11);

		} else if (postion == 2){
			// 理财产品
			intent.setClass(this,ActivityFinancialHtml.class);
			// The page URL is Config.htmlUrl with a fixed relative path appended.
			intent.putExtra("Url",Config.htmlUrl + "ProjectTL/html/Financing/finacingIndex.html");
			startActivity(intent);

		} else if (postion == 3){
			// 手机充值
			Intent intent1 = new Intent(this,ActivityPhonePay.class);
			startActivityForResult(intent1, 11);

		} else if (postion == 4){
			// 信用卡
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11,ActivityCreditCardBusiness.class
						);
			} else {
				Intent intent1 = new Intent(this,ActivityCreditCardBusiness.class);
				startActivityForResult(intent1, 11);
			}

		} else if (postion == 5){
			// 随贷通卡
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11,ActivitySdtkIndex.class
						);
			} else {
				Intent intent1 = new Intent(this,ActivitySdtkIndex.class);
				startActivityForResult(intent1, 11);

			}
		} else if (postion == 6){
			// 个人贷款
			intent = new Intent(this,ActivityLoanOfPersonal.class);
			startActivityForResult(intent,11);
		} else if (postion == 7){
			// 全部
			intent.setClass(this,ActivityBankAll.class);
			startActivityForResult(intent,11);
		}
	}

	@Override
	protected void onResume() {
		gv_index.setFocusable(true);
		gv_index.requestFocus();
		// A blank SSID is treated as logged out, which shows the login entry and hides the badge.
		if (StringUtil.isBlank(UserInfo.SSID)) {
			more.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			if (badgeView != null) {
				badgeView.hide();
			}
		} else {
			more.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			// The badge is refreshed on every resume, so a count changed on another screen shows
			// when the user returns.
			if (CommonInfo.unReadNoticeNum > 0) {
				if (badgeView == null)
					badgeView = new BadgeView(this, more);

				badgeView.setText(CommonInfo.unReadNoticeNum+ "");
				badgeView.setTextColor(Color.RED);
				badgeView.setGravity(Gravity.RIGHT);
				badgeView.setBackgroundResource(R.drawable.whrite_yuan);
				badgeView.show();
			} else {
				if (badgeView != null) {
					badgeView.hide();
				}
			}

		}
		// These static flags are set on each resume; onPause clears isSlide again.
		Constants.IntentByMain = true;
		Constants.isSlide = true;
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		UserInfo.jumplogo = 1;
		UserInfo.loginflag = 1;
		super.onResume();
	}

	/**
	 * Looks up the views and creates the recommendation adapter over recommendDatas;
	 * getAdvertisment relies on both being non-null.
	 */
	private void initView() {
		autoTextView = (AutoTextView) findViewById(R.id.autoTextView);
		gv_zt = (GridView) findViewById(R.id.gv_zt);

		gv_index = (ScrollGridView) findViewById(R.id.gv_index);

		ll_daikuan = (LinearLayout) findViewById(R.id.ll_daikuan); // 轮播布局底部的，背景图
		// The same view id is looked up again as mRollViewPager in onCreate.
		gallery_relative = (RollPagerView) findViewById(R.id.roll_view_pager); // 轮播布局

		ll_daikuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityIndex.this,
						ActivityDirectBank.class);
				startActivityForResult(intent, 11);
			}
		});

		recommendDatas = new ArrayList<HashMap<String, String>>();
		lvsv_tj = (ListViewAddScroll) findViewById(R.id.lvsv_tj);
		recommendAdapter = new LiCaiRecommendAdapter(this, recommendDatas);
		lvsv_tj.setAdapter(recommendAdapter);
	}

	/**
	 * 立即更新
	 * 
	 * @param context
	 *            当前吵做的Activity
	 */
	public static void goback4Update(final Activity context) {
		// Wi-Fi is checked on TLApplication.currentActivity rather than on context. On Wi-Fi, the
		// update screen starts and the download flag is set; otherwise a second confirmation
		// follows.
		Common.showDoubleBtnDialog(context, context.getResources().getString(R.string.VERSION_MESSAGE), "立即更新", "暂不更新", new Common.mCustomDialogCallBack() {
					@Override
					public void onSubmit(Dialog dialog) {
						// 有wifi
						if (Common.isWifi(TLApplication.currentActivity)) {
							Intent intent = new Intent();
							intent.setClass(context, NotificationUpdateActivity.class);
							context.startActivity(intent);
							TLApplication.setDownLoad(true);
						} else {
							showNetCheckDialog(context);
						}
					}

					@Override
					public void onCancle() {
					}
				});
	}
	/**
	 * Static confirmation for updating off Wi-Fi; unlike the boolean overload below, it never
	 * finishes an activity and cancel does nothing.
	 */
	private static void showNetCheckDialog(final Activity context) {
		Common.showDoubleBtnDialog(context,"已检测到您目前不是WiFi网络，可能会产生高额费用。",
						"继续更新", "取消", new Common.mCustomDialogCallBack() {
							@Override
							public void onSubmit(Dialog dialog) {
								Intent intent = new Intent(context,NotificationUpdateActivity.class);
								context.startActivity(intent);
								TLApplication.setDownLoad(true);
							}
							@Override
							public void onCancle() {
							}
						});
	}

	@Override
	protected void onPause() {
		Constants.isSlide = false;
		// The popup is cancelled so it is not left showing while the activity is paused.
		if (dialog != null) {
			dialog.cancel();
		}
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Compares the server version in CommonInfo.versionInfo with UserInfo.SOFT_VERSION. It shows
	 * the update dialog when the server version is newer and the newest announcement otherwise,
	 * including when no version info exists.
	 */
	private void requestCheckUpdate() {
		UserInfo.isCheckUpdate = false;
		
		if (CommonInfo.versionInfo == null) {
			showNewestNotice();
		} else {
			UserInfo.NEW_VERSION_NAME = CommonInfo.versionInfo.get("vnum");
			// Dots are removed and the digits compared as numbers: "2.1.0" becomes 210 and "2.0.9"
			// becomes 209, so compareTo returns 1 and an update is offered. An equal or lower
			// value falls through to the announcement.
			BigDecimal vnewNum = new BigDecimal(UserInfo.NEW_VERSION_NAME.replaceAll("[.]", ""));
			BigDecimal vsoftNum = new BigDecimal(UserInfo.SOFT_VERSION.replaceAll("[.]", ""));
			if (vnewNum.compareTo(vsoftNum) == 1) {
				UserInfo.VERSION_FLAG = true;
				showUpdateDialog();
			} else {
				UserInfo.VERSION_FLAG = false;
				showNewestNotice();
			}
		}
	}

	/**
	 * vupdatetype "0" builds a forced dialog: update on Wi-Fi, then finish; off Wi-Fi, the forced
	 * confirmation; cancel or back finishes. "1" uses Common's dialog, where cancel shows the
	 * announcement. "2" shows the announcement directly, and any other value shows nothing.
	 */
	private void showUpdateDialog() {
		String vupdatetype = CommonInfo.versionInfo.get("vupdatetype"); // 更新类型
		UserInfo.VERSION_MESSAGE = CommonInfo.versionInfo.get("vdes"); // 更新描述

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage(UserInfo.VERSION_MESSAGE);
		Dialog dialog = null;
		if ("0".equals(vupdatetype)) {// 强制更新,用户不能再使用
			builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (Common.isWifi(TLApplication.currentActivity)) {
						// 有wifi则跳转到更新Activity
						Intent intent = new Intent(ActivityIndex.this, NotificationUpdateActivity.class);
						startActivity(intent);
						TLApplication.setDownLoad(true);
						finish();
					} else {
						// 提示用户是否要在流量的情况下链接网络
						showNetCheckDialog(true);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			});
			dialog = builder.create();
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
							finish();
						}
						// Returning false lets the key continue to default handling after finish()
						// has been requested.
						return false;
					}
				});
		} else if ("1".equals(vupdatetype)) {// 提示更新
			Common.showDoubleBtnDialog(this, UserInfo.VERSION_MESSAGE, "立即更新","取消", new Common.mCustomDialogCallBack() {
						@Override
						public void onSubmit(Dialog dialog) {
							if (Common.isWifi(TLApplication.currentActivity)) {
								// 有wifi则跳转到更新Activity
								Intent intent = new Intent(ActivityIndex.this,NotificationUpdateActivity.class);
								startActivity(intent);
								TLApplication.setDownLoad(true);
							} else {
								// 提示用户是否要在流量的情况下链接网络
								showNetCheckDialog(false);
							}
							
						}
						@Override
						public void onCancle() {
							showNewestNotice();
						}
					});

		} else if ("2".equals(vupdatetype)) {// 不更新
			showNewestNotice();
		}

		// Only the forced branch builds dialog, and touches outside it are ignored so it can be
		// left only through its buttons or back.
		if (dialog != null) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * 提示用户是否要在流量的情况下链接网络
	 * @param isMustUpdateFlag 是否为强制更新；true为是
	 */
	private void showNetCheckDialog(final boolean isMustUpdateFlag) {
		// In the forced case, every way out finishes this activity, with continue also starting
		// the update; in the optional case, cancel falls back to the announcement.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage("已检测到您目前不是WiFi网络，可能会产生高额费用。");
		builder.setPositiveButton("继续更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isMustUpdateFlag) {// 需要强制更新
							// finish() only marks the activity to close, so the update activity
							// below still starts.
							finish();
						}
						Intent intent = new Intent(ActivityIndex.this,NotificationUpdateActivity.class);
						startActivity(intent);
						TLApplication.setDownLoad(true);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (isMustUpdateFlag) {// 需要强制更新
							finish();
						} else {
							showNewestNotice();
						}
					}
				});
		Dialog dialog4NetCheck = builder.create();
		if (isMustUpdateFlag) {
			dialog4NetCheck.setOnKeyListener(new DialogInterface.OnKeyListener() {	
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
							finish();
						}
						return false;
					}
				});
		}
		dialog4NetCheck.show();
		dialog4NetCheck.setCanceledOnTouchOutside(false);
	}

	/**
	 *显示最新公告消息
	 */
	public void showNewestNotice(){
		// Runs only when an announcement is stored, and the map is cleared after reading so it is
		// shown once.
		if(CommonInfo.newestNoticeMap.size() != 0){
			String messageTitle = CommonInfo.newestNoticeMap.get("messageTitle");//公告消息标题
			String messageTime1 = CommonInfo.newestNoticeMap.get("messageTime");//最新公告消息时间
			// The raw time is parsed and re-formatted by DateUtil before display.
			String messageTime = DateUtil.formatDate(DateUtil.parseDate(messageTime1));//公告消息时间
			String messageContent1 = CommonInfo.newestNoticeMap.get("messageContent");//最新公告消息内容
			CommonInfo.newestNoticeMap.clear();
			final Dialog dia = new Dialog(this,R.style.edit_AlertDialog_style);
			View view = LayoutInflater.from(this).inflate(R.layout.bank_announcement_detail_new, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			WebView tv_content = (WebView) view.findViewById(R.id.tv_content);
			tv_content.requestFocus();
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_title.setText(messageTitle);
			// The five entities are replaced in the order &amp;, &apos;, &quot;, &lt;, &gt;, so
			// "&lt;p&gt;" becomes "<p>" and the WebView renders it as HTML.
			String messageContent = messageContent1.replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&quot;", "\"")
					.replaceAll("&lt;", "<").replaceAll("&gt;",">");
			tv_time.setText("发布时间："+messageTime);
			tv_content.loadDataWithBaseURL(null, messageContent, "text/html", "UTF-8", null);

			dia.setContentView(view);
			// The dialog is 85% of the screen width and 60% of its height; on 1080×1920 that is
			// 918×1152 px.
			dia.getWindow().setLayout(Common.WIDTH_SCREEN * 85 / 100,
					Common.HEIGHT_SCREEN * 6/10);
			dia.show();
			// Despite its name, this button only dismisses the announcement dialog.
			Button btnShare = (Button) view.findViewById(R.id.btnShare);
			btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {					
					if (dia.isShowing() == true) {
						dia.dismiss();
					}

				}
			});
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go through ViewUtil.quitAppCheck; when it returns false, super.onKeyUp handles
		// them. Otherwise, or when event is null, the key is consumed by returning true.
		if (event!=null) {
			if(!ViewUtil.quitAppCheck(ActivityIndex.this,keyCode, event)){
				return super.onKeyUp(keyCode, event);
			}
		}
		return true;
	}
}
