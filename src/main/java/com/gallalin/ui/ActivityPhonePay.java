/*
 * Hosts the phone top-up page from Config.phonePay in a WebView and hands an order chosen on that
 * page over to native payment. Page script calls injs.runOnAndroidJavaScript; the bridge posts to
 * the main-thread handler and ignores the call unless the current page has the configured host.
 * Otherwise it parses the order into CommonInfo.orderInfo and opens ActivityPayLogin or
 * ActivityAccountChoose, depending on UserInfo.SSID. The title-bar back button and the back key
 * both step through web history before leaving the screen.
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
 * 手机充值
 */
public class ActivityPhonePay extends ActivityBase {
	
	WebView webView;
	/**
	 * Created on the main thread in onCreate. Bridge calls arrive on a WebView background thread,
	 * so their UI work is posted through this handler.
	 */
	Handler handler;
	private ProgressBar pb;
	Animation animation;
	private LinearLayout llGone;
	
	/**
	 * Static and set to this class name in onCreate. It is sent as the "next" extra so the payment
	 * screens can tell which screen started the flow.
	 */
	public static String INTENT_FLAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		INTENT_FLAG = getClass().getName();
		setTitle("手机充值");

		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityPhonePay.this);

				if (webView.canGoBack())
					webView.goBack();
				else
					goback();
			}
		});
  
		setBtnTitleRight();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		llGone=(LinearLayout)findViewById(R.id.llGone);
		Common.requestCheckStart(this, ActivityFinanceAssistant.class,webView,llGone, "10000601");
		handler = new Handler();
		String url = Config.phonePay;		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// 默认处理会取消加载
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error, the error overlay is shown and its close button leaves the
				// screen.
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
				// Any page progress resets the flag that ActivityPayLogin sets to true after a
				// successful login.
				UserInfo.isGoPayLogin=false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and updated. At 100 it runs the fade animation and is
				// hidden, ready to reappear on the next load.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivityPhonePay.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		// "injs" is the name the page script must use to reach runOnAndroidJavaScript.
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true. Back walks the web history first and leaves only when there is
		// none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
				webView.goBack();
			else
				goback();
		}
		return true;
	}

	/**
	 * 暴露给JS的Java方法
	 */
	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String responseStr) {
			handler.post(new Runnable() {
				public void run() {
					// Host comparison ignores letter case. A null current URL or a different host
					// drops the call without any action.
					if (!isSameHost(webView.getUrl(), Config.phonePay)) {
						return;
					}
					Intent intent = new Intent();
					String orderInfo = StringUtil.changeResponseStr(responseStr);
					Common.log("PhonePayorderInfo===" + orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					// The order map is stored before the next activity starts, because
					// ActivityPayLogin reads it from CommonInfo rather than from the intent.
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);

					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPhonePay.this,
								ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPhonePay.this,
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
		// Only hosts are compared; scheme, port and path may differ. If the base URL has no host,
		// the result is false.
		String baseHost = Uri.parse(baseUrl).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	
	
}
