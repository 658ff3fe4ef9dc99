/*
 * Hosts the financial module's HTML pages in a WebView and links them to native navigation. A
 * start URL from the "Url" extra is loaded only if it lies under Config.htmlUrl; links outside
 * that prefix are not loaded. The page talks to the activity through LocalJavaScriptBridge,
 * exposed as "bridge". Its mIndexUrl and mData decide what both the title back button and the
 * hardware back key do, depending on the networkError and mLoaded flags that the WebViewClient
 * keeps. The index page adds a "more" menu, JavaScript alert and confirm are shown as app dialogs,
 * and a login started from this screen reloads the page and then returns to this activity.
 */
package com.gallalin.ui.html;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;

/**
 * 金融模块主页
 * 
 */
public class ActivityFinancialHtml extends ActivityBase {
	private WebView myWebView;
	private LocalJavaScriptBridge javaScriptBridge;

	private LinearLayout error;
	/**
	 * Set by onReceivedError and cleared only when the index page starts loading; while it is
	 * true, back simply closes the screen.
	 */
	private boolean networkError = false;
	private Button btn_close;
	private LoginUtilUpdate mLogin;
	/**
	 * Set when the login listener loads a page, so that onPageFinished can run
	 * goback(ActivityFinancialHtml.class) once and then clear it.
	 */
	private boolean mLogined = false;
	private TextView title_middle_text;
	/**
	 * Set by every onPageFinished and cleared when the index page starts. While it is false and
	 * there is no network error, back presses do nothing.
	 */
	private boolean mLoaded = false;
	/**
	 * The menu dialog and its view are created on first use and reused on later opens.
	 */
	AlertDialog dialog = null;
	LinearLayout view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_display);
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		loadWebUrl();
		// 登录操作工具类
		mLogin = new LoginUtilUpdate();
		Common.showLoading(this);
	}

	@Override
	protected void onResume() {
		// The savings page is reloaded each time the screen resumes so that it shows fresh
		// content.
		if (StringUtil.isNotBlank(myWebView.getUrl())
				&& myWebView.getUrl().equals(Config.htmlUrl
						+ "ProjectTL/html/banking/savings.html")) {
			myWebView.reload();
		}
		// The login callback is registered only while there is no session id. It loads
		// Config.htmlUrl plus the relative path given to the listener.
		if (StringUtil.isBlank(UserInfo.SSID)) {
			mLogin.setOnLoginSuccessListener(new LoginUtilUpdate.onLoginSuccessListener() {
				public void loginSuccessListener(String url) {
					myWebView.loadUrl(Config.htmlUrl + url);
					mLogined = true;
				}
			});
		}
		
		super.onResume();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void loadWebUrl() {
		
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back decision from mIndexUrl: blank or "1" closes, "0" calls the page's
				// goBack(), and "3" calls callBackClose with mData as a quoted string. A value
				// containing ".html" loads relative to Config.htmlUrl (e.g.
				// "ProjectTL/html/x.html" becomes Config.htmlUrl + "ProjectTL/html/x.html");
				// anything else goes to goBackToOtherActivity.
				if (networkError) {// 网络错误时单独按钮
					goback();
				} else if (mLoaded) {// 防止页面未加载成功时单独按钮
					if(StringUtil.isNotBlank(javaScriptBridge.mIndexUrl)){
						if("0".equals(javaScriptBridge.mIndexUrl)){// 返回上一页面
							myWebView.loadUrl("javascript:goBack()");
						}else if("1".equals(javaScriptBridge.mIndexUrl)){// 直接关闭
							goback();
						}else if("3".equals(javaScriptBridge.mIndexUrl)){// 回调函数，并关闭
							myWebView.loadUrl("javascript:callBackClose('" + javaScriptBridge.mData + "')");
						}else{
							
							if (javaScriptBridge.mIndexUrl.indexOf(".html") != -1){// 回调并跳转
								myWebView.loadUrl(Config.htmlUrl + javaScriptBridge.mIndexUrl);
							}else{// 关闭并跳转原生界面
								goBackToOtherActivity(javaScriptBridge.mIndexUrl);
							}
						}
					}else{
						goback();
					}
				}
			}
		});

		myWebView = (WebView) findViewById(R.id.webview);
		myWebView.setLongClickable(false);
		error = (LinearLayout) findViewById(R.id.error);
		btn_close = (Button) findViewById(R.id.btn_close);
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		
		javaScriptBridge = new LocalJavaScriptBridge(this, myWebView, title_middle_text);
		
		// 获取定位城市
		javaScriptBridge
				.setLocationCity(getIntent().getStringExtra("city"));
		WebSettings settings = myWebView.getSettings();
		
		settings.setJavaScriptEnabled(true);
		myWebView.getSettings().setBlockNetworkImage(false);
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		
		myWebView.requestFocus();
		myWebView.setWebViewClient(new MyViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		// The bridge is registered as "bridge" before the first load, so the start page can call
		// it right away.
		myWebView.addJavascriptInterface(javaScriptBridge, "bridge");
		String startUrl = getIntent().getStringExtra("Url");
		// If the start URL is missing or outside the app prefix, the loading indicator from
		// onCreate is dismissed and the screen closes without loading anything.
		if (isAppPageUrl(startUrl)) {
			myWebView.loadUrl(startUrl);
		} else {
			Common.cancelLoading();
			goback();
		}
		
	}

	private boolean isAppPageUrl(String url) {
		return StringUtil.isNotBlank(url) && StringUtil.isNotBlank(Config.htmlUrl)
				&& url.startsWith(Config.htmlUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void setSlidingDrawer(View parent) {
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.financial_more, null);
		}
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(view);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// With LEFT|TOP gravity, lp.x and lp.y act as screen offsets, which places the menu's
		// top-left corner at the anchor view's position.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		// 设置显示位置
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		lp.x = location[0];
		lp.y = location[1]; // 新位置Y坐标
		window.setAttributes(lp);
		
		TextView tv_my_financial = (TextView) view.findViewById(R.id.tv_my_financial);
		TextView tv_financial_query = (TextView) view.findViewById(R.id.tv_financial_query);
		TextView tv_financial_measure = (TextView) view.findViewById(R.id.tv_financial_measure);
		
		
		tv_my_financial.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// Each menu item first closes the menu. Without a session it opens the login
				// dialog with the page's relative path; otherwise it loads that page directly.
				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showCallBackLoginDialog(ActivityFinancialHtml.this,
							"ProjectTL/html/Financing/myFinacing.html");
					return;
				} else {
					myWebView.loadUrl(Config.htmlUrl+"ProjectTL/html/Financing/myFinacing.html");
				}
			}
		});
		tv_financial_query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showCallBackLoginDialog(ActivityFinancialHtml.this,
							"ProjectTL/html/Financing/historicTrade.html");
					return;
				} else {
					myWebView.loadUrl(Config.htmlUrl+"ProjectTL/html/Financing/historicTrade.html");
				}
			}
		});
		tv_financial_measure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				if (StringUtil.isBlank(UserInfo.SSID)) {
					Common.showCallBackLoginDialog(ActivityFinancialHtml.this,
							"ProjectTL/html/Financing/evaluationDetail.html");
					return;
				} else {
					myWebView.loadUrl(Config.htmlUrl+"ProjectTL/html/Financing/evaluationDetail.html");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same decision as the title back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (networkError) {
				goback();
			}else if (mLoaded) {// 防止页面未加载成功跳转出错
				if(StringUtil.isNotBlank(javaScriptBridge.mIndexUrl)){
					if("0".equals(javaScriptBridge.mIndexUrl)){
						myWebView.loadUrl("javascript:goBack()");
					}else if("1".equals(javaScriptBridge.mIndexUrl)){
						goback();
					}else if("3".equals(javaScriptBridge.mIndexUrl)){
						myWebView.loadUrl("javascript:callBackClose('" + javaScriptBridge.mData + "')");
					}else{
						if (javaScriptBridge.mIndexUrl.indexOf(".html") != -1){
							myWebView.loadUrl(Config.htmlUrl + javaScriptBridge.mIndexUrl);
						}else{
							goBackToOtherActivity(javaScriptBridge.mIndexUrl);
						}
					}
				}else{
					goback();
				}
			}
		}
		// Returns true for every key, so no key event reaches the base class.
		return true;
	}

	/* ==============webViewClient =============== */
	private class MyViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Common.log("shouldOverrideUrlLoading+url:" + url);
			// An .apk link is handed to the system viewer; a link outside the app prefix is then
			// also kept out of the WebView.
			if(url.endsWith(".apk")){
				Uri uri = Uri.parse(url);  
			      Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			      startActivity(intent);  
			}
			// True means the WebView does not load the URL, so only pages under Config.htmlUrl are
			// shown in this screen.
			return !isAppPageUrl(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Starting the index page resets both flags, hides the error layout and puts the
			// "more" menu button in the title. Every other page gets the default title-right
			// setup.
			if ((Config.htmlUrl + "ProjectTL/html/Financing/finacingIndex.html").equals(url)) {
				networkError = false;
				mLoaded = false;
				findViewById(R.id.title_right_button).setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				setBtnRightForText("更多", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setSlidingDrawer(v);
					}
				});
			}else{
				setBtnTitleRight();
			}
			Common.log("onPageStarted+url:" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Common.log("onPageFinished+url:" + url);
			mLoaded = true;
			// A page loaded by the login callback has finished, so control returns to this
			// activity and the flag is cleared to keep it from firing on later pages.
			if (mLogined) {
				// 表示登录成功，没有错误
				goback(ActivityFinancialHtml.class);
				mLogined = false;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the error layout, whose close button leaves the screen, and dismisses the
			// loading indicator from onCreate.
			title_middle_text.setText("出错了！");
			networkError = true;
			error.setVisibility(View.VISIBLE);
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goback();

				}
			});

			Common.cancelLoading();

			Common.log("errorCode---" + errorCode);
			Common.log("description---" + description);
			Common.log("failingUrl---" + failingUrl);

		}

	}

	/* ============== WebChromeClient ================ */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Common.log("onJsAlert+url:" + url);
			Common.showOneBtnDialog(ActivityFinancialHtml.this, message,
					new Common.onSubmitClickListener() {

						@Override
						public void onSubmitClick() {

						}
					});
			// The alert is confirmed right away, so page script continues without waiting for the
			// user to close the dialog.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The page's confirm result stays pending until the user taps a dialog button;
			// returning true tells the WebView the app shows the dialog.
			Common.showDoubleBtnDialog(ActivityFinancialHtml.this, message,
					new Common.mCustomDialogCallBack() {

						@Override
						public void onSubmit(Dialog dialog) {
							result.confirm();
						}

						@Override
						public void onCancle() {
							result.cancel();
						}
					});
			return true;
		}

	}
}
