/*
 * Hosts the game top-up web page at Config.gamePoint in a WebView with JavaScript enabled. The
 * page sends order data through the "injs" bridge. Each bridge call is posted to the UI-thread
 * Handler and checked against the current page's origin. The order is then parsed into
 * CommonInfo.orderInfo, and the user goes to login or account selection with this class name as
 * "next". Both the title back button and the hardware back key step back through web history
 * before leaving the screen.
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
 * 游戏点卡
 *
 */
public class ActivityGamePoint extends ActivityBase
{
	/**
	 * Static and set to this class's name in onCreate. It is passed as the "next" extra so the
	 * following screens know where the order came from.
	 */
	public static String INTENT_FLAG = "";
	private ProgressBar pb;
	private LinearLayout llGone;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phone_pay);
		INTENT_FLAG = this.getClass().getName();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		// Created in onCreate on the UI thread. WebView bridge methods run on a thread of their
		// own, so their work is posted through this handler.
		handler = new Handler();

		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);

		setTitle("游戏充值");
		setBtnBack(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ViewUtil.hideSysKeyboard(ActivityGamePoint.this);
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					goback();
				}
			}
		});
		setBtnTitleRight();

		llGone = (LinearLayout) findViewById(R.id.llGone);
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView, llGone, "10000602");

		String url = Config.gamePoint;

		webView.setWebViewClient(new WebViewClient()
		{
			// Every link opens inside this WebView; returning true stops the system from handing
			// it to a browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}

			// On a load error it shows the error overlay, whose close button leaves the screen,
			// and cancels any loading indicator.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				setTitle("出错了！");
				LinearLayout error = (LinearLayout) findViewById(R.id.error);
				Button btn_close = (Button) findViewById(R.id.btn_close);
				error.setVisibility(View.VISIBLE);
				btn_close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						goback();
					}
				});

				Common.cancelLoading();
			}
		});

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Every progress callback resets UserInfo.isGoPayLogin to false.
				UserInfo.isGoPayLogin = false;

				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and updated. At 100 it is filled, animated, and
				// hidden.
				if (newProgress < 100)
				{
					if (pb.getVisibility() == View.GONE)
					{
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				else
				{
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(ActivityGamePoint.this, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.loadUrl(url);
		// The bridge is exposed to page scripts as "injs"; the page calls runOnAndroidJavaScript
		// on it.
		webView.addJavascriptInterface(new InJavaScript(), "injs");

	}

	/**
	 * Returning true consumes every key, not only back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				goback();
			}
		}

		return true;
	}

	Handler handler;

	public final class InJavaScript
	{
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str)
		{

			handler.post(new Runnable()
			{
				public void run()
				{
					// Calls are ignored unless the page currently shown shares scheme and host
					// with Config.gamePoint, so the bridge does nothing after navigation to
					// another site.
					if (!isGamePointPage(webView.getUrl()))
					{
						return;
					}
					Common.log("str===" + str);
					Intent intent = new Intent();
					Common.log("PhonePayorderInfo===+++++++++++++" + str);
					// The raw string goes through StringUtil.changeResponseStr before
					// Common.getOrderMap parses it into the shared order map.
					String orderInfo = StringUtil.changeResponseStr(str);
					Common.log("PhonePayorderInfo===" + orderInfo);
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					// A blank session id goes to payment login. Otherwise the else branch always
					// matches and opens account selection.
					if (StringUtil.isBlank(UserInfo.SSID))
					{
						intent.setClass(ActivityGamePoint.this, ActivityPayLogin.class);
					}
					else if (StringUtil.isNotBlank(UserInfo.SSID))
					{
						intent.setClass(ActivityGamePoint.this, ActivityAccountChoose.class);
					}
					startActivity(intent);
				}
			});

		}
	}

	Animation animation;

	private boolean isGamePointPage(String pageUrl)
	{
		if (pageUrl == null)
		{
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(Config.gamePoint);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme()) && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost());
	}

}
