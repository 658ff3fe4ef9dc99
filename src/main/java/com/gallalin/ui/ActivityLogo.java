/*
 * Startup splash screen that sets up shared application state once per process and then runs a
 * chain of server requests before opening the next screen. While TLApplication.config is null,
 * onCreate loads it from netpath.xml, creates the UserInfo, sets the download path and writes the
 * key file. requestCheck then starts the chain, in which each response callback calls the next
 * step: initData, getAdvertisment, getRecommendData, getAdvertisment_Life and finally
 * goNextActivity. Results go into static fields of CommonInfo and UserInfo for later screens. A
 * failure in requestCheck or initData stops the chain with a dialog or a retry panel.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.config.ConfigParser;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.HTTPManager;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.FileTool;
import com.gallalin.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLogo extends Activity {

	private final long TIME_SHOW_LOGO = 1000;
	private File sdDir;
	private SharedPreferences sharedPreferences;
	private RelativeLayout network_error;
	private Button close;
	private Button again;
	private SharedPreferences advertisementsp;
	private SharedPreferences noticesp;
	/**
	 * Names from the imageNameMs response field whose files are not yet in the acImages folder;
	 * set to null when the response has none.
	 */
	private ArrayList<String> list_imageNameM;
	SharedPreferences activitysp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch only brought an already running task to the front, the splash closes at
		// once instead of repeating startup and its requests.
		int flags = getIntent().getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			// 显示启动画面
			setContentView(R.layout.logo);
			// Setup runs only while TLApplication.config is null, so a launch that finds it
			// already set goes straight to the views and the request chain.
			if (TLApplication.config == null) {
				if (AccountInfo.iconArr == null) {
					AccountInfo.iconArr = new ArrayList<>();
				}
				if (AccountInfo.images == null) {
					AccountInfo.images = new ArrayList<>();
				}

				String localInfo = Common.getText(this, "netpath.xml");
				// 获取路径信息
				TLApplication.config = ConfigParser.getConfig(localInfo);
				TLApplication.userInfo = new UserInfo();
				TLApplication.userInfo.init(this);

				sdDir = Environment.getExternalStorageDirectory();
				// For example, a storage directory /storage/emulated/0 gives "/storage/emulated" +
				// "/" + "0" + "/", which is "/storage/emulated/0/" with a trailing separator.
				String downloadPath = sdDir.getParent() + File.separator
						+ sdDir.getName() + File.separator;
				TLApplication.setDownloadPath(downloadPath);

				// 钥匙生成
				UserInfo.firstVisit = true;
				FileTool.makeFile("ftKey_Api.jar", this);
				UserInfo.mExit = false;
			}

			// 记录当前的Activity
			TLApplication.currentActivity = this;

			network_error = (RelativeLayout) findViewById(R.id.network_error);
			close = (Button) findViewById(R.id.close);
			again = (Button) findViewById(R.id.again);

			// Starts the request chain. The views above must be found first because the failure
			// branch of requestCheck shows network_error and wires close and again.
			requestCheck();
		}
	}

	/**
	 * Sends UserInfo.signNumber as cDesc and expects the server to echo it back. A matching echo
	 * continues with initData, and a different value shows the LOGIN_ERROR01 hint and stops. A
	 * null response reveals the network error panel, where close opens the wireless settings and
	 * again repeats this request. Both listeners are set again on each failure, replacing the
	 * earlier ones.
	 */
	private void requestCheck() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pGIthrDLpEnsbPNebngu";
		rbi.map.put("bType", "0");
		rbi.map.put("cSysType", "0");
		rbi.map.put("cDesc", UserInfo.signNumber);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo != null) {
							String sign = responseBaseInfo.map.get("cDesc");
							if (UserInfo.signNumber.equals(sign)) {
								initData();
							} else {
								Common.cancelLoading();
								Common.showHintDialog(ActivityLogo.this,
										getResources().getString(
												R.string.LOGIN_ERROR01));
							}
						} else {
							Common.cancelLoading();
							network_error.setVisibility(View.VISIBLE);
							close.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}
							});
							again.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestCheck();
								}
							});
						}
					}
				});
	}

	/**
	 * Sends the startup request with the last saved advertisement time and newest notice id. When
	 * ec is "0", it fills CommonInfo and UserInfo from the response and moves on to
	 * getAdvertisment. A non-zero ec cancels the loading indicator and shows the server message
	 * em, and a null response shows the connection dialog.
	 */
	public void initData() {
		advertisementsp = getSharedPreferences("advertisement",
				Context.MODE_APPEND);
		noticesp = getSharedPreferences("notice", Context.MODE_APPEND);
		activitysp = getSharedPreferences("activity", Context.MODE_WORLD_READABLE);
		final String time = advertisementsp.getString("time", "");
		final String msgId = noticesp.getString("newestMsgId", "");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 开机加载
		UserInfo.currMsgId = "rCtcYsHsgGDdeKkipQme";
		rbi.messageID = "rCtcYsHsgGDdeKkipQme";
		rbi.srcChannel = "MBC";
		rbi.log_opType = "4";
		rbi.trxCode = "116";
		rbi.map.put("time", time);
		rbi.map.put("version", Common.getSystemVersionName(this));
		rbi.map.put("phoneType", "android");
		// Asks for the first page with eight items.
		rbi.map.put("turnPageBeginPos", "1");
		rbi.map.put("turnPageShowNum", "8");
		rbi.map.put("newestMsgId", msgId);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo == null) {
							showNoticeDailog();
						} else {
							if (responseBaseInfo.map != null) {
								if ("0".equals(responseBaseInfo.map.get("ec"))) {
									UserInfo.gestureUseTimeOut = responseBaseInfo.map
											.get("gestureUseTimeOut");
									UserInfo.gestureUseTime = responseBaseInfo.map
											.get("gestureUseTime");
									CommonInfo.menuNew = StringUtil
											.isBlank(responseBaseInfo.map
													.get("menuNews")) ? ""
											: responseBaseInfo.map
													.get("menuNews");
									// 获取版本信息
									HashMap<String, String> versionInfoMap = new HashMap<String, String>();
									versionInfoMap.put(
											"vupdatetime",
											responseBaseInfo.map
													.get("vupdatetime"));
									versionInfoMap
											.put("vnum", responseBaseInfo.map
													.get("vnum"));
									versionInfoMap.put("vupdatetype",
											responseBaseInfo.map
													.get("vupdatetype"));
									versionInfoMap.put("vositype",
											responseBaseInfo.map
													.get("vositype"));
									versionInfoMap.put("vdes",
											responseBaseInfo.map.get("vdes"));
									CommonInfo.versionInfo = versionInfoMap;
									String msgIdAll = getSharedPreferences(
											"notice", Context.MODE_WORLD_READABLE)
											.getString("notice", "");
									// Unread notices are counted by splitting messageIds on "|"
									// and checking each id against the stored notice string with a
									// substring match. For messageIds "a|b|c" and a stored "a|c",
									// only b counts, giving 1. When messageIds is blank the
									// previous count is kept, because the reset to zero happens
									// only inside this branch.
									String newMagId = responseBaseInfo.map
											.get("messageIds");
									if (StringUtil.isNotBlank(newMagId)) {
										String[] newMsgIdArray = newMagId
												.split("\\|");
										CommonInfo.unReadNoticeNum = 0;
										for (int i = 0; i < newMsgIdArray.length; i++) {
											if (!msgIdAll
													.contains(newMsgIdArray[i])) {
												CommonInfo.unReadNoticeNum++;
											}
										}
									}
									String newestMsgId = responseBaseInfo.map
											.get("newestMsgId");
									if (StringUtil.isNotBlank(newestMsgId)) {
										CommonInfo.newestNoticeMap.put(
												"messageId", newestMsgId);
										CommonInfo.newestNoticeMap.put(
												"messageTime",
												responseBaseInfo.map
														.get("newestMsgTime"));
										CommonInfo.newestNoticeMap.put(
												"messageTitle",
												responseBaseInfo.map
														.get("newestMsgTitle"));
										CommonInfo.newestNoticeMap.put(
												"messageContent",
												responseBaseInfo.map
														.get("newestMsgContent"));
										// Saving the newest id means the next startup request
										// sends it as newestMsgId.
										noticesp.edit()
												.putString("newestMsgId",
														newestMsgId).commit();
									}
									String activityAllIndex = activitysp
											.getString("activity", "");
									// Unlike the notice count, this count is reset on every
									// successful response, so a blank acIds leaves it at zero.
									CommonInfo.unReadActivityNum = 0;
									String acIds = responseBaseInfo.map
											.get("acIds");
									if (StringUtil.isNotBlank(acIds)) {
										String[] acIdsArray = acIds
												.split("\\|");
										for (int i = 0; i < acIdsArray.length; i++) {
											if (!activityAllIndex
													.contains(acIdsArray[i])) {
												CommonInfo.unReadActivityNum++;
											}
										}
									}
									list_imageNameM = new ArrayList<String>();
									String imageNameMs = responseBaseInfo.map
											.get("imageNameMs");
									if (StringUtil.isNotBlank(imageNameMs)) {
										String[] imageNameMsArray = imageNameMs
												.split("\\|");
										CommonInfo.imageNameM = imageNameMsArray;
										for (int i = 0; i < imageNameMsArray.length; i++) {
											// The first two characters of each image name go into
											// list_activity_no. An image whose file is missing
											// from the acImages folder is also queued in
											// list_imageNameM.
											CommonInfo.list_activity_no
													.add(imageNameMsArray[i]
															.substring(0, 2));
											if (!Common.isFileExists((Common
													.getFileDir(
															ActivityLogo.this,
															"acImages"))
													+ imageNameMsArray[i])) {
												list_imageNameM
														.add(imageNameMsArray[i]);
											}
										}
									} else {
										CommonInfo.imageNameM = null;
										list_imageNameM = null;
									}
									// The chain continues only after a successful startup
									// response.
									getAdvertisment();
								} else {
									Common.cancelLoading();
									Common.showHintDialog(ActivityLogo.this,
											responseBaseInfo.map.get("em"));
								}
							} else {
								Common.cancelLoading();
								Common.showHintDialog(ActivityLogo.this,
										responseBaseInfo.map.get("em"));
							}
						}
					}
				});

	}

	/**
	 * Requests advertisements of type 1. getRecommendData is called before the response is
	 * examined, so the chain continues even when this request fails. The stored list is replaced
	 * only when a list came back; otherwise the previous contents stay.
	 */
	private void getAdvertisment() {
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
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						getRecommendData();
						if (responseBaseInfo != null && responseBaseInfo.listInfo != null) {
							CommonInfo.mAdverList_index.clear();
							CommonInfo.mAdverList_index
									.addAll(responseBaseInfo.listInfo);
						}
					}
				});
	}

	// 推荐理财产品列表请求
	private void getRecommendData() {
		// Follows the same pattern as getAdvertisment: getAdvertisment_Life starts first, and
		// RecommendLiCaiList is replaced only when listInfo is present.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "zgfeoAcPomQcgYBciwWN";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "0000";
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						getAdvertisment_Life();
						if (responseBaseInfo != null && responseBaseInfo.listInfo != null) {
							CommonInfo.RecommendLiCaiList.clear();
							CommonInfo.RecommendLiCaiList
									.addAll(responseBaseInfo.listInfo);
						}
					}
				});
	}

	/**
	 * Last step of the chain: requests advertisements of type 4, cancels the loading indicator and
	 * stores the list when present. It calls goNextActivity whether or not the response was null.
	 */
	private void getAdvertisment_Life() {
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
						Common.cancelLoading();
						if (responseBaseInfo != null && responseBaseInfo.listInfo != null) {
							CommonInfo.mAdverList_life.clear();
							CommonInfo.mAdverList_life
									.addAll(responseBaseInfo.listInfo);
						}
						goNextActivity();
					}
				});
	}

	/**
	 * Shown when the startup request returns null. Confirming restores menuNew from the trxCode
	 * preferences and imageNameM from the saved activity preferences. It then closes the splash
	 * without opening another screen.
	 */
	private void showNoticeDailog() {
		String hint = "请确认网络已连接！";
		Common.showOneBtnDialog(ActivityLogo.this, hint,
				new Common.onSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						CommonInfo.menuNew = getSharedPreferences("trxCode",
								MODE_PRIVATE).getString("str", "");
						String imageNameMs = activitysp.getString("imageNameM",
								null);
						if (StringUtil.isNotBlank(imageNameMs)) {
							CommonInfo.imageNameM = imageNameMs.split("\\|");
						}
						finish();
					}
				});
	}

	/**
	 * 跳转到下一个Activity
	 */
	public void goNextActivity() {
		// Any IsStartGuide value other than "0", including a missing one read as "", opens
		// ActivityGuide; only "0" goes straight to ActivityMainGroup. The call to finish removes
		// the splash, so back does not return to it.
		Intent intent = new Intent();
		sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
		if (!sharedPreferences.getString("IsStartGuide", "").equals("0")) {
			intent.setClass(ActivityLogo.this, ActivityGuide.class);
			startActivity(intent);
		} else {
			intent.setClass(this, ActivityMainGroup.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the loading indicator and asks RequestManager and HTTPManager to stop
		// pending work before closing the splash. The event is still passed to the default
		// handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Common.cancelLoading();
			Common.log("killTask When  DissmissLoding");
			RequestManager.getInstance().killTask();
			HTTPManager.getInstance().killConnection();

			System.gc();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
