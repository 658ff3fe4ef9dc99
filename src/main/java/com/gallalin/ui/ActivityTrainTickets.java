/*
 * Hosts the train ticket web page in a WebView and hands a booking from that page to the native
 * payment screens. onCreate sets up the back button, the page-load progress bar, the error panel
 * and a check through Common.requestCheckStart. It then loads Config.trainTickets and registers
 * the "injs" bridge. When the page calls the bridge, the order text is parsed into
 * CommonInfo.orderInfo and the user is sent to login or to account selection, depending on whether
 * UserInfo.SSID is blank. The static INTENT_FLAG carries this class name as the "next" extra to
 * those screens.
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
 * @Package com.gallalin.ui
 * @Description: 火车票
 */
public class ActivityTrainTickets extends ActivityBase{
	
	Handler handler;
	public static String INTENT_FLAG = "";
	WebView webView;
	Animation animation;
	private ProgressBar pb;
	private LinearLayout llGone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_pay);
		// INTENT_FLAG is empty until onCreate runs; from then on it holds this class name, which
		// the bridge sends as the "next" extra.
		INTENT_FLAG = this.getClass().getName();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		handler = new Handler();
		webView = (WebView)this.findViewById(R.id.web_view);
		
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		setTitle("火车票");
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTrainTickets.this);
				// Back first steps through the page's own history, and leaves the activity only
				// when there is nothing left to go back to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					goback();
				}
			}
		});
		setBtnTitleRight();
		llGone = (LinearLayout)findViewById(R.id.llGone);
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView, llGone, "10000608");
		
		String url = Config.trainTickets;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the title changes, the error panel from the layout is shown, its
				// close button leaves the activity, and the loading indicator is cancelled.
				setTitle("出错了！");
				LinearLayout error = (LinearLayout)findViewById(R.id.error);
				Button btn_close = (Button)findViewById(R.id.btn_close);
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
	            	// This runs on every progress report, so UserInfo.isGoPayLogin is reset to
	            	// false whenever any page in this view is loading.
	            	UserInfo.isGoPayLogin = false;
	            	pb =  (ProgressBar)findViewById(R.id.pb1);
	            	pb.setMax(100);
	                // Below 100 the bar is made visible and follows the progress; at 100 it is set
	                // full, R.anim.animation is played on it and the bar is hidden.
	                if (newProgress < 100) {
	                	if(pb.getVisibility() == View.GONE){
	                		pb.setVisibility(View.VISIBLE);
	                	}
	                	pb.setProgress(newProgress);
	                } else {
	                	pb.setProgress(100);
	            	    animation =AnimationUtils.loadAnimation(ActivityTrainTickets.this, R.anim.animation);
	            	    pb.startAnimation(animation);
	                	pb.setVisibility(View.GONE);
	                }
	                super.onProgressChanged(view, newProgress);
	            }
		});
        
		webView.loadUrl(url);
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The hardware back key follows the same rule as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            if (webView.canGoBack()) {  
            	webView.goBack();  
            } else {
            	goback();
            }
        }  
        // true is returned for every key code, so no key press reaches the default handling.
        return true;  
    }
	
	/**
	 * Returns true only when the host of pageUrl equals the host of Config.trainTickets, ignoring
	 * case; a null URL or a URL without a host gives false.
	 */
	private boolean isTicketPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		String host = Uri.parse(pageUrl).getHost();
		String ticketHost = Uri.parse(Config.trainTickets).getHost();
		return host != null && host.equalsIgnoreCase(ticketHost);
	}
	
	public final class InJavaScript {
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String str) {
        	
            // JavascriptInterface methods are called on a WebView background thread, so the work
            // is posted to the handler created on the main thread in onCreate, where the WebView
            // and startActivity may be used.
            handler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The current URL is read on the main thread; if the page now shown is on
					// another host, the call from the page is ignored.
					if (!isTicketPage(webView.getUrl())) {
						return;
					}
					System.out.println("str===" + str );
					/**
					 * 本地判断用户是否已登录
					 * 	如果已经登录，进入账户选择界面
					 * 	如果没有登录，进入登录界面
					 */
					
					Intent intent = new Intent();
					
					System.out.println("planeTicketsInfo===+++++++++++++" + str);
					// The raw page string is converted by StringUtil.changeResponseStr, then
					// turned into a map and stored in the static CommonInfo.orderInfo rather than
					// in the intent.
					String orderInfo = StringUtil.changeResponseStr(str);
					
					System.out.println("planeTicketsrInfo===" + orderInfo);
					CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
					intent.putExtra("next", INTENT_FLAG);
					if(StringUtil.isBlank(UserInfo.SSID))
					{
						intent.setClass(ActivityTrainTickets.this, ActivityPayLogin.class);
					}
					else if(StringUtil.isNotBlank(UserInfo.SSID))
					{
						intent.setClass(ActivityTrainTickets.this, ActivityAccountChoose.class);
					}
					
					startActivity(intent);
				}
			});
        }
    }
}
