/*
 * Shows the plane-ticket web page in a WebView and turns an order posted by that page's script
 * into a native payment step. onCreate sets up the back button, the error panel and the progress
 * bar, loads Config.planeTickets, and registers InJavaScript under the name "injs". When the page
 * calls runOnAndroidJavaScript, the work is posted to the UI-thread handler and checked against
 * the configured host. The order is then parsed into CommonInfo.orderInfo and the user is sent to
 * login or to account choice, depending on whether UserInfo.SSID is blank.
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
 * 机票
 */
public class ActivityPlaneTickets extends ActivityBase {
	/**
	 * Static, and set to this class name on every onCreate (empty before that), then sent as the
	 * "next" extra so the following screen knows where the order came from.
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
		// Created in onCreate on the UI thread, so runnables posted from the bridge's background
		// thread run where webView and startActivity may be used.
		handler=new Handler();
		webView= (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		
		setTitle(getResources().getString(R.string.PLANETICKETS));
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtil.hideSysKeyboard(ActivityPlaneTickets.this);
				// Back first walks the WebView history and only leaves the screen once there is no
				// page to go back to.
				if(webView.canGoBack()){
					webView.goBack();
				} else {
					goback();
				}
			}

		});
		setBtnTitleRight();
		llGone = (LinearLayout) findViewById(R.id.llGone);

		//添加检查更新
		Common.requestCheckStart(ActivityPlaneTickets.this, ActivityFinanceAssistant.class, webView, llGone, "10000607");

		// 加载URL
		String url =Config.planeTickets ;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				// On any load error the title is replaced and the error panel is shown, with a
				// close button that leaves the screen; Common.cancelLoading is also called so the
				// failure ends any loading state.
				setTitle("出错了！");
				LinearLayout error =(LinearLayout)findViewById(R.id.error);
				Button btn_close =(Button)findViewById(R.id.btn_close);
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
				// Cleared on every progress tick, not only when the page finishes.
				UserInfo.isGoPayLogin=false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and follows the value (40 fills 40 of 100). At 100 it
				// is filled, animated and hidden, so a later load starting below 100 makes it
				// visible again.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							ActivityPlaneTickets.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// The clients are set before this load, so the first navigation and its progress already
		// go through them.
		webView.loadUrl(url);
		// 添加javascript的放法
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}

	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String orderResponse) {
			// The bridge is called on a WebView background thread, so everything, including
			// reading the current URL, is moved to the UI thread.
			handler.post(new Runnable() {
				public void run() {
					// 只接受机票页面本站的订单
					if (!isPlaneTicketsPage(webView.getUrl())) {
						return;
					}
					System.out.println("str===" + orderResponse);
					Intent intent = new Intent();
					System.out.println("planeTicketsInfo===+++++++++++++"+orderResponse);
					String orderInfo=StringUtil.changeResponseStr(orderResponse);
					System.out.println("planeTicketsrInfo==="+orderInfo);
					// The parsed order is kept in the shared static CommonInfo.orderInfo, not in
					// the intent.
					CommonInfo.orderInfo=Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					/*
					 * （1）登录后，支付：直接进入账户选择页面； （2）未登录时，支付：进入登录页面，登录成功后直接 进入账户选择页面；
					 */
					if (StringUtil.isBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPlaneTickets.this,
								ActivityPayLogin.class);
					} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						intent.setClass(ActivityPlaneTickets.this,
								ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});
		}
	}
	
	private static boolean isPlaneTicketsPage(String pageUrl) {
		if (pageUrl == null || Config.planeTickets == null) {
			return false;
		}
		String host = Uri.parse(Config.planeTickets).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events stop here; only back does anything.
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
