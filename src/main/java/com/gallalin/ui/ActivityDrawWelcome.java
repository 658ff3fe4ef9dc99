/*
 * Shows a full-screen welcome image for the draw feature and turns a tap inside one region of it
 * into either a login prompt or a start of the draw screen. On create it sends an info request
 * carrying the locally stored "time" value. If the reply's "ec" is "0" and either the cached image
 * file is missing or the reply's "flag" is "1", it downloads the image, writes it to imagePath and
 * stores the reply's "newTime" before calling initView. Otherwise initView decodes the cached file
 * directly. The isTouchEnable field is shared by the touch listener, the login dialog's cancel
 * callback and onResume, so a tap cannot open several screens at once.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityDrawWelcome extends ActivityBase {

	final int TIMEOUT = 70000;
	final String INTENT_FLAG = "draw";
	/**
	 * Used both as the request's trxCode and as the "trxCode=" parameter of the image download, so
	 * both calls refer to the same transaction code.
	 */
	final String trxCode = "115";
	LinearLayout ll_dw;
	SharedPreferences sharedPreferences;
	String imagePath;
	private boolean isTouchEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_welcome);

		setTitle(getResources().getString(R.string.DRAW_TITLE));
		setBtnBack();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		ll_dw = (LinearLayout) findViewById(R.id.ll_dw);
		// These preferences hold the single "time" key: the value sent with each request, replaced
		// after a download and cleared when the cached file cannot be decoded.
		sharedPreferences = this.getSharedPreferences("imageTime",
				Context.MODE_APPEND);
		// requestImage and initView both depend on this path, so it must be set before
		// requestImage runs.
		imagePath = Common.getFileDir(this, "") + "pic/"
				+ "draw_welcome.png";
		requestImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the tap area when the user comes back, for example from the draw or login
		// screen opened by an earlier hit.
		isTouchEnable = true;
	}

	private void requestImage() {
		// Empty on first use or after initView cleared it; a reply "flag" of "1" forces a new
		// download whatever the cached file holds.
		String time = sharedPreferences.getString("time", "");
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "AhXlaHfSIHDHYYQbYyKW";
		rbi.customerId = "";// customerId字段为空
		rbi.srcChannel = "MBC";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.defaultCaType = "";
		rbi.map.put("time", time);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							if ("0".equals(responseBaseInfo.map.get("ec"))) {
								boolean needDownloadImage = false;
								// A missing file forces a download even when "flag" is not "1", so
								// a deleted cache is fetched again.
								if (Common.isFileExists(imagePath)) {
									needDownloadImage = false;
								} else {
									needDownloadImage = true;
								}

								if (needDownloadImage
										|| "1".equals(responseBaseInfo.map
												.get("flag"))) {
									String requestInfo = "trxCode=" + trxCode;
									final String newTime = responseBaseInfo.map
											.get("newTime");
									RequestManager.getInstance()
											.requestImageDownload(requestInfo,
													new IHandleResponseImageDownload() {
														public void handleResponse(
																byte[] responseImageDownload) {
															Common.writeFile(
																	imagePath,
																	responseImageDownload);
															// The stored time changes only after the bytes have
															// been written to imagePath.
															sharedPreferences
																	.edit()
																	.putString(
																			"time",
																			newTime)
																	.commit();
															ActivityDrawWelcome.this
																	.initView();
															Common.cancelLoading();
														};
													});
								} else {
									initView();
									Common.cancelLoading();
								}
							} else {
								// For any "ec" other than "0", the reply's "em" text is shown in a
								// hint dialog.
								Common.cancelLoading();
								Common.showHintDialog(
										ActivityDrawWelcome.this,
										responseBaseInfo.map.get("em"));
							}
						}
					};
				});
	}

	protected void initView() {
		byte[] data = Common.readFile(imagePath);
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		// An undecodable file clears the stored time, so the next request sends an empty time, and
		// the user is sent back to the finance assistant screen with a network hint.
		if (bm == null) {
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			sharedPreferencesEditor.putString("time", "");
			sharedPreferencesEditor.commit();
			ViewUtil.goback("请确认网络已连接！", this,
					ActivityFinanceAssistant.class);
		}
		ll_dw.setBackgroundDrawable(new BitmapDrawable(bm));
		ll_dw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// One hit in the area disables further hits; cancelling the login dialog or
				// returning to this screen turns them back on.
				if (isTouchEnable) {
					// The hit box scales with the screen: on 1080x1920 it is x from 194 to 993 and
					// y from 595 to 960, with integer division truncating and both ends excluded.
					int minX = Common.WIDTH_SCREEN * 18 / 100;
					int maxX = Common.WIDTH_SCREEN * 92 / 100;
					int minY = Common.HEIGHT_SCREEN * 31 / 100;
					int maxY = Common.HEIGHT_SCREEN * 50 / 100;
					if (event.getX() > minX && event.getX() < maxX
							&& event.getY() > minY && event.getY() < maxY) {
						isTouchEnable = false;
						if (StringUtil.isBlank(UserInfo.SSID)) {
							showLoginDialog();
						}else{
							Intent intent = new Intent();
							intent.setClass(ActivityDrawWelcome.this,
									ActivityDraw.class);
							startActivityForResult(intent, 11);
						}
					}
				}
				// Returning true consumes every touch, including those outside the box.
				return true;
			}
		});
		ll_dw.setVisibility(View.VISIBLE);
	}
	
	/**
	 * On submit it opens the login screen with this class name under "fromSubActivity";
	 * isTouchEnable stays false until the dialog is cancelled or onResume runs.
	 */
	public void showLoginDialog(){
		if (StringUtil.isBlank(UserInfo.SSID)) {
			Common.showDoubleBtnDialog(
					ActivityDrawWelcome.this,
					"该功能要求登录后才能操作，是否跳转到登录页面？",
					new Common.mCustomDialogCallBack() {
						@Override
						public void onSubmit(Dialog dialog) {
							Intent intent = new Intent();
							intent.setClass(
									ActivityDrawWelcome.this,
									ActivityLogin.class);
							intent.putExtra("fromSubActivity", ActivityDrawWelcome.this.getClass()
									.getName());
							startActivityForResult(intent, 11);
						}

						@Override
						public void onCancle() {
							isTouchEnable = true;
						}
					});
		} 
	}
}
