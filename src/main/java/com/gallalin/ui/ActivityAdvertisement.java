/*
 * Splash screen that shows a cached advertisement image, or a logo when none is stored. It moves
 * to ActivityMainGroup once two events have both happened. One is a two-second timer on a
 * background thread; the other is the image step, which either finishes at once or ends when a
 * download response arrives. Each event increments threadAdvertisementFlag and calls
 * goNextActivity, which navigates only when the count reaches 2.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponseAdertImage;
import com.gallalin.util.Common;

public class ActivityAdvertisement extends Activity {
	private ImageView iv_advertisement;
	private String fileUrl;
	private SharedPreferences advertisementsp;// 广告图
	private String picUpdateFlag;// 广告图更新标识
	private String newTime;// 广告图最新更新时间
	/**
	 * Counts completed events; it is written from both the timer thread and the request callback.
	 */
	private int threadAdvertisementFlag = 0;// 广告图1，布局1同时完成时跳转说明
	private int SLEEP_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement);
		TLApplication.currentActivity = this;
		initData();
		initView();
		Thread chrildThread = new Thread(new MyRunnable());	
		chrildThread.start();
	}

	public void initData() {
		iv_advertisement = (ImageView) findViewById(R.id.iv_advertisement);
		advertisementsp = getSharedPreferences("advertisement", MODE_APPEND);
		fileUrl = Common.getFileDir(this, "") + "pic/advertisement.png";
		picUpdateFlag = getIntent().getStringExtra("picUpdateFlag");
		newTime = getIntent().getStringExtra("newTime");
	}

	public void initView() {
		if(Common.isFileExists(fileUrl)) {
			iv_advertisement.setImageBitmap(BitmapFactory.decodeFile(fileUrl));
		} else {
			iv_advertisement.setImageResource(R.drawable.logo_image);
		}
		
		// Only the flag "1" downloads a new image; any other value counts the image step as
		// finished immediately.
		if("1".equals(picUpdateFlag)) {
			upateAdvertisementImage();
		} else {
			threadAdvertisementFlag++;
			goNextActivity();
		}
	}

	public void upateAdvertisementImage() {
		String url = "trxCode=116";
		
		Common.showLoading(this);
		
		RequestManager.getInstance().requestAdertImageDownload(
				url,
				new IHandleResponseAdertImage() {
					@Override
					public void handleResponse(
							byte[] responseImageDownload) {
						Common.cancelLoading();
						// A null download leaves the old file and the saved time unchanged, but
						// the step still counts as done, so navigation is not blocked.
						if (responseImageDownload != null) {
							
							Common.writeFile(fileUrl, responseImageDownload);
							
							advertisementsp.edit().putString("time", newTime).commit();
						}
						threadAdvertisementFlag++;
						goNextActivity();
					}
				});
	}
	
	public void goNextActivity() {
		// Resets the counter to 0 before opening the main group and finishing this screen.
		if(threadAdvertisementFlag == 2) {
			threadAdvertisementFlag = 0;
			Common.cancelLoading();
			Intent intent = new Intent();
			intent.setClass(this, ActivityMainGroup.class);
			startActivity(intent);
			finish();
		}
	}
	
	class MyRunnable implements Runnable {
		public void run() {
			try {
				Thread.sleep(SLEEP_TIME);
				threadAdvertisementFlag++;
				goNextActivity();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
