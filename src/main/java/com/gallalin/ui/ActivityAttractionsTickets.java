/*
 * Loads the page at Config.attractionsTickets in a WebView and passes order data from that page on
 * to native payment screens. The WebViewClient keeps links on the configured host inside the
 * WebView and sends every other URL to an outside app, and the chrome client drives the progress
 * bar. Page script calls injs.runOnAndroidJavaScript. That call is posted to the UI-thread
 * handler, checked again against the current host, and parsed into CommonInfo.orderInfo. It then
 * opens login or account choice depending on UserInfo.SSID. The back button and the back key both
 * step through WebView history before leaving the screen.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 
 * 景点门票
 * 
 */
public class ActivityAttractionsTickets extends ActivityBase {
	private LinearLayout llGone;
	/**
	 * Static, so it holds the class name of the last instance created and stays empty until
	 * onCreate runs; it is sent as the "next" extra of the payment intent.
	 */
	public static String INTENT_FLAG = "";
	WebView webView;
	private ProgressBar pb;
	Animation animation;
	Handler handler;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_pay);
		INTENT_FLAG = getClass().getName();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Created on the UI thread in onCreate, so runnables posted from the JavaScript bridge run
		// on that thread.
		handler = new Handler();
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		setTitle("景点门票");

		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityAttractionsTickets.this);
				if (webView.canGoBack()) {
					// 返回前一个页面
					webView.goBack();
				} else {
					goback();
				}

			}
		});
		setBtnTitleRight();
		llGone = (LinearLayout) findViewById(R.id.llGone);
		Common.requestCheckStart(ActivityAttractionsTickets.this,ActivityFinanceAssistant.class,webView, llGone,"10000605");

		final String url = Config.attractionsTickets;

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host URLs, compared ignoring case, load here. Any other URL goes to
				// ACTION_VIEW, and if no app can take it the exception is only logged.
				if (isTrustedUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Common.log("no activity for " + url);
					}
				}
				// Returning true in both branches stops the WebView's own loading, so the
				// same-host case loads only through the loadUrl call above.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the title changes and the error layout is shown, its close
				// button leaves the screen, and the loading indicator is dismissed.
				setTitle("出错了！");
				LinearLayout error = (LinearLayout) findViewById(R.id.error);
				Button btn_close = (Button) findViewById(R.id.btn_close);
				error.setVisibility(View.VISIBLE);
				btn_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goback();
					}
				});
				Common.cancelLoading();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				UserInfo.isGoPayLogin = false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and updated. At 100 it is filled, animated and then
				// hidden, so each new page load shows it again.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(ActivityAttractionsTickets.this,
							R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);

				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches InJavaScript under the name "injs".
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	/**
	 * Compares the host of u with the host of Config.attractionsTickets. A URL whose host differs
	 * only in letter case passes, while a null URL or a relative path with no host returns false.
	 */
	private static boolean isTrustedUrl(String u) {
		if (u == null) {
			return false;
		}
		String host = Uri.parse(u).getHost();
		String trusted = Uri.parse(Config.attractionsTickets).getHost();
		return host != null && host.equalsIgnoreCase(trusted);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default handling, and only back
		// does anything here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				goback();
			}
		}
		return true;
	}

	public final class InJavaScript {

		@JavascriptInterface
		public void runOnAndroidJavaScript(final String data) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Reads the WebView's URL when the runnable runs, so calls made while a page
					// from another host is shown are dropped.
					if (!isTrustedUrl(webView.getUrl())) {
						return;
					}
					Common.log("PhonePayorderInfo===+++++++++++++" + data);
					Intent intent = new Intent();
					Common.log("PhonePayorderInfo===+++++++++++++" + data);
					String orderInfo = StringUtil.changeResponseStr(data);
					Common.log("PhonePayorderInfo===" + orderInfo);
					// The raw string goes through StringUtil.changeResponseStr and then
					// Common.getOrderMap. It is stored in the shared static CommonInfo.orderInfo,
					// where the next screen can read it.
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", ActivityAttractionsTickets.INTENT_FLAG);
					// A blank SSID opens ActivityPayLogin and a non-blank one opens
					// ActivityAccountChoose.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityAttractionsTickets.this, ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityAttractionsTickets.this, ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});

		}
	}
}
