/*
 * Hosts the oil-card top-up web page in a WebView and hands an order that the page submits to the
 * native payment flow. onCreate sets up back navigation, an error panel and a progress bar, loads
 * Config.oilPay, and registers a JavaScript bridge named "injs". When page script calls
 * runOnAndroidJavaScript, the call is posted to the UI thread. It is ignored unless the current
 * page has the same scheme, host and port as Config.oilPay. Otherwise it is parsed into the static
 * CommonInfo.orderInfo and routed to login or to account selection, depending on whether
 * UserInfo.SSID is blank.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
 * 油卡充值  网页交易
 */
public class ActivityOilPay extends ActivityBase{
	/**
	 * Static, set to this class name in onCreate and sent as the "next" extra with each submitted
	 * order; the confirm screen forwards that extra to the completion screen.
	 */
	public static String INTENT_FLAG="";
	Animation animation;
	private LinearLayout llGone;
	private ProgressBar pb;
	WebView webView;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		INTENT_FLAG=getClass().getName();
		setTitle("油卡充值");
		
		// The title back button first walks the WebView history and leaves the activity only when
		// no earlier page remains.
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtil.hideSysKeyboard(ActivityOilPay.this);
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					goback();
				}
			}
		});
		
		setBtnTitleRight();
		// radioGroup is a static view on AbsActivityGroup and stays hidden while this page is
		// shown.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		
		// 初始化webview
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		llGone = (LinearLayout) findViewById(R.id.llGone);
		
		Common.requestCheckStart(ActivityOilPay.this,ActivityFinanceAssistant.class,webView,llGone,"10000609");

		// Created on the main thread during onCreate, so runnables that the JavaScript bridge
		// posts from its own thread run on the UI thread.
		handler = new Handler();
		final String url = Config.oilPay;
		webView.setWebViewClient(new WebViewClient() { // 接收返回的网页返回
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时由默认实现取消加载
				super.onReceivedSslError(view, handler, error);
			}

			// Shows the error panel and wires its close button to leave the activity, then
			// dismisses any loading dialog so the panel is not covered.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {// 接收失败信息
				super.onReceivedError(view, errorCode, description, failingUrl);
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

		webView.setWebChromeClient(new WebChromeClient() {// 进度条
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						UserInfo.isGoPayLogin = false;
						pb = (ProgressBar) findViewById(R.id.pb1);
						pb.setMax(100);
						if (newProgress < 100) {
							if (pb.getVisibility() == View.GONE) {
								pb.setVisibility(View.VISIBLE);
							}
							pb.setProgress(newProgress);
						} else {
							pb.setProgress(100);
							animation = AnimationUtils.loadAnimation(
									ActivityOilPay.this, R.anim.animation);
							pb.startAnimation(animation);
							pb.setVisibility(View.GONE);
						}
						super.onProgressChanged(view, newProgress);
					}
				});
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the bridge as injs.runOnAndroidJavaScript(...).
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回事件判断当前地址
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				goback();
			}
		}
		return true;
	}

	/**
	 * Returns false if either URL is null. Scheme and host are compared case-insensitively and
	 * port exactly; path and query are ignored. A page on the same host under another path
	 * therefore matches, but the same host over another scheme does not. getPort gives -1 when no
	 * port is written, so an explicit default port does not match an omitted one.
	 */
	private boolean isOilPayPage(String pageUrl) {
		if (pageUrl == null || Config.oilPay == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(Config.oilPay);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}

	public final class InJavaScript {

		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {// 定义在JS中被调用的原生方法
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checks the page shown when the runnable executes, so a call made while
					// another origin is loaded starts nothing.
					if (!isOilPayPage(webView.getUrl())) {
						return;
					}
					Intent intent = new Intent();
					// The raw string is converted by StringUtil.changeResponseStr and parsed by
					// Common.getOrderMap. The result replaces the static order map that the
					// confirm and completion screens read.
					String orderInfo = StringUtil.changeResponseStr(str);
					Common.log("PhonePayorderInfo==="+orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					//登录
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityOilPay.this, ActivityPayLogin.class);
					}
					//选卡
					else if(StringUtil.isNotBlank(UserInfo.SSID)){
						intent.setClass(ActivityOilPay.this, ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});
		}
	}

}
