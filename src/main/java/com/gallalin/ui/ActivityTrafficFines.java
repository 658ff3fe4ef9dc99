/*
 * Hosts the traffic fines web page in a WebView and turns order data sent by its JavaScript into
 * the app's payment flow. Every link stays inside the WebView, and a progress bar tracks loading.
 * Page script calls injs.runOnAndroidJavaScript with order data; the call is re-posted to the UI
 * thread, ignored unless the current page matches the configured base URL's scheme, host and port,
 * parsed into the shared CommonInfo.orderInfo, and then either the pay login or the account choice
 * screen is opened. Back first walks the WebView history, then leaves for the favorites or finance
 * assistant screen depending on the GoLoginFlag extra.
 */
package com.gallalin.ui;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

public class ActivityTrafficFines extends ActivityBase {
	
	private ProgressBar pb;
	Handler handler;

	WebView webView ;
	/**
	 * Static and set to this class's full name in onCreate; it is sent as the "next" extra to the
	 * payment screens.
	 */
	public static String INTENT_FLAG = "";
	private LinearLayout llGone;
	Animation animation ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_fines);
		INTENT_FLAG = getClass().getName();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Created in onCreate on the UI thread, so runnables posted from the JavaScript bridge run
		// on that thread.
		handler = new Handler();
	 	webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		setTitle("交通罚款");
		setBtnBack(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTrafficFines.this);
				// The web history is used before the screen is left; when it is empty, a
				// GoLoginFlag of "MyFavorite" returns to favorites, any other value or none goes
				// to the finance assistant, and both restore the shared tab bar.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if(StringUtil.isNotBlank(getIntent().getStringExtra("GoLoginFlag"))&& getIntent().getStringExtra("GoLoginFlag").equals("MyFavorite")){
						Intent intent = new Intent();
						intent.setClass(ActivityTrafficFines.this,ActivityMyFavorite.class);
						startActivity(intent);
						AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
					}else{
					Intent intent = new Intent();
					intent.setClass(ActivityTrafficFines.this,ActivityFinanceAssistant.class);
					startActivity(intent);
					AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                    }
				}
			}
		});
		setBtnTitleRight();
		llGone=(LinearLayout)findViewById(R.id.llGone);

		
		String url = Config.trafficFines;

		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The flag is reset on every progress event, not just once per page.
				UserInfo.isGoPayLogin = false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is made visible and updated; at 100 it is filled, the
				// animation is started and the bar is hidden.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(ActivityTrafficFines.this, R.anim.animation);//加载动画
					pb.startAnimation(animation);//开始动画
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		//设置webview,使其支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches InJavaScript as the global "injs"; only methods marked
		// @JavascriptInterface are callable from it.
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	//接收js传来的订单数据，并跳转到支付流程。
	public final class InJavaScript {
		
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String data){
			
			// Bridge methods are called on a WebView background thread, so the work is posted to
			// the UI thread, where webView.getUrl must be called.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Only scheme, host and port are compared, not the path: a page at another
					// path on the configured host passes, while a page naming an explicit port
					// that the configured URL leaves out fails, because getPort returns -1 for an
					// absent port.
					if (!isTrafficFinesPage(webView.getUrl())) {
						return;
					}
					Intent intent = new Intent();
					 Common.log("PhonePayorderInfo===+++++++++++++" +data);
					 // The raw data is rewritten by StringUtil.changeResponseStr and parsed into
					 // the static CommonInfo.orderInfo, which every later screen can reach.
					 String orderInfo = StringUtil.changeResponseStr(data);
					 Common.log("PhonePayorderInfo===" +orderInfo);
					 CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					 intent.putExtra("next", INTENT_FLAG);
						// A blank session id leads to the pay login screen, otherwise to account
						// choice; the two conditions cover every case, so a class is always set
						// before startActivity.
						if (StringUtil.isBlank(UserInfo.SSID)) {
							intent.setClass(ActivityTrafficFines.this,
									ActivityPayLogin.class);
						} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
							intent.setClass(ActivityTrafficFines.this,
									ActivityAccountChoose.class);
						}
						
					 startActivity(intent);
									
				}
			});
			
		}

	}

	private boolean isTrafficFinesPage(String pageUrl) {
		// A missing page URL or an unset configured URL rejects the call.
		if (pageUrl == null || Config.trafficFines == null) {
			return false;
		}
		Uri base = Uri.parse(Config.trafficFines);
		Uri page = Uri.parse(pageUrl);
		// Host and scheme are compared case-insensitively, and ports must be equal, so -1 matches
		// only -1.
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getPort() == page.getPort();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same sequence as the title bar back button: web history first, then the screen
			// chosen by GoLoginFlag.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if(StringUtil.isNotBlank(getIntent().getStringExtra("GoLoginFlag"))&& getIntent().getStringExtra("GoLoginFlag").equals("MyFavorite")){
					Intent intent = new Intent();
					intent.setClass(ActivityTrafficFines.this,ActivityMyFavorite.class);
					startActivity(intent);
					AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
				}else{
				Intent intent = new Intent();
				intent.setClass(ActivityTrafficFines.this,ActivityFinanceAssistant.class);
				startActivity(intent);
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
				}
			}
		}
		// True is returned for every key, so keys other than back are also consumed.
		return true;
	}

}
