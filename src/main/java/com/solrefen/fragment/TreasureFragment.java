/*
 * Builds the home screen: a grid of feature entries that each open an activity, an auto-scrolling
 * image banner, an optional notice bar, and a balance that a checkbox masks or shows. onCreateView
 * starts a one-shot timer task on a background thread that fetches user info, banner picture ids
 * and notices. bannerImgQuery then loads the images on a second thread through loadBitmap, which
 * tries the disk cache before HTTP. Results reach the UI through runOnUiThread or mHandler, and
 * those UI posts happen only while threadwork is true; onStop clears it. mHandler advances both
 * pagers every SCROLL_INTERVAL while isRunning is true, and a header tap can log out by clearing
 * the preferences except four keys.
 */
package com.solrefen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.activity.BillActivity;
import com.solrefen.activity.Businessapp;
import com.solrefen.activity.SaoYiSaoActivity;
import com.solrefen.activity.Tlb_GradeStateActivity;
import com.solrefen.activity.Tlb_QrcodeActivity;
import com.solrefen.activity.Tlb_TreasureAccountZhuanActivity;
import com.solrefen.activity.Tlb_TreasureBlueCardRepayActivity;
import com.solrefen.activity.Tlb_TreasureChongZhiActivity;
import com.solrefen.activity.Tlb_TreasureSuidaitongRepayActivity;
import com.solrefen.activity.Tlb_TreasureTiXianActivity;
import com.solrefen.activity.Tlb_life_Payment_home;
import com.solrefen.activity.WevieActivity;
import com.solrefen.adapter.MainGridViewAdapter;
import com.solrefen.entity.MainGridView;
import com.solrefen.invoke.BaseService;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.CircleView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 泰龙宝主界面
 */
