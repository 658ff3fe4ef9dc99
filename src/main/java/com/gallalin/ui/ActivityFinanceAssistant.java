/*
 * The main "life" tab screen: a rolling banner of advertisement images, one promotional image, a
 * grid of eight service entries and several shortcut tiles, each launching another activity. Ad
 * data comes from the shared CommonInfo.mAdverList_life, which is requested from the server when
 * it is empty. getAdvertisment then splits the entries by "flag" into banner images and the promo
 * image, caching both in preferences so a later launch can show them before any request. A
 * background thread with its own Looper finds the device location, stores the city in
 * Common.locationCity and messages the main-thread handler, which writes it onto the left title
 * button; onResume also refreshes that label, and onDestroy quits the Looper. The payment and
 * receipt tiles need a non-blank UserInfo.SSID and show a login dialog otherwise.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.gallalin.R;
import com.gallalin.adapter.BaseGridViewAdapter;
import com.gallalin.adapter.LoopImageAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.been.Model;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.receipt_verification.ReceiptVerificationIndex;
import com.gallalin.util.Common;
import com.gallalin.util.GpsInfoProvider;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.ScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 金融助手
 */
public class ActivityFinanceAssistant extends ActivityBase implements
		View.OnClickListener {

	public static final String MESSAGEID_FOR_NET = "yMGFvqofHzDIAefxwYMC";

	private ImageView iv_tehui;
	private ImageView iv_01;
	private ImageView iv_02;
	private ImageView iv_03;

	private BaseGridViewAdapter mAdapter;
	private List<Model> mDatas;
	private ScrollGridView top_guid;

	/**
	 * The promo image path and its link target, first loaded from preferences in initView and
	 * replaced by getAdvertisment when a flag "2" entry arrives.
	 */
	private String thhd_img;
	private String thhd_url;
	// 广告页面
	private ArrayList<HashMap<String, String>> mAdvertisList;
	/**
	 * advList01 and mAdvertisList are the lists handed to LoopImageAdapter; getAdvertisment edits
	 * them in place and then notifies the adapter.
	 */
	private List<String> advList01;
	private RollPagerView mRollViewPager;
	
	private RelativeLayout rl_wdcx;
	private RelativeLayout rl_hdyz;
	private RelativeLayout rl_djf;
	private RelativeLayout rl_qb;
	

	private Button btn_left = null;

	private GpsInfoProvider gpsInfoProvider;
	private String position;
	private Thread mThread;
	/**
	 * Volatile because it is written on the location thread and read in onDestroy on the main
	 * thread.
	 */
	private volatile Looper mLooper;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch btn_left; only the message's arrival matters, not its content.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			btn_left.setText(Common.locationCity == "" ? "未获取到位置"
					: Common.locationCity);

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life);
		initLoadImage();
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);

		// The shared network-point lists are replaced with new empty lists each time this screen
		// is created.
		CommonInfo.NetPointList = new ArrayList<>();
		CommonInfo.geoPointList = new ArrayList<>();
		CommonInfo.netList = new ArrayList<>();

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivityFinanceAssistant.this,
						ActivityLocationCityList.class);
				startActivity(intent);

			}
		});
		// Location runs off the UI thread. Looper.prepare gives this thread a message queue before
		// startLocation, and Looper.loop keeps the thread running after the result is posted until
		// the screen is destroyed.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The provider is obtained with TLApplication.currentActivity rather than this
				// activity.
				gpsInfoProvider = GpsInfoProvider
						.getInstance(TLApplication.currentActivity);

				Looper.prepare();
				mLooper = Looper.myLooper();
				gpsInfoProvider.startLocation();
				position = gpsInfoProvider.getLocation();
				if (!StringUtil.isBlank(position)) {
					String eCity = gpsInfoProvider
							.getLocalCityName(position);
					// Only names containing 市 are shortened, by dropping their last character;
					// other non-blank names leave Common.locationCity unchanged.
					if (eCity.contains("市")) {
						Common.locationCity = eCity.substring(0,
								eCity.length() - 1);
					}
				} else {
					Common.locationCity = "";
				}
				// Sent after locationCity is set, so the handler reads the final value.
				Message msg = Message.obtain();
				handler.sendMessage(msg);
				// Blocks this thread until mLooper.quit is called in onDestroy.
				Looper.loop();
			}
		});
		mThread.start();
		initView();
		// Must follow initView, which is where mRollViewPager is assigned.
		initTitleScrollView(mRollViewPager);
	}

	// 城市列表选择框
	public void showCityList(ArrayList<String> mAdverList) {
		// Selecting a city in this popup does nothing; the method also replaces btn_left's handler
		// that opened the city list activity with one that toggles the popup.
		initPopWindow(this, "请选择城市", 0, mAdverList, new onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
	}

	@Override
	protected void onResume() {
		top_guid.setFocusable(true);
		top_guid.requestFocus();
		Constants.IntentByMain = true;
		Constants.isSlide = true;
		UserInfo.jumplogo = 3;
		UserInfo.loginflag = 3;
		// Same label rule as the handler, so a location found while this screen was hidden appears
		// on return.
		btn_left.setText(Common.locationCity == "" ? "未获取到位置"
				: Common.locationCity);
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		super.onResume();
	}

	private void initView() {

		rl_wdcx = (RelativeLayout) findViewById(R.id.rl_wdcx);
		rl_hdyz = (RelativeLayout) findViewById(R.id.rl_hdyz);
		rl_djf = (RelativeLayout) findViewById(R.id.rl_djf);
		rl_qb = (RelativeLayout) findViewById(R.id.rl_qb);
		rl_wdcx.setOnClickListener(this);
		rl_hdyz.setOnClickListener(this);
		rl_djf.setOnClickListener(this);
		rl_qb.setOnClickListener(this);
		
		iv_tehui = (ImageView) findViewById(R.id.iv_tehui);
		iv_tehui.setScaleType(ImageView.ScaleType.FIT_XY);
		
		iv_01 = (ImageView) findViewById(R.id.iv_01);
		iv_02 = (ImageView) findViewById(R.id.iv_02);
		iv_03 = (ImageView) findViewById(R.id.iv_03);

		iv_tehui.setOnClickListener(this);
		iv_01.setOnClickListener(this);
		iv_02.setOnClickListener(this);
		iv_03.setOnClickListener(this);

		// 读取缓存的广告
		mAdvertisList = new ArrayList<HashMap<String, String>>();
		advList01 = new ArrayList<String>();
		// Cached banner picture paths saved by getAdvertisment under "item_life" and "count_life";
		// this replaces the empty list created just before.
		advList01 = SharedPreferenceUtil.getInstance(this).getArrayList(
				"item_life", "count_life");

		thhd_img = SharedPreferenceUtil.getInstance(this).getString("thhd_img",
				"", false);
		thhd_url = SharedPreferenceUtil.getInstance(this).getString("thhd_url",
				"", false);
		if (StringUtil.isNotBlank(thhd_img)) {
			imageLoader.displayImage(thhd_img, iv_tehui, options);
		}
		// 轮播图
		mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
		mRollViewPager.setAnimationDurtion(500);

		mRollViewPager.setAdapter(new LoopImageAdapter(this, mRollViewPager,
				mAdvertisList, advList01));
		mRollViewPager.setHintView(new ColorPointHintView(this, Color.WHITE,
				Color.GRAY));

		// A list already fetched during this process is reused without a request; otherwise the
		// request's callback calls getAdvertisment.
		if (CommonInfo.mAdverList_life.size() > 0) {
			getAdvertisment();
		} else {
			requestAdvertisment_Life();
		}

		// 功能宫格
		mDatas = new ArrayList<Model>();
		List<String> lists = new ArrayList<String>();
		lists.add("手机充值");
		lists.add("Q币充值");
		lists.add("机票服务");
		lists.add("火车票");
		lists.add("油卡充值");
		lists.add("游戏点卡");
		lists.add("流量充值");
		lists.add("特惠活动");
		// Icon[i] pairs with lists.get(i), so both arrays must keep the same order and length; the
		// grid position then picks the switch case.
		int[] Icon = new int[] { R.drawable.life_hfcz, R.drawable.life_qbcz,
				R.drawable.life_jpfw, R.drawable.life_hcp,
				R.drawable.life_ykcz, R.drawable.life_yxdk,
				R.drawable.life_llcz, R.drawable.life_thhd };
		mDatas = new ArrayList<Model>();
		for (int i = 0; i < lists.size(); i++) {
			mDatas.add(new Model(lists.get(i), Icon[i], null));
		}
		top_guid = (ScrollGridView) findViewById(R.id.top_guid);
		mAdapter = new BaseGridViewAdapter(this, mDatas);
		top_guid.setAdapter(mAdapter);
		top_guid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				// Positions 0 to 7 follow the order of lists; case 1 starts from this activity for
				// a result, while the others start from TLApplication.currentActivity.
				switch (position) {
				case 0:
					intent.setClass(TLApplication.currentActivity,
							ActivityPhonePay.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(ActivityFinanceAssistant.this,
							ActivityQConics.class);
					startActivityForResult(intent, 11);
					break;
				case 2:
					intent.setClass(TLApplication.currentActivity,
							ActivityPlaneTickets.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(TLApplication.currentActivity,
							ActivityTrainTickets.class);
					startActivity(intent);
					
					break;
				case 4:
					intent.setClass(TLApplication.currentActivity,
							ActivityOilPay.class);
					startActivity(intent);
					
					break;
				case 5:
					intent.setClass(TLApplication.currentActivity,
							ActivityGamePoint.class);
					startActivity(intent);
					
					break;
				case 6:
					intent.setClass(TLApplication.currentActivity,
							ActivityNetworkTraffic.class);
					startActivity(intent);
					
					break;
				case 7:
					intent.setClass(TLApplication.currentActivity,
							ActivityShowAllActivity.class);
					startActivity(intent);
					
					break;

				default:
					break;
				}
			}
		});
	}

	/*
	 * 查询广告列表
	 */
	private void requestAdvertisment_Life() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "KaHYZtGcEwjpYRrshYbo";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "0000";

		rbi.map.put("advertType", "4");
		rbi.map.put("insIndex", "0");

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// Loading is cancelled before listInfo is checked; a null listInfo leaves
						// the shared list and the displayed banners as they were.
						Common.cancelLoading();
						if (responseBaseInfo.listInfo != null) {
							CommonInfo.mAdverList_life.clear();
							CommonInfo.mAdverList_life.addAll(responseBaseInfo.listInfo);
							getAdvertisment();
						}
					};
				});
	}

	/**
	 * 得到广告信息
	 */
	private void getAdvertisment() {
		// Flag "1" entries become banner pages, with their picture path added to both adapter
		// lists; flag "2" sets the promo image and link; other flags are ignored.
		if (CommonInfo.mAdverList_life.size() > 0) {
			advList01.clear();
			for (HashMap<String, String> map : CommonInfo.mAdverList_life) {
				if ("1".equals(map.get("flag"))) {
					mAdvertisList.add(map);
					advList01.add(map.get("advertPicPath"));
				} else if ("2".equals(map.get("flag"))) {
					imageLoader.displayImage(map.get("advertPicPath"),
							iv_tehui, options);
					// The in-memory link changes only when the new one is non-blank, while the
					// preference below stores the raw value, blank included.
					if (StringUtil.isNotBlank(map.get("advertPicUrl"))) {
						thhd_url = map.get("advertPicUrl");
					}
					SharedPreferenceUtil.getInstance(this).setString(
							"thhd_img", map.get("advertPicPath"), false);
					SharedPreferenceUtil.getInstance(this).setString(
							"thhd_url", map.get("advertPicUrl"), false);
				}
			}
			// advList01 was cleared before the loop, so the saved paths are exactly this pass's
			// banner pictures.
			SharedPreferenceUtil.getInstance(this).setArrayList("item_life",
					"count_life", advList01);
			// Notifies the adapter of the inner ViewPager so it picks up the in-place list
			// changes.
			mRollViewPager.getViewPager().getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		Constants.isSlide = false;
		if (handler != null && mThread != null) {
			handler.removeCallbacks(mThread);
		}
		// Location stops on each pause, while the thread keeps looping until onDestroy quits its
		// Looper.
		GpsInfoProvider.getInstance(this).stopLocation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLooper != null) {
			mLooper.quit();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event, or ViewUtil.quitAppCheck returning true, consumes the key.
		if (event == null || ViewUtil.quitAppCheck(this, keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.rl_wdcx:
			intent.setClass(this, ActivityNetManager.class);
			startActivityForResult(intent, 11);
			break;
			
		case R.id.rl_hdyz:
			// With no session, Common.showLoginDialog receives the target class and request code
			// 11 instead of starting the target directly.
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11,
						ReceiptVerificationIndex.class);
			} else {
				intent.setClass(this, ReceiptVerificationIndex.class);
				startActivityForResult(intent, 11);
			}
			break;
			
		case R.id.rl_djf:
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(this, new Intent(), 11,
						ActivityPayment.class);
			} else {
				intent.setClass(this, ActivityPayment.class);
				startActivityForResult(intent, 11);
			}
			break;
			
		case R.id.rl_qb:
			intent.setClass(this, ActivityLifeAll.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.iv_tehui:
			// The promo tap does nothing without a link; the city passed on is the button's text,
			// which may be the no-location label.
			if (StringUtil.isNotBlank(thhd_url)) {
				intent.setClass(this, ActivityFinancialHtml.class);
				intent.putExtra("Url", thhd_url);
				intent.putExtra("city", btn_left.getText().toString());
				startActivity(intent);
			}
			break;
		case R.id.iv_01:
			intent.setClass(this, ActivityFinancialHtml.class);
			// Both pages are built from Config.htmlUrl plus a fixed relative path, and both
			// receive the current city label.
			intent.putExtra("Url", Config.htmlUrl + "ProjectTL/html/activity/enjoylife.html");
			intent.putExtra("city", btn_left.getText().toString());
			startActivity(intent);
			break;
		case R.id.iv_02:
			intent.setClass(this, ActivityFinancialHtml.class);
			intent.putExtra("Url", Config.htmlUrl + "ProjectTL/html/activity/enjoyfood.html");
			intent.putExtra("city", btn_left.getText().toString());
			startActivity(intent);
			break;
		case R.id.iv_03:
			intent.setClass(TLApplication.currentActivity,
					ActivityNineNineCard.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
