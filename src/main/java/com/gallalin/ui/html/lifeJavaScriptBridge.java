/*
 * Bridge subclass that keeps its own city field apart from the parent's private one, and overrides
 * setLocationCity and getLocationCity so that both work on this field.
 */
package com.gallalin.ui.html;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

public class lifeJavaScriptBridge extends LocalJavaScriptBridge{
	private String city = null;
	public lifeJavaScriptBridge(Context mContext,WebView webView, TextView tv_title) {
		super(mContext, webView, tv_title);
	}
 
	@Override
	public void setLocationCity(String city) {
		this.city  = city;
	}
	
	/**
	 * 返回定位城市
	 * @param cBFunctionName
	 */
	@Override
	@JavascriptInterface
	public void getLocationCity(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A city that was never set is sent as the text null.
				webView.loadUrl("javascript:" + cBFunctionName + "('" + city + "')");
			}
		});
	}
}
