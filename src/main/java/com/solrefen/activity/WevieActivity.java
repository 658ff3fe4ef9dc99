/*
 * Shows a web page whose address arrives in the "bitlisturl" extra, in a WebView with JavaScript,
 * DOM storage, a web database and pinch zoom enabled. A loading dialog opens after loadUrl and is
 * closed by whichever comes first, onPageFinished or progress 100. loadingShown tracks it, so
 * later progress below 100, as on a new navigation, reopens it just once. The back key steps
 * through the WebView history before finishing with a slide-out animation.
 */
package com.solrefen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.LoadingDialog;

public class WevieActivity extends SolreFenActivity implements View.OnClickListener {
	private WebView myWebView;
	private RelativeLayout rlGoBack;
	private TextView tvTitle;
	private Intent intent;
	private String pageUrl;
	private LoadingDialog loadingDialog;
	/**
	 * True while the loading dialog is shown. It starts true because a dialog is created right after
	 * loadUrl.
	 */
	private boolean loadingShown=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wevie);
		initView();
	
		initWebView();
	}
	public void initView(){
		myWebView = (WebView) findViewById(R.id.webView1);
		rlGoBack = (RelativeLayout) findViewById(R.id.head_Back);
		tvTitle = (TextView) findViewById(R.id.topbar_title_tv);
		tvTitle.setText("公告");
		rlGoBack.setOnClickListener(this);
		
		
	}

	public void initWebView() {
		intent = getIntent();
		pageUrl = intent.getStringExtra("bitlisturl");
		log.info("传过来的路径："+pageUrl);
		WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 支持缓存...可以提高显示页面的速度
        webSettings.setDatabaseEnabled(true);
        // The web database lives in an app-private "cache" directory.
        String dir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        // 默认webSettings.setLoadWithOverviewMode(false);
        // 所以当将值设置为true的时候，会使用预设的宽度自适应你的网页显示
        webSettings.setLoadWithOverviewMode(true);
        // 可任意比例缩放
        // 同时视图可通过用户的操作，进行内容的放大或缩小
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//显示缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏放大缩小按钮
        webSettings.setAppCacheEnabled(false);

        // 提高渲染优先级
        myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置是否禁止访问网络图片，默认是false ，设置为ture的话，WebView将禁止访问网络图片。当我们页面上的图片是通过网络来访问的时，可以使用此功能，提高页面加载速度。
        myWebView.getSettings().setBlockNetworkImage(false);
        // The page address is used exactly as passed; a missing extra leaves pageUrl null.
        myWebView.loadUrl(pageUrl);
		loadingDialog=new LoadingDialog();
		loadingDialog.createLoadingDialog(this);
		
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				log.info("路径是多少："+url);
				// Closing also runs when onProgressChanged has already closed the dialog at 100.
				loadingDialog.closeDialog(WevieActivity.this);
				loadingShown=false;
			}

		};
		myWebView.setWebViewClient(webViewClient);
		
		WebChromeClient webChromeClient = new WebChromeClient() {
		     @Override
		     public void onProgressChanged(WebView view, int newProgress) {
		    	 // Both this and onPageFinished close the dialog. Whichever comes first clears
		    	 // loadingShown.
		    	 if(newProgress==100){
		    		 loadingDialog.closeDialog(WevieActivity.this);
		    		 loadingShown=false;
		    	 }else if(newProgress!=100){
		    		 // Without this guard, each progress event below 100 would open another
		    		 // dialog; with it, one dialog is opened until the page completes.
		    		 if(!loadingShown){
		    		 loadingDialog.createLoadingDialog(WevieActivity.this);
		 			loadingShown=true;
		    		 }
		    	 }
		     }
		 };
		 myWebView.setWebChromeClient(webChromeClient);
	
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean restult= false;
		// Returns true only when the WebView stepped back. For example, two pages deep, the key
		// returns to the first page; on the first page it finishes the activity and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& myWebView.canGoBack()) {
			myWebView.goBack();
			restult = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
		return restult;
	}

	
	@Override
	public void onClick(View v) {
		// The header back button finishes at once and skips the WebView history, unlike the
		// hardware back key.
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}
}
