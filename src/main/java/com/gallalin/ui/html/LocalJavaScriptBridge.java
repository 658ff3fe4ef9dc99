/*
 * Exposes methods to page script in a WebView and answers by posting each step to a Handler, then
 * calling a named script function through loadUrl with one single-quoted string argument. Page
 * requests go through requestHtmlData to RequestManager, account data is written out from
 * AccountInfo as tag-wrapped key/value text, and other calls show dialogs, set the title or start
 * activities from class names. State shared between calls sits in fields: the recorded index URL
 * and data, the first-call flag, and a city that the hosting code sets with setLocationCity before
 * the page asks for it.
 */
package com.gallalin.ui.html;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gallalin.config.Config;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponseHtml5;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancialProductExplain;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class LocalJavaScriptBridge {
	public Context mContext;
	public WebView webView;
	/**
	 * Bound to the looper of the thread that builds the bridge; methods marked JavascriptInterface
	 * run on a WebView background thread, so every view and loadUrl step is posted here.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Written only by backToIndexPage on the handler thread; nothing in this class reads it.
	 */
	public String mIndexUrl;
	public String mData;
	public TextView tv_title;
	/**
	 * Sent to the page by intentByNative, which then clears it, so only the first call reports
	 * true.
	 */
	private boolean firstTime = true;
	/**
	 * Stays null until setLocationCity runs, and getLocationCity then sends the text null.
	 */
	private String city = null;
	
	public LocalJavaScriptBridge(Context mContext,WebView webView,TextView tv_title) {
		this.mContext = mContext;
		this.webView = webView;
		this.tv_title = tv_title;
	}
	
	/**
	 * 通过客户端发送页面的HTTP请求，并把返回报文回调给页面
	 * 
	 * @param cBFunctionName
	 * @param message  请求报文
	 * @param trxCode
	 * @param optype
	 * @param messageId
	 */
	@JavascriptInterface
	public void encodeData(final String cBFunctionName, final String message, final String trxCode,final String optype, final String messageId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 调用客户端HTTP服务请求方法
				Common.log("run encodeData-----");
				// The request is started from the handler thread; the thread that runs
				// handleResponse depends on RequestManager.
				requestHtmlData(cBFunctionName, message,trxCode,optype,messageId);
			}
		});
	}
	
	/**
	 *  获取accountInfoStringBuffer
	 * @param cBFunctionName
	 */
	@JavascriptInterface
	public void getAccountInfo(final String cBFunctionName, final String message, final String trxCode,final String optype, final String messageId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Built when the post runs, so it reflects AccountInfo at that moment rather than
				// at the page's call.
				String info = getAccoutInfo();
				Common.log("个人信息已获取");
				// For callback cb and info <a>1</a> this loads javascript:cb('<a>1</a>').
				webView.loadUrl("javascript:" + cBFunctionName + "('" + info + "')");
			}
		});
	}
	
	/**
	 * 获取登录返回数据
	 * @param cBFunctionName
	 */
	@JavascriptInterface
	public void getLoginResponse(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String accoutInfo = getAccoutInfo();
				webView.loadUrl("javascript:" + cBFunctionName + "('" + accoutInfo+ "')");
			}
		});
	}
	
	/**
	 * 动态修改标题栏文字
	 * @param cBFunctionName
	 * @param title
	 * @param trxCode
	 * @param optype
	 * @param messageId
	 */
	@JavascriptInterface
	public void setTitle(final String cBFunctionName, final String title, final String trxCode,final String optype, final String messageId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//设置
				tv_title.setText(title);
			}
		});
	}
	
	/**
	 * 记录页面的首页地址
	 * @param indexUrl
	 */
	@JavascriptInterface
	public void backToIndexPage(final String indexUrl) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//设置
				Common.log("backToIndexPage----"+indexUrl);
				mIndexUrl = indexUrl;
			}
		});
	}
	
	@JavascriptInterface
	public void backToIndexPage(final String indexUrl,final String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//设置
				Common.log("backToIndexPage----"+indexUrl);
				mIndexUrl = indexUrl;
				mData = data;
			}
		});
	}
	
	
	/**
	 * 收到后退到原生代码，直接掉用后退事件，结束
	 * @param indexUrl
	 */
	@JavascriptInterface
	public void goBackToNative(final String indexUrl) {
		// indexUrl is not used, and the cast needs mContext to be an ActivityBase or it throws
		// ClassCastException.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				((ActivityBase)mContext).goback();
			}
		});
	}
	

	/**
	 * 获取返回所需的个人信息
	 * @return
	 */
	public String getAccoutInfo(){
		// Writes each accountMap entry as <key>value</key>, then each AccountList map as an <item>
		// inside one <list>; map {a=1} with one list entry {b=2} gives
		// <a>1</a><list><item><b>2</b></item></list>. Order follows the maps' iteration order, a
		// null value prints as null, and an empty list still yields <list></list>.
		StringBuffer sb = new StringBuffer();
		for(String key : AccountInfo.accountMap.keySet()){
			sb.append("<"+key+">"+AccountInfo.accountMap.get(key)+"</"+key+">");
		}
		sb.append("<list>");
		for(HashMap<String, String> _element : AccountInfo.AccountList){
			sb.append("<item>");
			for(String key : _element.keySet()){
				sb.append("<"+key+">"+_element.get(key)+"</"+key+">");
			}
			sb.append("</item>");
		}
		sb.append("</list>");
		return sb.toString();
	}
	
	/**
	 * 获取日期控件选中日期
	 * @param cBFunctionName
	 */
	@JavascriptInterface
	public void getCurrentTime(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ViewUtil.showDatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							// DatePicker's monthOfYear is zero-based like GregorianCalendar's, so
							// it passes straight through; month 0 prints as 01 under MM.
							GregorianCalendar gc = new GregorianCalendar();
							gc.set(year, monthOfYear, dayOfMonth);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
							webView.loadUrl("javascript:" + cBFunctionName + "('" + sdf.format(gc.getTime()) + "')");
					}
				});
			}
		});
	}
	
	 /**
     * 直接通过类名 跳转到相应界面
     * @param intentUrl
     */
    @JavascriptInterface
	public void intentByClassName(final String intentUrl){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Common.log("intentUrl----"+intentUrl);
				// A blank name does nothing, and an unknown class is logged and ends the call
				// without navigating.
				if(StringUtil.isNotBlank(intentUrl)){
					Class<?> clazz=null;
					 try {
						clazz = Class.forName(intentUrl);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						return;
					}
					Intent intent = new Intent(mContext,clazz);
					// The caller's class name goes along as fromSubActivity, and the launch goes
					// through the parent AbsActivityGroup, so mContext must be an ActivityBase
					// hosted in one.
					intent.putExtra("fromSubActivity", mContext.getClass().getName());
					((AbsActivityGroup)((ActivityBase)mContext).getParent()).launchActivity(intent);
				}
			}
		});
	}
    
    /**
     * 返回是否是第一次调用
     * @param cBFunctionName
     */
    @JavascriptInterface
	public void intentByNative(final String cBFunctionName){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Sent as the text true or false, and cleared afterwards so every later call
				// reports false.
				webView.loadUrl("javascript:" + cBFunctionName + "('" + firstTime + "')");
				firstTime =false;
			}
		});
	}
    
	/**
	 * 需要登录的htmlDialog
	 * 
	 * @param url
	 *            网页地址或本地activity的类名
	 */
	@JavascriptInterface
	public void htmlLoginDialog(final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
					//判断回调是跳转网页地址还是跳转本地的activity
					if(url.indexOf(mContext.getPackageName())==-1){// --跳转网页
						// A blank UserInfo.SSID counts as not logged in, and the login dialog is
						// handed the url.
						if(StringUtil.isBlank(UserInfo.SSID)){
							Common.showCallBackLoginDialog(mContext, url);
						}else{
							webView.loadUrl(Config.htmlUrl + url);
						}
					}else{//--跳转回本地页面，弹登录窗口，登录成功后跳转
						Intent intent = new Intent();
						if (StringUtil.isBlank(UserInfo.SSID)) {
							Common.showLoginDialog(mContext,intent,0,url);
						} else {
							Class<?> clazz=null;
							try {
								clazz = Class.forName(url);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								return;
							}
							intent.setClass(mContext, clazz);
							// Started with mContext.startActivity directly, unlike
							// intentByClassName, which goes through the activity group.
							mContext.startActivity(intent);
						}
					}
				}
		});
	}
	
	/**
	 * 处理htmlDialog按钮的点击事件 因为JS的CLASS却没有OnClickListener 点击后跳入下一页面
	 * @param message 提示内容
	 * @param url 点击确定按钮的跳转页面的URL，"1"表示后退
	 */
	@JavascriptInterface
	public void htmlDialogListener(final String message,final String url) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Common.showOneBtnDialog(mContext, message, new Common.onSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						// The value 1 goes back natively, any other non-blank value loads that
						// page under Config.htmlUrl, and a blank url calls the page's own goBack
						// function.
						if (StringUtil.isNotBlank(url)) {
							if("1".equals(url)){
								((ActivityBase) mContext).goback();
							}else{
								webView.loadUrl(Config.htmlUrl + url);
							}
						}else{
							webView.loadUrl("javascript:goBack()");
						}
					}
				});
			}
		});
	}
	
	/**
	 * 显示一个loading条来代替webView的进度条
	 */
	@JavascriptInterface
	public void htmlShowLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Common.showLoading(mContext);
			}
		});
	}

	/**
	 * 取消htmlLoading
	 */
	@JavascriptInterface
	public void htmlCancleLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Common.cancelLoading();
			}
		});
	}
	
	@JavascriptInterface
	public void getAccount(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Both extras come from the intent that started the hosting activity, and a
				// missing one appears as the text null between its tags; popViewController is a
				// fixed class name.
				String account = "<currAccountNo>"+((Activity)mContext).getIntent().getStringExtra("accountNo")
						+"</currAccountNo><currSubAccountNo>"+
						((Activity)mContext).getIntent().getStringExtra("subAccount")
						+"</currSubAccountNo><popViewController>com.gallalin.ui.acccountManager.ActivityAccountManager</popViewController>";
				webView.loadUrl("javascript:" + cBFunctionName + "('" + account + "')");
			}
		});
	}
	
	@JavascriptInterface
	public void getMainAccount(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Passed through unchanged; if the extra is absent the page receives the text
				// null.
				String account = ((Activity)mContext).getIntent().getStringExtra("AccountData");
				webView.loadUrl("javascript:" + cBFunctionName + "('" + account + "')");
			}
		});
	}
	
	@JavascriptInterface
	public void jumpFinancialPdtExplainUrl(final String codeProduct) {
		// These logs run on the calling thread, before the post.
		Common.log("--------------------------------------");
		Common.log("codeProduct:"+codeProduct);
		mHandler.post(new Runnable() {
			@Override
			public void run() { 
				Intent intent = new Intent(mContext, ActivityFinancialProductExplain.class);
				intent.putExtra("codeProduct", codeProduct); 
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 请求HTML页面数据
	 */
	private void requestHtmlData(final String cBFunctionName, String message,String trxCode,String optype, String messageId) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Every page request goes with goSecurity false and UserInfo.SSID as customerId, and
		// appKey comes from accountMap, so a missing key sends null.
		rbi.mapOfString = message;
		rbi.messageID = messageId;
		rbi.goSecurity = false;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = optype;
		rbi.trxCode = trxCode;
		RequestManager.getInstance().requestHtmlInfo(rbi,new IHandleResponseHtml5() {
			@Override
			public void handleResponse(String response) {
				// A blank response is dropped, so the page callback is not called for it.
				if(StringUtil.isNotBlank(response)){
					Common.log("test", "-------------javascript:" + cBFunctionName + "('" + response + "')");
					webView.loadUrl("javascript:" + cBFunctionName + "('" + response + "')");
				}
			}
		});
	}

	/**
	 * Stores the city that getLocationCity later hands to the page.
	 */
	public void setLocationCity(String city) {
		this.city  = city;
	}
	
	/**
	 * 返回定位城市
	 * @param cBFunctionName
	 */
	@JavascriptInterface
	public void getLocationCity(final String cBFunctionName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + cBFunctionName + "('" + city + "')");
			}
		});
	}
}
