/*
 * Shows the top-up web page from Config.networkPay in a WebView and bridges its orders into the
 * native payment flow. The page calls injs.runOnAndroidJavaScript with order JSON. The call is
 * posted to the main thread and handled only when the current page is on the start host. The order
 * is then converted, stored in CommonInfo.orderInfo, and the user is sent to the pay login or the
 * account choice depending on UserInfo.SSID. The back button and the back key step through web
 * history before leaving.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ActivityNetworkTraffic extends ActivityBase {
	private LinearLayout llGone;
	/**
	 * Set to this class name in onCreate and passed as the "next" extra with each order.
	 */
	public static String INTENT_FLAG="";
	
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		INTENT_FLAG=this.getClass().getName();
		// Hides the shared tab bar; ActivityNetCheckPage.onRestart shows it again when
		// UserInfo.updateCancelFlag is set.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Created on the main thread so that bridge calls, which WebView makes off the UI thread,
		// can be posted back to it.
		handler = new Handler();
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		setTitle("流量充值");
		setBtnBack(new OnClickListener(){
			@Override
			public void onClick(View view) {
				ViewUtil.hideSysKeyboard(ActivityNetworkTraffic.this);
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					goback();
				}
			}
		});
		setBtnTitleRight();
		
		llGone = (LinearLayout) findViewById(R.id.llGone);
		//查看业务暂停公告
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView, llGone, "10000610");
		String url = Config.networkPay;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setTitle("出错了！");
				// Shows the error overlay and makes its close button leave the screen.
				LinearLayout error = (LinearLayout) findViewById(R.id.error);
				Button btn_close = (Button) findViewById(R.id.btn_close);
				error.setVisibility(View.VISIBLE);
				btn_close.setOnClickListener(new OnClickListener() {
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
				// Each progress callback clears UserInfo.isGoPayLogin.
				UserInfo.isGoPayLogin = false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// The bar is shown while progress is below 100; at 100 it is filled, animated and
				// then hidden.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivityNetworkTraffic.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		// Exposes the bridge to page scripts under the name "injs".
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}
	
	Handler handler;
	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String orderJson) {
			// Moves the work onto the main thread, where starting activities and reading webView
			// happen.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Orders are ignored unless the current page's host matches the start URL's
					// host.
					if (!isOnStartHost()) {
						return;
					}
					Common.log("str==="+orderJson);
					Intent intent = new Intent();
					Common.log("PhonePayorderInfo===+++++++++++++"+orderJson);
					String orderInfo = StringUtil.changeResponseStr(orderJson);
					Common.log("PhonePayorderInfo==="+orderInfo);
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					// A blank SSID leads to ActivityPayLogin; otherwise the else branch always
					// applies and opens ActivityAccountChoose.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityNetworkTraffic.this,
								ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityNetworkTraffic.this,
								ActivityAccountChoose.class);

					}
					startActivity(intent);

				}
			});
		}
	}
	
	/**
	 * Compares only hosts, ignoring case, so scheme and port may differ. A null current URL, null
	 * config or missing host gives false.
	 */
	private boolean isOnStartHost() {
		String current = webView.getUrl();
		if (current == null || Config.networkPay == null) {
			return false;
		}
		String startHost = Uri.parse(Config.networkPay).getHost();
		return startHost != null && startHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through web history and leaves the screen only when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
			}else {
				goback();
			}
		}
		// Returns true for every key code, not only for back.
		return true;
	}
	
	/**
	 * Looked up again on each progress callback.
	 */
	private ProgressBar pb;
	Animation animation;
	
}
