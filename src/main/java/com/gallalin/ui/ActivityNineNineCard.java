/*
 * Shows the card-coupon web page from Config.nineCard and turns orders posted by the page into the
 * native payment flow. The page calls injs.runOnAndroidJavaScript with order JSON. The call is
 * posted to the main thread and is acted on only while the current page has the same scheme, host
 * and port as Config.nineCard. The order is converted into CommonInfo.orderInfo and opens
 * ActivityPayLogin or ActivityAccountChoose depending on UserInfo.SSID. The back button and the
 * back key step through web history before leaving.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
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

@SuppressLint("JavascriptInterface")
public class ActivityNineNineCard extends ActivityBase {
	private LinearLayout llGone;
	public static String INTENT_FLAG="";
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		// Passed as the "next" extra with each order so the following screen receives this class
		// name.
		INTENT_FLAG=this.getClass().getName();
		// Hides the shared tab bar while this screen is open.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Handler on the main thread; bridge calls arrive on a WebView thread and are posted here.
		handler = new Handler();

		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		setTitle("99卡券");
		setBtnBack(new OnClickListener(){
			@Override
			public void onClick(View view) {
				ViewUtil.hideSysKeyboard(ActivityNineNineCard.this);
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					goback();
				}
			}
		});
		setBtnTitleRight();

		webView = (WebView) findViewById(R.id.web_view);
		// Passed with the WebView to the business-pause check under code "012903".
		llGone = (LinearLayout) findViewById(R.id.llGone);
		//查看业务暂停公告
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView, llGone, "012903");
		
		String url = Config.nineCard;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every navigation inside this WebView; true means handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error overlay, whose close button leaves the screen, and cancels any
				// loading indicator.
				setTitle("出错了！");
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
				// Each progress update clears UserInfo.isGoPayLogin.
				UserInfo.isGoPayLogin = false;

				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and updated; at 100 it is filled, animated and
				// hidden.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivityNineNineCard.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		// JavaScript is enabled only after loadUrl has been issued, and the bridge is registered
		// after that.
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach runOnAndroidJavaScript through the name "injs".
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	Handler handler;

	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String orderJson) {
			// Runs on the main thread, where webView.getUrl and startActivity are called.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Ignores orders unless the current page's scheme, host and port match
					// Config.nineCard. A null current URL or config also ignores them.
					if (!isOnStartHost()) {
						return;
					}
					Intent intent = new Intent();
					String orderInfo = StringUtil.changeResponseStr(orderJson);
					// Stores the converted order in the shared CommonInfo.orderInfo before the
					// next screen opens.
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					// A blank SSID opens the pay login; otherwise the else branch always holds and
					// opens account choice.
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityNineNineCard.this,
								ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityNineNineCard.this,
								ActivityAccountChoose.class);

					}
					startActivity(intent);

				}
			});
		}
	}

	private boolean isOnStartHost() {
		String current = webView.getUrl();
		if (current == null || Config.nineCard == null) {
			return false;
		}
		Uri start = Uri.parse(Config.nineCard);
		Uri page = Uri.parse(current);
		String startHost = start.getHost();
		String startScheme = start.getScheme();
		// Case-insensitive scheme and host match, and the same port. A missing host or scheme
		// on either side yields false.
		return startHost != null && startHost.equalsIgnoreCase(page.getHost())
				&& startScheme != null && startScheme.equalsIgnoreCase(page.getScheme())
				&& start.getPort() == page.getPort();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
			}else {
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private ProgressBar pb;
	Animation animation;

}
