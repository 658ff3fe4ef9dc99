/*
 * Shows the current user's bill page in a WebView, using a URL built by appending the stored
 * userId to a fixed prefix, and offers to close the screen through a dialog when that URL is not a
 * network URL or the page loads too slowly. onCreate starts the load and installs a WebViewClient
 * whose onPageStarted arms a Timer. After timeout ms the timer task posts message 7 to mHandler,
 * which shows the failure dialog only if progress is still below 100. onPageFinished and onDestroy
 * cancel the timer, and onDestroy also drops a queued message 7, so no dialog is built for a
 * finished page or a destroyed activity.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Tlb_IntelligentBillActivity extends SolreFenActivity implements
		View.OnClickListener {
	private final String TAG = Tlb_IntelligentBillActivity.class.getName();
	private ImageView zn_head_Back;
	private WebView intelbiwebview;
	private String userId;
	private Timer timer;
	/**
	 * Milliseconds from page start until the timeout check fires; 30000 means 30 seconds.
	 */
	private long timeout = 30000;// ms

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_intelligentbill);
		ExitApplication.getInstance().addActivity(this);
		zn_head_Back = (ImageView) findViewById(R.id.zn_head_Back);
		zn_head_Back.setOnClickListener(this);

		intelbiwebview = (WebView) findViewById(R.id.intelbiwebview);

		// userId is concatenated as text, so the URL check below decides whether anything is
		// loaded.
		userId = StoreUtil.get(Tlb_IntelligentBillActivity.this, "userId");

		Log.i(TAG, "currUser  == >" + userId);

		// URLUtil.isNetworkUrl accepts only http: or https: strings; otherwise nothing loads and a
		// dialog whose button finishes the activity is shown instead.
		if (URLUtil.isNetworkUrl(Constans.APP_INTELLIGENTBILL_URL1 + userId)) {
			intelbiwebview.loadUrl(Constans.APP_INTELLIGENTBILL_URL1 + userId);
		} else {
			AlertDialog.Builder bd = new AlertDialog.Builder(
					Tlb_IntelligentBillActivity.this);
			bd.setTitle("提示");
			bd.setMessage("加载账单失败，请重试");
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Tlb_IntelligentBillActivity.this.finish();
					dialog.dismiss();
				}
			});
			AlertDialog dialog = bd.create();
			dialog.show();
		}
		intelbiwebview.getSettings().setDefaultTextEncodingName("UTF-8");
		intelbiwebview.getSettings().setJavaScriptEnabled(true);
		intelbiwebview.getSettings().setSupportZoom(true);
		intelbiwebview.getSettings().setAllowFileAccess(false);
		intelbiwebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Cancels the timer left from an earlier page start so that only the latest load
				// is timed.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				TimerTask tt = new TimerTask() {

					@Override
					public void run() {
						// The timeout task runs on the Timer thread, so it posts message 7 to
						// mHandler, which shows the dialog on the UI thread. It counts as a timeout
						// only while loading progress is still below 100.
						Log.d("testTimeout", "timeout...........");
						Message msg = new Message();
						msg.what = 7;
						mHandler.sendMessage(msg);
						timer.cancel();
						timer.purge();
					}
				};
				// The first run comes after timeout ms; the 1 ms period never repeats because run
				// cancels the timer on its first execution.
				timer.schedule(tt, timeout, 1);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Stops the pending check once the page finishes, so a completed load never
				// reaches mHandler.
				timer.cancel();
				timer.purge();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "网络连接失败 ,请检查网络。",
								Toast.LENGTH_LONG).show();

					}
				});
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http and https links are loaded in this WebView; returning true in every
				// case keeps the WebView from loading the URL itself, so other schemes are
				// ignored.
				if (URLUtil.isNetworkUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		intelbiwebview.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * The handler is created during activity construction on the main thread, so handleMessage can
	 * build the dialog; the progress check skips the dialog when the load reached 100 just as the
	 * timer fired.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 7 && intelbiwebview.getProgress() < 100) {
				AlertDialog.Builder bd = new AlertDialog.Builder(
						Tlb_IntelligentBillActivity.this);
				bd.setTitle("提示");
				bd.setMessage("加载账单失败，请重试");
				bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tlb_IntelligentBillActivity.this.finish();
						dialog.dismiss();
					}
				});
				AlertDialog dialog = bd.create();
				dialog.show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zn_head_Back) {
			finish();
		}
	}

	/**
	 * 重写back方法
	 */
	@Override
	public void onBackPressed() {
		// Finishes directly and does not step back through the WebView's history.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Removes a timeout message still in the queue so handleMessage cannot show a dialog for a
		// destroyed activity.
		mHandler.removeMessages(7);
		super.onDestroy();
	}
}
