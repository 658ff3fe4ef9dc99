/*
 * Shows a web page whose address comes in the "url" extra and titles the screen by which page name
 * the address contains. Link navigation stays inside the WebView, and a progress bar tracks
 * loading and is hidden with an animation once loading reaches 100.
 */
package com.gallalin.ui.wealth;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;

/**
 * @描述 相关说明界面
 */
public class ActivityWealthRelevantInformation extends ActivityBase {
	private ProgressBar pb;
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_product_explain);
		// The caller has to supply this extra, since the contains checks need a url; an address
		// matching none of the three names keeps the default title.
		String url = getIntent().getStringExtra("url");
		if (url.contains("CFBXY.html")) {
			setTitle(getResources().getString(R.string.WEALTH_AGREEMENT));
		} else if (url.contains("SYSM.html")) {
			setTitle(getResources().getString(R.string.WEALTH_INCOME_EXPLAIN));
		} else if (url.contains("FXTS.html")) {
			setTitle(getResources().getString(R.string.WEALTH_SAFE_NOTICE));
		}
		setBtnBack(); // 设置返回按钮
		pb = (ProgressBar) findViewById(R.id.wealth_pb);
		WebView webView = (WebView) findViewById(R.id.wealth_web_view);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 在当前webview中打开网页
				// Loading the url in the same view and returning true keeps links from leaving
				// this screen.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// On any certificate error the load is cancelled, so the page is not shown.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Every progress callback also resets the shared isGoPayLogin flag.
				UserInfo.isGoPayLogin = false;
				pb.setMax(100); // 进度条的最大值 与网页加载进度相关
				// Below 100 the bar is made visible and follows the progress; at 100 it is filled,
				// the animation starts and the bar is set invisible.
				if (newProgress < 100) { // 网页加载进度 是100 的时候将进度条作隐藏处理
					if (pb.getVisibility() == View.GONE)
						pb.setVisibility(View.VISIBLE);
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					animation = AnimationUtils.loadAnimation(
							TLApplication.currentActivity, R.anim.animation); // 隐藏前播放动画
					pb.startAnimation(animation);
					pb.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(url);
		// Sets gbk as the default encoding for pages that do not declare their own.
		webView.getSettings().setDefaultTextEncodingName("gbk");
	}

}
