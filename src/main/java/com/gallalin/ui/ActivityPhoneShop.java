/*
 * Hosts the phone shop page from Config.phoneShop in a WebView and passes an order placed there to
 * the native payment screens. The injs bridge posts each call to the main-thread handler and acts
 * only when the current page's host matches the configured shop URL. It then parses the order into
 * CommonInfo.orderInfo, tags the intent with this class name and opens ActivityPayLogin when
 * UserInfo.SSID is blank, or ActivityAccountChoose otherwise. Back navigation walks the web
 * history before leaving.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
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
 * 手机商城
 */
@SuppressLint("JavascriptInterface")
public class ActivityPhoneShop extends ActivityBase {

	WebView webView;
	Handler handler;
	private ProgressBar pb;
	Animation animation;
	private LinearLayout llGone;

	/**
	 * Holds this class name after onCreate and travels as the "next" extra through the login and
	 * account choice screens.
	 */
	public static String INTENT_FLAG = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		INTENT_FLAG = getClass().getName();
		// 隐藏底部Menu
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		// The handler is bound to the main thread here, before the bridge is registered, so posted
		// bridge work runs on the UI thread.
		handler = new Handler();
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();

		setTitle("手机商城");
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityPhoneShop.this);

				if (webView.canGoBack())
					webView.goBack();
				else
					goback();
			}
		});

		setBtnTitleRight();

		webView = (WebView) findViewById(R.id.web_view);
		llGone = (LinearLayout) findViewById(R.id.llGone);
		// The check is called with this screen's code together with the WebView and the llGone
		// layout.
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView,
				llGone, "10000606");
		String url = Config.phoneShop;  
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, including redirects, stays inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed load replaces the page with the error layout; its close button leaves
				// through goback.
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
				// Any progress callback clears the payment-login flag that ActivityPayLogin sets
				// on success.
				UserInfo.isGoPayLogin = false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// While loading, the bar is made visible and updated. At 100 it animates out and
				// is hidden until the next load.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivityPhoneShop.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches runOnAndroidJavaScript through the name "injs".
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through the page history first. All keys return true, so none reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				goback();
		}
		return true;
	}

	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String responseStr) {
			handler.post(new Runnable() {
				public void run() {
					// Calls made while the WebView shows a page on another host, or has no URL,
					// are ignored.
					if (!isSameHost(webView.getUrl(), Config.phoneShop)) {
						return;
					}
					Intent intent = new Intent();
					// 从返回参数拆分后订单信息
					String orderInfo = StringUtil
							.changeResponseStr(responseStr);
					// CommonInfo.orderInfo is replaced before the payment screen starts, since
					// ActivityPayLogin and its merchant request read the order from there.
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					// The two branches cover blank and non-blank SSID, so every accepted call
					// starts one of the two screens.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPhoneShop.this,
								ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPhoneShop.this,
								ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});
		}

	}

	private static boolean isSameHost(String pageUrl, String baseUrl) {
		if (pageUrl == null || baseUrl == null) {
			return false;
		}
		// Hosts are compared case-insensitively. A base URL with no host never matches.
		String baseHost = Uri.parse(baseUrl).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
}
