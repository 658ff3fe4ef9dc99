/*
 * Shows the Q-coin top-up web page in a WebView and hands an order posted by that page's script to
 * the native payment flow. onCreate sets up the back button, the progress bar and link handling,
 * loads Config.qConics, enables JavaScript and registers InJavaScript as "injs". A call to
 * runOnAndroidJavaScript is posted to the UI-thread handler and dropped unless the current page is
 * on the configured host. Otherwise the order is parsed into CommonInfo.orderInfo and the user is
 * routed to ActivityPayLogin or ActivityAccountChoose, depending on UserInfo.SSID.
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

/**
 * Q 币充值
 */
public class ActivityQConics extends  ActivityBase {
	/**
	 * Static and set to this class name in onCreate; it is passed as the "next" extra so the
	 * payment screens can tell this flow apart.
	 */
	public static String INTENT_FLAG = "";
	private ProgressBar pb;
	Animation animation;
	WebView webView ;
	Handler handler;
	private LinearLayout llGone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		INTENT_FLAG=this.getClass().getName();
		// 隐藏底部菜单
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Made on the UI thread so bridge calls can be re-posted there.
		handler=new Handler();
		webView= (WebView) findViewById(R.id.web_view);
		webView.requestFocus();

		setTitle("Q币充值");
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtil.hideSysKeyboard(ActivityQConics.this);
				// Back steps through the WebView history before leaving the screen.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					goback();
				}
			}
		});
		setBtnTitleRight();
		llGone = (LinearLayout) findViewById(R.id.llGone);

		//添加检查更新
		Common.requestCheckStart(ActivityQConics.this,ActivityFinanceAssistant.class,webView,llGone,"10000604");

		// 加载WebView
		String url = Config.qConics;
		webView.setWebViewClient(new WebViewClient() {
			// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Reset on every progress callback.
				UserInfo.isGoPayLogin=false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Values under 100 show the bar and set its level, for example 70 of 100. At 100
				// it is animated out and hidden until a later load reports less than 100.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(ActivityQConics.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);

		webView.getSettings().setJavaScriptEnabled(true);

		// 添加javascript的放法
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String orderResponse) {
			// Bridge calls arrive off the UI thread; posting keeps webView.getUrl and
			// startActivity on the UI thread.
			handler.post(new Runnable() {
				public void run() {
					// 只接受Q币充值页面本站的订单
					if (!isQConicsPage(webView.getUrl())) {
						return;
					}
					Common.log("str===" + orderResponse);
					Intent intent = new Intent();
					Common.log("PhonePayorderInfo===+++++++++++++"+orderResponse);
					String orderInfo=StringUtil.changeResponseStr(orderResponse);
					Common.log("PhonePayorderInfo==="+orderInfo);
					// The order is stored in the static CommonInfo.orderInfo rather than in the
					// intent.
					CommonInfo.orderInfo=Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					/*
					 * （1）登录后，支付：直接进入账户选择页面； （2）未登录时，支付：进入登录页面，登录成功后直接 进入账户选择页面；
					 */
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityQConics.this, ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityQConics.this,ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Host match is case-insensitive. It is false when the page URL or Config.qConics is null, or
	 * when the configured URL has no host.
	 */
	private static boolean isQConicsPage(String pageUrl) {
		if (pageUrl == null || Config.qConics == null) {
			return false;
		}
		String host = Uri.parse(Config.qConics).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; only back goes back or leaves.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				goback();
			}
		}
		return true;
	}
}
