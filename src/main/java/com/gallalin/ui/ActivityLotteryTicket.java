/*
 * Screen that shows the lottery web page from Config.lotteryTicket in a WebView, with the tab bar
 * hidden and links to other hosts handed to outside apps. The page reaches the app through the
 * injs bridge. A bridge call either returns to the index, starts an account or identity check, or
 * is treated as an order that opens a payment screen. Check results go back to the page through
 * its getFromAndroid function, and back walks the web history before leaving.
 */
package com.gallalin.ui;

import android.content.ActivityNotFoundException;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 彩票
 * 
 */
public class ActivityLotteryTicket extends ActivityBase {

	/**
	 * Set to this class's name in onCreate and sent as the next extra with each order intent.
	 */
	public static String INTENT_FLAG = "";
	WebView webView;
	/**
	 * Created on the main thread. Bridge calls arrive on a WebView background thread, so they post
	 * their work here to start activities and use the WebView on the main thread.
	 */
	Handler handler=null;
	Animation animation;
	private LinearLayout llGone;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_ticket);
		INTENT_FLAG = getClass().getName();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		
		llGone = (LinearLayout) findViewById(R.id.llGone);
		Common.requestCheckStart(this, ActivityFinanceAssistant.class, webView,llGone, "10000603");
		CommonInfo.orderInfo = new HashMap<String, String>();
		handler = new Handler();
		String url = Config.lotteryTicket;
		
		webView.setWebViewClient(new WebViewClient(){
			// 同站链接在当前WebView中打开，站外链接交给浏览器
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared ignoring case. A link on the host of Config.lotteryTicket
				// opens in place, while any other host, or a URL with no host, goes to an outside
				// app. Returning true tells the WebView the load was handled here.
				String host = Uri.parse(url).getHost();
				if (host != null && host.equalsIgnoreCase(Uri.parse(Config.lotteryTicket).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Common.log("no activity for url===" + url);
					}
				}
				return true;
			}

		});
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100 the bar is shown and advanced; at 100 it is filled, animated and
				// hidden. isGoPayLogin is cleared on every update.
				UserInfo.isGoPayLogin = false;
				pb=(ProgressBar)findViewById(R.id.pb);
		         pb.setMax(100);
		         if(newProgress < 100)
		         {
		               //加载网页时显示进度条动画    
		              if(pb.getVisibility() == View.GONE)
		                  pb.setVisibility(View.VISIBLE);
		              pb.setProgress(newProgress);
		         }
		         else
		         {
		              pb.setProgress(100);
		   
		              animation = AnimationUtils.loadAnimation( ActivityLotteryTicket.this, R.anim.animation);
		              pb.startAnimation(animation);
		                //加载完网页进度条消失        
		              pb.setVisibility(View.INVISIBLE);
		              
		              
		         }
		         super.onProgressChanged(view, newProgress);
		    }
		});
		webView.loadUrl(url);
		WebSettings webseting = webView.getSettings();
		// 支持JAVASCRIPT
		webseting.setJavaScriptEnabled(true);
		// 开启DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 设置一个公用的方法
		webView.addJavascriptInterface(new InJavaScript(), "injs");
	}
	/**
	 * 收款人校验
	 * @param AccountName
	 * @param AccountNo
	 */
	private void requestCheckAccount(String AccountName,String AccountNo){
		// Maps the reply's ec to "0" when it is "0" and to "1" otherwise, including a missing ec.
		// Because only these two values are possible, the flag goes straight into the quoted
		// script argument. A null response or map sends nothing to the page.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RHAiFrwEkxvXEQhMgeJe";
		rbi.customerId = "";
		rbi.appKey = "";
		rbi.trxCode = "100014";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", AccountNo);
		rbi.map.put("accountName", AccountName);
		rbi.map.put("flag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo != null && responseBaseInfo.map != null) {
							String flag = responseBaseInfo.map.get("ec");
							if ("0".equals(flag)) {
								flag = "0";
							}else{
								flag = "1";
							}
							webView.loadUrl("javascript:getFromAndroid('"+ flag +"')");
						} 
					}
				});
		
	}
	
	private void requestCheckDignity(String customerName,String certNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ObBdKgpnNaFZzKZkXYEz";
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = "100008";
		rbi.map.put("customerName", customerName);
		rbi.map.put("certType", "0");
		rbi.map.put("certNo", certNo);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// String.valueOf turns a missing flag into the text null, which toJsString then
				// quotes like any other value.
				if(responseBaseInfo!=null && responseBaseInfo.map!=null){
					String flag = responseBaseInfo.map.get("flag");
					webView.loadUrl("javascript:getFromAndroid(" + toJsString(String.valueOf(flag)) + ")");
				}
				
			}
		});
	}
	
	private static String toJsString(String value) {
		StringBuilder sb = new StringBuilder("'");
		for (char c : value.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	
	public final class InJavaScript {
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent= new Intent();
					Common.log("str====="+str);
					// Commands are separated by "|". For GETMONTY|Name|123 the name is s[1] and
					// the account is s[2]; for REGISTER the name is s[3] and the certificate
					// number is s[2]. Any other string becomes the order map and opens
					// ActivityPayLogin when UserInfo.SSID is blank, or ActivityAccountChoose
					// otherwise.
					if ("GO_INDEX".equals(str)) {
						intent.setClass(ActivityLotteryTicket.this, ViewUtil.getCls());
						startActivity(intent);
					} else if(str.startsWith("GETMONTY")){
						String[] s=str.split("\\|");
						Common.log("收款人名"+s[1]);
						Common.log("收款人账号"+s[2]);
						requestCheckAccount(s[1],s[2]);										
					}else if(str.startsWith("REGISTER")){
						String[] s=str.split("\\|");
						requestCheckDignity(s[3],s[2]);//客户姓名，证件号码
					}
					else {
						String orderInfo = StringUtil
								.changeResponseStr(str);
						Common.log("orderInfo2==="+orderInfo);
						intent.putExtra("next", INTENT_FLAG);
						CommonInfo.orderInfo = Common.getOrderMap(orderInfo);
						 if (StringUtil.isBlank(UserInfo.SSID)) {
						 intent.setClass(ActivityLotteryTicket.this,
						 ActivityPayLogin.class);
						 } else if (StringUtil.isNotBlank(UserInfo.SSID)) {
						 intent.setClass(ActivityLotteryTicket.this,
						 ActivityAccountChoose.class);
						 }
						startActivity(intent);
					}
					
				};
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	       // Back first steps through the web history. With no history left, it opens
	       // ActivityMyFavorite when GoLoginFlag is MyFavorite and ActivityFinanceAssistant
	       // otherwise, showing the tab bar again in both cases. Returning true consumes the key,
	       // so the default back handling does not run.
	       if (keyCode == KeyEvent.KEYCODE_BACK)
	       {
	           if (webView.canGoBack())
	           {
	        	   webView.goBack();
	           }//从上个页面跳转过来的判断
	           else  if(StringUtil.isNotBlank(getIntent().getStringExtra("GoLoginFlag")) && getIntent().getStringExtra("GoLoginFlag").equals("MyFavorite") ){
	   			Intent intent = new Intent();
	   			intent.setClass(ActivityLotteryTicket.this, ActivityMyFavorite.class);
	   			startActivity(intent);
	   			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
	       	   }else{
	   			Intent intent = new Intent();
	   			intent.setClass(ActivityLotteryTicket.this, ActivityFinanceAssistant.class);
	   			startActivity(intent);
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
	       	   }
	           return true;
	       }
	       return super.onKeyDown(keyCode, event);
	  
	}

}
