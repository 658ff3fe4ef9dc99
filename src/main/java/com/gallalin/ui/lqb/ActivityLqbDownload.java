/*
 * Shows a web page passed in the "url" intent extra in a WebView, with a progress bar that fades
 * out when loading finishes; a blank url leads to an error screen instead.
 */
package com.gallalin.ui.lqb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

public class ActivityLqbDownload extends ActivityBase {
	private ProgressBar pb;
	private String url;
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_product_explain);
		setBtnBack();
		setBtnTitleRight();
		// initData must run first: initView reads url and the progress bar it fills in.
		initData();
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	void initView(){
		if(StringUtil.isBlank(url)){
			ViewUtil.startActivity4goback("网页异常", ActivityLqbDownload.this);
		}else{
			// Only this one install page gets the title set here.
			if(url.contains("https://portal.example/install/install.html")){
				setTitle(getResources().getString(R.string.LQB_INDEX));
			}
			
			WebView wv = (WebView) findViewById(R.id.lqb_web_view);
			wv.requestFocus();
			wv.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Cleared on every progress callback, so any page load resets the flag.
					UserInfo.isGoPayLogin = false;
					pb.setMax(100);
					// Below 100 the bar is shown and updated; at 100 it plays the animation and
					// becomes invisible, keeping its layout space.
					if (progress < 100) {
						if (pb.getVisibility() == View.GONE)
							pb.setVisibility(View.VISIBLE);
						pb.setProgress(progress);
					} else {
						// 当进度达到100时，隐藏进度条
						pb.setProgress(100);
						animation = AnimationUtils.loadAnimation(TLApplication.currentActivity, R.anim.animation);
						pb.startAnimation(animation);
						pb.setVisibility(View.INVISIBLE);
					}
					super.onProgressChanged(view, progress);
				}

			});
			wv.loadUrl(url);
			// JavaScript, DOM storage and gbk default text encoding are set after loadUrl is
			// called.
			WebSettings webSettings = wv.getSettings();
			webSettings.setDefaultTextEncodingName("gbk");// 设置支持gbk编码
			webSettings.setJavaScriptEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
		}
	}
	
	/**
	 * 获取前页传递参数
	 */
	void initData() {
		url =getIntent().getStringExtra("url");
		pb = (ProgressBar) findViewById(R.id.lqb_pb);
	}
}