public class TreasureFragment extends Fragment implements ViewPager.OnPageChangeListener,CompoundButton.OnCheckedChangeListener,
																			View.OnClickListener{
	// 自动轮播条时间间隔
	private static final int SCROLL_INTERVAL = 5000;
	/**
	 * Banner tick message; handleMessage reposts it after each tick, so one send starts a loop
	 * that lasts as long as isRunning stays true.
	 */
	private static final int MSG_SCROLL_BANNER = 1; 
	/**
	 * The timer task sends it when notices arrive, and handleMessage matches it.
	 */
	private static final int MSG_SHOW_NOTICES = 1000;
	/**
	 * advertising_lb wraps the notice bar: MSG_SHOW_NOTICES makes it visible, and a tap on
	 * announcement_newsx hides it.
	 */
	private LinearLayout advertising_lb, announcement_newsx;
	public static final int HANDLER_BANNER_IMAGE_SUCCESS = 0;
	private GridView gv;
	//广告栏
	private ViewPager viewPager;
	private ViewPager announc_viewPager;
	private View view;
	private Activity mActivity;
	private SharedPreferences enter;
	private RelativeLayout setBalance, headBack;
	private CheckBox checkBalance;
	private TextView balance, treasurelV;
	private LinearLayout Dengji;
	private CircleView circleView;
	private BannerAdapter bannerAdapter;
	private AnnouncementAdapter announcement;
	private Bitmap bit;
	/**
	 * isRunning gates the banner tick loop; announcementt mirrors the stored
	 * Constans.IsUserannoument flag, and while it is true the timer task skips parsing notices.
	 */
	private boolean isRunning,AnnoncRunning,announcementt;
	private int pos = 600, poss = 600;
	/**
	 * Formatted balance that is shown when the checkbox is checked; it stays "0.00" until the
	 * timer task overwrites it.
	 */
	private String acctBalDouble = "0.00";
	private Intent intent = new Intent();
	/**
	 * The literal string "null" is the default for moblNo and serves as the marker for no stored
	 * number in the timer task.
	 */
	private String acctBal = "", authLevel = "", moblNo;
	/**
	 * Cleared in onStop; every background path checks it before posting work to the UI thread.
	 */
	private boolean threadwork = true;
	private Thread workThread;
	/**
	 * Filled by the timer task and drained from the front by the worker thread in bannerImgQuery.
	 */
	private List<String> picIds = null;
	/**
	 * Memory cache of decoded banner bitmaps keyed by picture id, written in loadBitmap on both
	 * the disk-hit and download paths.
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Banner pages index this list modulo its size, so the number of distinct banner images equals
	 * its length.
	 */
	private List<Bitmap> bitImg = new ArrayList<Bitmap>();
	/**
	 * noticeTitles and noticeUrls are appended in pairs, so the same index links a title to its
	 * URL.
	 */
	private List<String> noticeTitles = new ArrayList<String>();
	private List<String> noticeUrls = new ArrayList<String>();
	private int[] imgs = {
			R.drawable.tlb_action1,
			R.drawable.tlb_act3,
			R.drawable.tlb_act2
	};
	// 泰龙宝主界面功能图标列表 一级列表
	private ArrayList<MainGridView> liveList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tlb_fragment_treasure, null);
		mActivity = this.getActivity();
		// "SolreFen" is the preferences file shared with the keys restored on logout.
		enter = mActivity.getSharedPreferences("SolreFen", Constans.MODE);
		// Placeholder banner image decoded at 900x300; onDestroy recycles it.
		bit = BitmapUtils.compress(getActivity(), R.drawable.tlb_act2, 900, 300);
		threadwork = true ;
		// bitImg is a field that outlives the view, so clearing it before adding the three
		// placeholders stops entries piling up when the view is recreated.
		bitImg.clear();
		for (int i = 0; i < 3; i++) {
			bitImg.add(bit);
		}
		isRunning = true;
		AnnoncRunning = true;
		gv = (GridView) view.findViewById(R.id.treasure_gridView);
		viewPager = (ViewPager) view.findViewById(R.id.vp_treasure);
		announc_viewPager = (ViewPager) view.findViewById(R.id.announcement_treasure);
		circleView = (CircleView) view.findViewById(R.id.circleView1);
		balance = (TextView) view.findViewById(R.id.tv_balance);
		Dengji = (LinearLayout) view.findViewById(R.id.dengJi);
		setBalance = (RelativeLayout) view.findViewById(R.id.set_showBalance);
		checkBalance = (CheckBox) view.findViewById(R.id.check_Balance);
		treasurelV = (TextView) view.findViewById(R.id.lV);
		headBack = (RelativeLayout) view.findViewById(R.id.head_Back);
		advertising_lb = (LinearLayout) view.findViewById(R.id.advertising_lb);
		announcement_newsx = (LinearLayout) view.findViewById(R.id.announcement_newsx);
		announcement_newsx.setOnClickListener(this);
		checkBalance.setChecked(false);
		checkBalance.setOnCheckedChangeListener(this);
		headBack.setOnClickListener(this);
		Dengji.setOnClickListener(this);
		setBalance.setOnClickListener(this);
		moblNo = enter.getString("moblNo", "null");
		// A delay of 0 makes the task run once at once on the Timer's own thread, which keeps the
		// network calls below off the UI thread.
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			private String oprFlag, relNameStat, certType, certNo, custName,userStat;
			@Override
			public void run() {
				GetUserInfoService userInfo = new GetUserInfoService();
				String userId = StoreUtil.get(TreasureFragment.this.getActivity(), "userId");
				announcementt = StoreUtil.getBoolean(getActivity(), Constans.IsUserannoument);
				// oprFlag is "0" when a userId is stored and "1" when only a mobile number is;
				// with neither it stays null.
				if (userId != null) {
					oprFlag = "0";
				} 
				else if (!moblNo.equals("null")){
					oprFlag = "1";
				}
				try {
					// Three requests run one after another: user info, then the banner picture
					// list, then the notice list; the code below reads their JSON only after all
					// three return.
					String userResult = userInfo.getUserInfo(TreasureFragment.this.getActivity(),
							Constans.APP_SERVER_URL1, userId, TreasureFragment.this.moblNo,
							oprFlag);
					Log.i("TAG", "personalresult=================>" + (userResult != null ? userResult.length() : 0));
					JSONObject bodyObj1 = new JSONObject();
					bodyObj1.put("advrId", "001");
					bodyObj1.put("busCode", "620031");
					BaseService baseService1 = new BaseService();
					JSONObject responseJson = baseService1.getHttpResponse(TreasureFragment.this.getActivity(), false, Constans.APP_SERVER_URL1,
								bodyObj1.toString(), "others",true);
					String result = responseJson.toString();
					JSONObject bodyObj2 = new JSONObject();
					bodyObj2.put("busCode", "620055");
					BaseService baseService2 = new BaseService();
					JSONObject responseJsonn = baseService2.getHttpResponse(TreasureFragment.this.getActivity(), false, Constans.APP_SERVER_URL1,
							bodyObj2.toString(), "others",true);
					String announcement = responseJsonn.toString();
					// The network-timeout toast appears only if one of the three results is null.
					if (userResult != null && result != null && announcement != null) {
						JSONObject json1 = new JSONObject(announcement);
						System.out.println("点击："+announcementt);
						// Notices are parsed only when respCode is "00000" and the user has not
						// dismissed the bar; the titles and URLs are appended to the existing
						// lists.
						if(json1.getString("respCode").equals("00000") && !announcementt){
							JSONArray jsonArray =json1.getJSONArray("noticeList");
							if(jsonArray.length() >0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjec1 =jsonArray.getJSONObject(i);
								noticeTitles.add(jsonObjec1.get("noticeTitle").toString());
								noticeUrls.add(jsonObjec1.get("url").toString());
							}	
							// The handler takes this message as the signal to show the
							// announcement bar and attach its adapter. It is only sent when at
							// least one notice was parsed.
							mHandler.sendEmptyMessage(MSG_SHOW_NOTICES);
								}
						}
						// The user-info handling is nested inside this banner branch, so the
						// balance and level update only when the banner response has respCode
						// "00000"; any other code shows its respMsg instead.
						JSONObject json = new JSONObject(result);
						if (json.getString("respCode").equals("00000")) {
							JSONArray jsonArray = json.getJSONArray("picList");
							picIds = new ArrayList<String>();
							// picSeq is read only through getString, which throws if the key is
							// missing; that exception lands in the outer catch and ends the whole
							// task.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject bannerIm = (JSONObject) jsonArray.opt(i);
								String picId = bannerIm.getString("picId");
								bannerIm.getString("picSeq");
								picIds.add(picId);
							}
							// Image loading starts on its own thread here, before the user info is
							// parsed.
							bannerImgQuery();
							JSONObject json2 = new JSONObject(userResult);
							String returnCode = json2.getString("respCode");
							if ("00000".equals(returnCode)) {
								authLevel = json2.getString("authLevel");
								relNameStat = json2.getString("relNameStat");
								userStat = json2.getString("userStat");
								// When relNameStat is "99", the balance is forced to "0.00".
								// Otherwise acctBal is divided by 100 before formatting, so
								// "12345" becomes 123.45.
								if (!relNameStat.equals("99")) {
									acctBal = json2.getString("acctBal");
									double acctBals = Double.valueOf(acctBal) / 100;
									acctBalDouble = NumberMode.fomatMoney(acctBals);
									// Constans.yuer publishes the formatted balance as shared
									// static state.
									Constans.yuer = acctBalDouble;
									certType = json2.getString("certType");
									certNo = json2.getString("certNo");
									custName = json2.getString("custName");
									enter.edit().putString("custName", custName).commit();
								} else if (relNameStat.equals("99")) {
									acctBal = "0.00";
									acctBalDouble = "0.00";
									Constans.yuer = acctBalDouble;
								}
								// The mobile number from the server replaces the stored one, and
								// it is saved with userStat.
								moblNo = json2.getString("moblNo");
								BusinessData.getInstance().setAcctBal(acctBal);
								enter.edit().putString("moblNo", moblNo).commit();
								enter.edit().putString("userStat", userStat).commit();
								// The "broadclas" broadcast is sent only while Constans.dologis is
								// false.
								if (Constans.dologis == false) {
									Intent intent = new Intent();
									intent.setAction("broadclas");
									TreasureFragment.this.getActivity().sendBroadcast(intent);
								}
								if (threadwork) {
									TreasureFragment.this.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Log.i("tag", "authLevel===============>" + authLevel);
											// Turns a level such as "12" into "1V2"; authLevel
											// needs at least two characters, or substring throws
											// on the UI thread.
											treasurelV.setText(authLevel.substring(0, 1) + "V"
													+ authLevel.substring(1, 2));
										}
									});
								}
							}
							else if ("50025".equals(returnCode)) {
								final String errMsg = json2.getString("returnMsg");
								if (threadwork) {
									TreasureFragment.this.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(TreasureFragment.this.getActivity(), errMsg, Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							}
							else {
								final String errMsg = json2.getString("respMsg");
								if (threadwork) {
									TreasureFragment.this.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(TreasureFragment.this.getActivity(), errMsg, Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							}
						} else {
							final String errMsg = json.getString("respMsg");
							if (threadwork) {
								TreasureFragment.this.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(TreasureFragment.this.getActivity(), errMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					} else {
						if (threadwork) {
							TreasureFragment.this.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(TreasureFragment.this.getActivity(), "网络超时...",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

		// 开始轮播条
		mHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER, SCROLL_INTERVAL);
		// getData must run before setadapter because it builds liveList; initdata runs last
		// because it may finish the host activity.
		getData();
		setViewPager();
		setadapter();
		initdata();
		return view;
	}
	
	/**
	 * 业务扩展
	 */
	public void initdata(){
		// When Constans.bus is empty, it falls back to the value stored under
		// Constans.ExternalApplications.
		if(Constans.bus == null || Constans.bus.equals("")){
			Constans.bus = StoreUtil.get(getActivity(),Constans.ExternalApplications);
		}
		Intent intent = getActivity().getIntent();
		// Redirects only when bus is longer than two characters and the launching intent carries a
		// non-empty "bus" extra. The activity's own intent is retargeted to Businessapp, and then
		// the host activity is finished.
		if(Constans.bus != null && Constans.bus.length()>2 && intent.getStringExtra("bus")!= null && !intent.getStringExtra("bus").equals("")){
			intent.setClass(getActivity(), Businessapp.class);
			intent.putExtra("information", Constans.bus);
			startActivity(intent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.activityleft,
					R.anim.activityright);
		}
	}
	
	
	/**
	 * 获取所有轮播广告图片信息
	 */
	protected void bannerImgQuery() {
		// This clear drops the placeholders, so new banner pages have no image until the first
		// bitmap is added.
		bitImg.clear();
		workThread = new Thread() {
			@Override
			public void run() {
				boolean isLoop = true;
				while (isLoop) {
					// Each id taken from picIds adds exactly one entry, either the loaded bitmap
					// or a new placeholder, unless an exception is thrown; three ids give three
					// banner images.
					if (!picIds.isEmpty()) {
						String path = picIds.remove(0);
						try {
							Bitmap bitmap = loadBitmap(path);
							if (bitmap != null) {
								bitImg.add(bitmap);
							}
							if (bitmap == null) {
								Bitmap bit = BitmapUtils.compress(getActivity(), R.drawable.tlb_act2, 900, 300);
								bitImg.add(bit);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (picIds.isEmpty()) {
						// Once picIds is empty the loop ends and the banner adapter is notified on
						// the UI thread.
						isLoop = false;
						if(threadwork){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.i("TAG", "bitImg====================>"+ bitImg.size());
								bannerAdapter.notifyDataSetChanged();
							}
						});
					}
				  }
			   }
			}
		};
		workThread.start();
	}

	/**
	 * 加载并缓存广告图片信息
	 * 
	 * @param path
	 *            位图id
	 */
	public Bitmap loadBitmap(String path) throws Exception {
		// The disk cache file is named after the picture id inside the app's cache directory.
		String cachePath = new File(getActivity().getCacheDir(), path).getAbsolutePath();
		Bitmap bitmap = BitmapUtils.loadBitmap(cachePath);
		if (bitmap != null) {
			Log.i("tag", "map==========>" + bitmap);
			cache.put(path, new SoftReference<Bitmap>(bitmap));
		} else {
			HttpURLConnection conn = null;
			try {
				// On a disk miss, the image is fetched by GET from Constans.APP_SHOW_IMG_URL1
				// followed by the id. The connect timeout is 15 s and the read timeout is 10 s.
				URL mURL = new URL(Constans.APP_SHOW_IMG_URL1 + path);
				conn = (HttpURLConnection) mURL.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(10000);
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// A downloaded image is decoded toward 900x300 and put in the memory cache. It
					// is also saved to the cache file, so the next call takes the disk path.
					bitmap = BitmapUtils.loadBitmap(conn.getInputStream(), 900,
							300);
					cache.put(path, new SoftReference<Bitmap>(bitmap));
					File targetFile = new File(getActivity().getCacheDir(), path);
					Log.i("tag", "bitmap==========>" + bitmap);
					BitmapUtils.save(targetFile, bitmap);
				} else {
					if (threadwork) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "图片获取失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (Exception e) {
				// Exceptions are caught here, so the method returns null rather than throwing on a
				// network failure.
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return bitmap;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The text follows the checkbox state: the formatted balance plus 元 when checked,
		// asterisks otherwise.
		if (checkBalance.isChecked()) {
			balance.setText(acctBalDouble+"元");
		} else if (!checkBalance.isChecked()) {
			balance.setText("********");
		}
	}

	@Override
	public void onDestroy() {
		// Only the shared placeholder is recycled here; downloaded banner bitmaps are not.
		if (bit != null && bit.isRecycled() == false) {
			bit.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dengJi) {
			// The balance is masked before leaving this screen; the grid click handler does the
			// same.
			checkBalance.setChecked(false);
			intent.setClass(getActivity(), Tlb_GradeStateActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activityleft,
					R.anim.activityright);
		} else if (v.getId() == R.id.head_Back) {
			// When Constans.usersqdl is set, the activity finishes with no dialog and no
			// preference changes.
			if(!Constans.usersqdl){
			// Setting isRunning false ends the tick loop, because handleMessage no longer reposts.
			isRunning = false;
			AnnoncRunning = false;
			// These values are read before the dialog opens, so they still exist after clear()
			// wipes the file.
			final String path = enter.getString("headPath", "null");
			final String uuid = enter.getString("uuid", "null");
			final String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
			// Every preference is wiped except these four keys, which are written back. This
			// happens only when the user confirms the exit.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示").setMessage("确定要退出泰隆宝吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// clear() removes every key, and then the four saved values
									// are written back, each with its own commit.
									enter.edit().clear().commit();
									enter.edit().putString("uuid", uuid).commit();
									enter.edit().putString("moblNo", moblNo).commit();
									enter.edit().putString("headPath", path).commit();
									enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
									// 关闭当前Activity
									getActivity().finish();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.show();
			}
			else{
				getActivity().finish();
			}
		} else if (v.getId() == R.id.set_showBalance) {
			// Toggling the checkbox fires onCheckedChanged, which updates the balance text.
			if (checkBalance.isChecked()) {
				checkBalance.setChecked(false);
			} else if (!checkBalance.isChecked()) {
				checkBalance.setChecked(true);
			}
		}
		else if(v.getId() == R.id.announcement_newsx){
			// The dismissal is stored with StoreUtil, so later timer runs see announcementt true
			// and skip parsing notices.
			advertising_lb.setVisibility(View.GONE);
			StoreUtil.save(getActivity(), Constans.IsUserannoument, true);
			announcementt = true;
		}
	}

	private void setadapter() {
		gv.setAdapter(new MainGridViewAdapter(getActivity(), liveList));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainGridView gvInfo = (MainGridView) parent.getAdapter().getItem(position);
				 
				// Items whose intent is null do nothing on click.
				if(gvInfo.getIntent() != null){
					checkBalance.setChecked(false);
					startActivity(gvInfo.getIntent());
					getActivity().overridePendingTransition(R.anim.activityleft,R.anim.activityright);
				}
			}
		});
	}

	@Override
	public void onStart() {
		// The host activity is registered with ExitApplication on every onStart.
		ExitApplication.getInstance().addActivity(this.getActivity());
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// The flags are set back to true only in onCreateView and the touch listeners, and
		// touching a pager does not post a new tick.
		isRunning = false;
		AnnoncRunning = false;
		// Stops background threads from posting to the UI.
		threadwork = false;
		super.onStop();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick moves both pagers forward one page and reposts only while isRunning is
			// true.
			if (msg.what == MSG_SCROLL_BANNER) {
				if (isRunning) {
					pos++; 
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					announc_viewPager.setCurrentItem(announc_viewPager.getCurrentItem()+1);
					// 循环发送message
					mHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER,SCROLL_INTERVAL);
				}
			}
			else if(msg.what == MSG_SHOW_NOTICES){
				// The notice adapter is created only here, after the timer task has filled
				// noticeTitles.
				advertising_lb.setVisibility(View.VISIBLE);
			    announcement = new AnnouncementAdapter();
				announc_viewPager.setAdapter(announcement);
				//设置触摸监听器
				announc_viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AnnoncRunning = true;
					return false;
				}
			});
			}
		}

		// Jumps the banner straight to a page and logs the position.
		private void scrollToPage(int position) {
			Log.i("Tag", "POS==================>"+position);
			viewPager.setCurrentItem(position);
		}

	};

	/**
	 * Simulates an endless banner: a large page count plus a modulo over bitImg, so with three
	 * images position 7 shows index 1.
	 */
	class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// At one page per 5 s tick, 60000 pages take about 83 hours to use up.
			return 60000;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i("TAG", "destroyItem.container=" + container);
			container.removeView((View) object);

		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("TAG", "instantiateItem.container=" + container);
			ImageView iv = new ImageView(getActivity());
			// FIT_XY stretches every image to fill the page whatever its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// With an empty bitImg, the page stays blank.
			if (bitImg.size() != 0) {
				iv.setImageBitmap(bitImg.get(position % bitImg.size()));
			}
			container.addView(iv);
			return iv;
		}
	}
	
	// 广告栏设置
	@SuppressLint("ClickableViewAccessibility")
	private void setViewPager() {
		bannerAdapter = new BannerAdapter();
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isRunning = true;
				return false;
			}
		});
	}
	
	// 公告栏设置
	class AnnouncementAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return 60000;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i("TAG", "destroyItem.container=" + container);
			container.removeView((View) object);

		}
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Log.i("TAG", "instantiateItem.container=" + container);
			// row and textView share this params object, so the left margin of 40 set afterwards
			// applies to both.
			LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			LinearLayout row = new LinearLayout(getActivity());
			TextView textView = new TextView(getActivity());
			ImageView imageView =  new ImageView(getActivity());
			row.setLayoutParams(layoutParams);
			layoutParams.leftMargin = 40;
			textView.setLayoutParams(layoutParams);
			row.setGravity(Gravity.CENTER_VERTICAL);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// With no titles the row stays empty and has no click handler.
			if (noticeTitles.size() != 0) {
				imageView.setBackgroundResource(R.drawable.icon_newsxgg);
				textView.setTextColor(getResources().getColor(R.color.text_color_blue));
				// Titles wrap the same way as banner images. noticeUrls is filled in step with
				// noticeTitles, so the same index gives the matching link.
				textView.setText(noticeTitles.get(position % noticeTitles.size()));
				row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WevieActivity.class);
						// The URL is passed to WevieActivity as the "bitlisturl" extra; the index
						// uses the size of noticeTitles, which matches noticeUrls because the two
						// are filled in pairs.
						intent.putExtra("bitlisturl", noticeUrls.get(position % noticeTitles.size()));
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.activityleft,R.anim.activityright);
					}
				});
			
			}
			row.addView(imageView);
			row.addView(textView);
			container.addView(row);
			return row;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		Log.i("Tag", "viewpagerPOS==================>"+position);
		if (bitImg.size() != 0) {
			// The indicator dot follows the same modulo as the banner pages, so with three images
			// page 601 selects dot 1.
			circleView.reDraw(position % bitImg.size(), 0);
		}
	}

	// 界面初始信息
	public void getData() {
		// Builds the nine grid entries, with ids "1" to "9", each holding a ready-made Intent that
		// setadapter's click handler starts.
		liveList = new ArrayList<MainGridView>();
		liveList.add(new MainGridView("1", "转账", R.drawable.tlb_zhuanzhang,  new Intent(
				getActivity(), Tlb_TreasureAccountZhuanActivity.class)));
		liveList.add(new MainGridView("2", "提现", R.drawable.tlb_tixian,  new Intent(
				getActivity(), Tlb_TreasureTiXianActivity.class)));
		liveList.add(new MainGridView("3", "充值", R.drawable.tlb_chongzhi, new Intent(
				getActivity(), Tlb_TreasureChongZhiActivity.class)));
		liveList.add(new MainGridView("4", "收付款", R.drawable.tlb_fukuanma,  new Intent(
				getActivity(), Tlb_QrcodeActivity.class)));
		liveList.add(new MainGridView("5", "扫一扫", R.drawable.tlb_saoyisao,  new Intent(
				getActivity(), SaoYiSaoActivity.class)));
		liveList.add(new MainGridView("6", "智能账单", R.drawable.tlb_zhinengzhangdan,  new Intent(
				getActivity(), BillActivity.class)));
		liveList.add(new MainGridView("7", "信用卡还款", R.drawable.tlb_bulecardlist,  new Intent(
				getActivity(), Tlb_TreasureBlueCardRepayActivity.class)));
		liveList.add(new MainGridView("8", "随贷通还款", R.drawable.tlb_cardnot,  new Intent(
				getActivity(), Tlb_TreasureSuidaitongRepayActivity.class)));
		liveList.add(new MainGridView("9", "生活缴费", R.drawable.tlb_lifenotpay, new Intent(
				getActivity(), Tlb_life_Payment_home.class)));
	}
}
