/*
 * Hosts a lucky-draw web page in a WebView. onCreate hides the tab bar, enables JavaScript and
 * calls requestCheckStart (trade 100006). If that returns ec "0", requestDraw fetches the draw
 * chance and URL into fields that initView reads to build and load the page. Back navigation walks
 * the WebView history first, then goHomePage, which starts the home intent and shows the tab bar.
 * The page can call injs.runOnAndroidJavaScript("GO_INDEX") to return home.
 */
package com.gallalin.ui;

import android.graphics.Bitmap;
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
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityDraw extends ActivityBase {
	WebView webView;
	private ProgressBar pb;
	Animation animation;
	/**
	 * Filled by requestDraw's callback and read by initView; they stay empty until a successful
	 * response arrives.
	 */
	private String drawURL = "";
	private String urlStr = "";
	private String drawChance = "";
	private LinearLayout llGone;
	/**
	 * Created on the main thread in onCreate; JavaScript bridge calls arrive on a WebView
	 * background thread and are posted through this handler to reach the UI.
	 */
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setTitle(getResources().getString(R.string.DRAW_TITLE));
		setBtnBack(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ViewUtil.hideSysKeyboard(ActivityDraw.this);
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					goHomePage();
				}
			}
		});
		setBtnRight();
		handler = new Handler();
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		// JavaScript is needed both for the draw page and for the injs bridge.
		webView.getSettings().setJavaScriptEnabled(true);
		llGone = (LinearLayout) findViewById(R.id.llGone);
		requestCheckStart();

	}

	/***
	 * 设置右侧按钮
	 */
	private void setBtnRight() {
		Button btnTitleRight = (Button) findViewById(R.id.title_right_button);
		btnTitleRight.setVisibility(View.VISIBLE);
		if (btnTitleRight != null) {
			btnTitleRight.setText("首页");
			btnTitleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goHomePage();
				}
			});
		} 
	}

	private void requestDraw() {
		// Builds the draw request with two empty arguments; loading is cancelled only when the
		// response map is non-null.
		RequestBaseInfo rbi = Common.getRequestDraw("","");
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						drawChance = responseBaseInfo.map.get("drawChance");
						drawURL = responseBaseInfo.map.get("drawURL");
						// For drawURL D, SerialNum 12 and msg m, this yields
						// "D?index=12&orgId=tlcb&msg=m"; the values are appended without encoding.
						urlStr = drawURL + "?" +"index="+responseBaseInfo.map.get("SerialNum")+"&"+"orgId="+"tlcb"+"&"+"msg="+responseBaseInfo.map.get("msg");	
						initView();
					} else {
						showHintDialog(responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}

	protected void initView() {
		// The page loads only when drawChance is not "0" and drawURL is non-blank; a null
		// drawChance passes the first test.
		if (!"0".equals(drawChance) && !StringUtil.isBlank(drawURL)) {
			webView.setVisibility(View.VISIBLE);
			llGone.setVisibility(View.GONE);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Every progress update clears UserInfo.isGoPayLogin.
					UserInfo.isGoPayLogin = false;
					pb = (ProgressBar) ActivityDraw.this.findViewById(R.id.pb1);
					pb.setMax(100);
					// Below 100 the bar is shown and updated; at 100 it is filled, animated and
					// hidden.
					if (newProgress < 100) {
						if (pb.getVisibility() == View.GONE) {
							pb.setVisibility(View.VISIBLE);
						}
						pb.setProgress(newProgress);
					} else {
						pb.setProgress(100);
						animation = AnimationUtils.loadAnimation(ActivityDraw.this, R.anim.animation);
						pb.startAnimation(animation);
						pb.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			Common.log("urlStr======================"+urlStr);
			webView.loadUrl(urlStr);
			// The bridge object is exposed to page scripts under the name "injs".
			webView.addJavascriptInterface(new InJavaScript(), "injs");
		} else {
			showHintDialog("当前没有活动");
		}
	}

	/**
	 * The dialog's only button goes home, so each failure shown this way leaves the screen.
	 */
	private void showHintDialog(String message) {
		Common.showOneBtnDialog(ActivityDraw.this, message, new Common.onSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				goHomePage();
			}
		});
	}

	public void requestCheckStart() {
		final RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "KLtcBLaZlcwvCdlhypiR";// 请求流水号
		rbi.customerId = "";// 用户标识
		rbi.srcChannel = "MBC";// 渠道来源
		rbi.appKey = "";// 密钥
		rbi.log_opType = "4";
		rbi.trxCode = "100006";// 交易码
		rbi.defaultCaType = "";

		Common.showLoading(ActivityDraw.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				Common.log("ec:+++++++++++++++++" + responseBaseInfo.map.get("ec"));
				// When the business is not open, the placeholder layout replaces the WebView, and
				// the dialog's button uses goback rather than goHomePage.
				if (!responseBaseInfo.map.get("ec").equals("0")) {// 检测业务是否开通
					llGone.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					Common.showOneBtnDialog(ActivityDraw.this, responseBaseInfo.map.get("em"), new Common.onSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							goback();
						}
					});
				}else{
					requestDraw();
				}
			}
		});
	}

	/**
	 * 返回首页
	 */
	public void goHomePage() {
		// Starts the intent built from TLApplication.currentActivity without finishing this
		// activity.
		startActivity(ViewUtil.getIntent(TLApplication.currentActivity));
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				goHomePage();
			}
		}

		// Consumes every key, not only back.
		return true;
	}
	
	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Common.log("str==="+str);
					// Only "GO_INDEX" triggers navigation; any other string is only logged.
					if ("GO_INDEX".equals(str)) {
						goHomePage();
					}
				}
			});
		}
	}

}
