/*
 * Shows a WebView page whose address comes from the Intent extra "url", with JavaScript enabled
 * and saving of passwords and form data, plus zoom, turned off. The inner interface class posts a
 * JavaScript call back into the same WebView through a Handler.
 */
package com.gallalin.ui.html;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * <p>
 * <strong>Introduction:</strong> HCE激活
 * </p>
 * 
 */
@SuppressLint("JavascriptInterface")
public class ActivityCommonWebView extends ActivityBase {
	private WebView mWebView = null;

	private Handler aHandler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.web_view_display);
		initView();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		setTitleWithId(R.string.HCE_ACTIVATE_TITLE);
		mWebView = (WebView) findViewById(R.id.webview);
		
		Intent intent = this.getIntent();
		// Requires the Intent to carry extras that include "url"; the value is loaded as given,
		// with no checks.
		String url = intent.getExtras().getString("url");
		
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.loadUrl(url);
	}
	
	

	final class DemoJavaScriptInterface {
		public void clickOnAndroid() {
			// The Handler is created with the activity, so posting runs loadUrl on the UI thread
			// rather than on the thread that calls clickOnAndroid.
			aHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:onjsAndroid");
				}
			});
		}
	}

	final class MyWebCromeClient extends WebChromeClient {
	}
}
