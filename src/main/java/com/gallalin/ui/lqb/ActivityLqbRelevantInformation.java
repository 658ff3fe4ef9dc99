/*
 * Shows one product document page in a WebView, titles the screen by which page the url names, and
 * tracks loading with a progress bar. onCreate runs initData before initView because initView
 * reads the url and the progress bar that initData fills in. When the agreement or entrustment
 * page finishes loading, the page's JavaScript init function is called with the customer's data,
 * each value first escaped by jsString so that it stays inside a quoted JavaScript string.
 */
package com.gallalin.ui.lqb;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Locale;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

public class ActivityLqbRelevantInformation extends ActivityBase {
	private ProgressBar pb;
	private String url;
	private String name;//用户名
	private String certNo;//证件号码
	private String account;//赎回账号
	private String date;//赎回日期
	private String amt;//赎回金额
	
	Animation animation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_product_explain);
		setBtnBack();
		setBtnTitleRight();
		initData();
		initView();
	}
	
	
	void initView(){
		// With no url nothing is loaded and the WebView is never set up.
		if(StringUtil.isBlank(url)){//url为空时直接提示网页异常
			ViewUtil.startActivity4goback("网页异常", this);
		}else{
			// 按网页设置标题
			if(url.contains("contract_glxy.htm")){//协议
				setTitle(getResources().getString(R.string.LQB_AGREEMENT));
			}else if(url.contains("LQB_SYSM.htm")){//收益说明
				setTitle(getResources().getString(R.string.LQB_INCOME_EXPLAIN));
			}else if(url.contains("LQB_FXTS.htm")){//风险提示
				setTitle(getResources().getString(R.string.LQB_SAFE_NOTICE));
			}else if(url.contains("contract_wts.htm")){//委托书
				setTitle(getResources().getString(R.string.LQB_WTS));
			}else if(url.contains("LQB_LJSFWXY.htm")){//服务协议
				setTitle(getResources().getString(R.string.LQB_LJSFWXY));
			}else if(url.contains("elec.html")){//电子账户开户协议
				setTitle(getResources().getString(R.string.ELETRONIC_OPEN_XIEYI));
			}
			WebView webView = (WebView) findViewById(R.id.lqb_web_view);
			webView.requestFocus();
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				// 证书错误时取消加载
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// 向协议页面传入用户信息
					if(url.contains("contract_glxy.htm")){
						// When the "index" extra is "1", the agreement page is shown without the
						// name and certificate number filled in.
						if(!"1".equals(getIntent().getStringExtra("index"))){
							view.loadUrl("javascript:init('" + jsString(name) + "','"+jsString(certNo)+"')");
						}
					}else if(url.contains("contract_wts.htm")){
						// The date passed here is the one DateUtil gave when initData ran, not the
						// time the page loaded.
						view.loadUrl("javascript:init('" + jsString(name) + "','"+jsString(account)+"','"+jsString(amt)+"','"+jsString(date)+"')");
					}
					
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					// Each progress update clears this shared login flag.
					UserInfo.isGoPayLogin=false;
					pb.setMax(100);
					// Below 100 the bar is shown and moved; at 100 it plays the fade animation and
					// becomes INVISIBLE, which keeps its layout space, unlike GONE.
					if (newProgress < 100) {
						if (pb.getVisibility() == View.GONE)
							pb.setVisibility(View.VISIBLE);
						pb.setProgress(newProgress);

					} else {
						pb.setProgress(100);
						// 加载动画过程
						animation=AnimationUtils.loadAnimation(TLApplication.currentActivity, R.anim.animation);
						pb.startAnimation(animation);
						pb.setVisibility(View.INVISIBLE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			webView.loadUrl(url);
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("gbk");
			webSettings.setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
		}
	}

	void initData(){
		url = getIntent().getStringExtra("url");
		pb = (ProgressBar) findViewById(R.id.lqb_pb);				
		name = AccountInfo.accountMap.get("customerNameCN");
		account = getIntent().getStringExtra("Account");
		certNo = AccountInfo.accountMap.get("certNo");
		date = DateUtil.getCurrentDateFormat();
		amt = getIntent().getStringExtra("Amt");
		
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	
}
