/*
 * Runs the app's bank, page, image, upload and map requests as Android AsyncTasks. Each request
 * method stores its callback in a static InterfaceManager field, starts a task, and remembers that
 * task in currentTask so killTask can cancel it. doInBackground builds the request, either XML
 * from a RequestBaseInfo with goSecurity set or a URL, and fetches it through HTTPManager or
 * HttpMultipartPost. onPostExecute runs on the UI thread: it decodes the bytes as UTF-8, parses
 * them through ResponseManager, and then calls the stored callback or shows a dialog on
 * TLApplication.currentActivity. Callbacks sit in shared static fields, so starting a second
 * request of the same kind before the first finishes replaces the callback the first one will
 * call.
 */
package com.gallalin.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.gallalin.application.TLApplication;
import com.gallalin.config.Config;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.request.RequestInfo4Upload;
import com.gallalin.response.IHandleLoginResponse;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.IHandleResponseAdertImage;
import com.gallalin.response.IHandleResponseHtml5;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.response.IHandleResponseMap;
import com.gallalin.response.IHandleResponseRisk;
import com.gallalin.response.IHandleResponseUploadImage;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.response.ResponseLoginInfo;
import com.gallalin.response.ResponseRiskInfo;
import com.gallalin.security.Base64;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.ActivityMainGroup;
import com.gallalin.ui.lockview.LockActivity;
import com.gallalin.util.Common;
import com.gallalin.util.HttpMultipartPost;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class RequestManager {
	/**
	 * Holds only the most recently started task. Every request method overwrites it, so killTask
	 * reaches only the latest task and earlier tasks keep running.
	 */
	public AsyncTask currentTask;
	private static  RequestManager instance;

	private RequestManager(){
		
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static RequestManager getInstance(){
		if(instance == null){
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Returns true both when a task was cancelled and when none was stored. It returns false only
	 * if cancel throws.
	 */
	public final boolean killTask(){
		boolean res = false;
		
		try {
			if (currentTask != null) {
				// With true, the running background thread may be interrupted. AsyncTask does not
				// call onPostExecute for a cancelled task, so the stored callback never receives
				// that result.
				currentTask.cancel(true);
				currentTask = null;
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 风控库请求处理接口
	 */
	public final void requestRiskBaseInfo(RequestBaseInfo param, IHandleResponseRisk ihandleResponse) {
		this.requestRiskBaseInfo(param, ihandleResponse, false);
	}

	/**
	 * The risk reply has its own callback slot, iHandleRisk, so a risk request does not replace
	 * the iHandle callback used by the bank requests.
	 */
	public final void requestRiskBaseInfo(RequestBaseInfo param,
			IHandleResponseRisk ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandleRisk = ihandleResponse;
		TaskRiskBankBaseInfo asyncTaskBankBaseInfo = new TaskRiskBankBaseInfo(
				isResponseFailBack);
		currentTask = asyncTaskBankBaseInfo.execute(param);
	}

	/**
	 * The short overloads pass isResponseFailBack as false. requestImageDownload is the exception
	 * and defaults it to true.
	 */
	public final void requestBaseInfo(RequestBaseInfo param, IHandleResponse ihandleResponse) {
		this.requestBaseInfo(param, ihandleResponse, false);
	}

	public final void requestBaseInfo(RequestBaseInfo param, IHandleResponse ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandle = ihandleResponse;
		TaskBankBaseInfo asyncTaskBankBaseInfo = new TaskBankBaseInfo(isResponseFailBack);
		currentTask = asyncTaskBankBaseInfo.execute(param);
	}
	
	
	public final void requestReturnAllInfo(RequestBaseInfo param, IHandleResponse ihandleResponse) {
		this.requestReturnAllInfo(param, ihandleResponse, false);
	}
	
	/**
	 * Uses the same iHandle slot as requestBaseInfo, so the two cannot wait for replies at the
	 * same time with different callbacks.
	 */
	public final void requestReturnAllInfo(RequestBaseInfo param, IHandleResponse ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandle = ihandleResponse;
		TaskBankReturnAllInfo asyncTaskBankBaseInfo = new TaskBankReturnAllInfo(isResponseFailBack);
		currentTask = asyncTaskBankBaseInfo.execute(param);
	}
	
	public final void requestHtmlInfo(RequestBaseInfo param, IHandleResponseHtml5 ihandleHtml5) {
		this.requestHtmlInfo(param, ihandleHtml5, false);
	}
	
	public final void requestHtmlInfo(RequestBaseInfo param,  IHandleResponseHtml5 ihandleHtml5, boolean isResponseFailBack) {
		InterfaceManager.ihandleHtml5 = ihandleHtml5;
		TaskBankHtmlBaseInfo asyncTaskBankBaseInfo = new TaskBankHtmlBaseInfo(isResponseFailBack);
		currentTask = asyncTaskBankBaseInfo.execute(param);
	}
	
	
	
	/**
	 * Sends the XML from createHtmlDateXML and, when the reply is not a time-out or one of two
	 * special codes, hands the callback the HTML part of the reply as a string.
	 */
	class TaskBankHtmlBaseInfo extends AsyncTask<RequestBaseInfo, String, byte[]>{

			boolean isResponseFailBack = false;
		
			public TaskBankHtmlBaseInfo(boolean isResponseFailBack) {
				this.isResponseFailBack = isResponseFailBack;
			}
	
			@Override
			protected byte[] doInBackground(RequestBaseInfo... arg0) {
				// The flag is set on the caller's request object before its XML is built. It
				// therefore stays true on that object if the caller reuses it.
				arg0[0].goSecurity = true;
				String requestXMLString = arg0[0].createHtmlDateXML();
				byte[] response = null;
				// When no XML can be built, nothing is sent. onPostExecute then receives null and
				// takes its empty-reply path.
				if(requestXMLString == null){
					return response;
				}
				// Posts the XML to the configured host. A null or blank reply also ends as null
				// and is treated like no reply.
				String result = HTTPManager.getInstance().HTTPConnect(
						TLApplication.config.host, requestXMLString);
				if(StringUtil.isBlank(result)){
					return response;
				}
				
				// getBytes uses the platform default charset, which is UTF-8 on Android. That
				// matches the UTF-8 decoding in onPostExecute.
				response = result.getBytes();
				if(response == null || (response !=null && response.equals("fail"))){
					response = null;
				}
				
				return response;
			}
	
			@Override
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				Common.log("checkResponse function");
				
				
				if (result != null && result.length != 0) {
					try {
						// The reply is decoded twice. getNewResponseStr gives the text parsed for
						// ec and em, and getHtml5ResponseStr gives the HTML that goes to the
						// callback.
						String html5Str = new String(result, "UTF-8");
						String html5UTF8Str= Common.getNewResponseStr(html5Str);
						String str = new String(result, "UTF-8");
						String htmlStr= Common.getHtml5ResponseStr(str);
						ResponseBaseInfo entity = ResponseManager.getInstance().parse(html5UTF8Str);
						// On a session time-out, the login screen gets the HTML with isTimeOut
						// set. Any other screen gets the time-out dialog from alertLogin instead,
						// and its callback is not called.
						if (RequestManager.isLoginTimeOut(entity)) {
							if("com.gallalin.ui.ActivityLogin".equals(TLApplication.currentActivity.getClass().getName())){
								// 是登录页面，就不弹出超时对话框，直接返回
								UserInfo.isTimeOut  = true;
								InterfaceManager.ihandleHtml5.handleResponse(htmlStr);
							}else{
								alertLogin(entity);
							}
						}else if("EBMB0048".equals(entity.map.get("ec"))){
							// For EBMB0048 the callback is not called. The server's em text is
							// shown through showOutAppDialog instead.
							Common.cancelLoading();
							Common.showOutAppDialog(TLApplication.currentActivity, "提示", entity.map.get("em"),true);
						}else if("1203".equals(entity.map.get("ec"))){
							// For 1203 the financialSysClear text from the dictionary bundle is
							// shown in place of a callback.
							Common.cancelLoading();
							Common.showHintDialog(TLApplication.currentActivity,Common.getBundleByFilename("dictionary","financialSysClear"));
						}else{
							InterfaceManager.ihandleHtml5.handleResponse(htmlStr);
						}
					} catch (Exception e) {
						// Any exception from decoding, parsing or the callback is only logged
						// here. The screen then gets neither a callback nor a dialog.
						e.printStackTrace();
					}
				}else{
					Common.cancelLoading();
					// An empty HTML reply is delivered to ihandleHtml5 as null.
					InterfaceManager.ihandleHtml5.handleResponse(null);
				}
			}
	
	}
	
	
	
	/**
	 * Sends createXML and hands the whole reply to iHandleRisk as a UTF-8 string, without parsing
	 * it or checking any return code.
	 */
	class TaskRiskBankBaseInfo extends AsyncTask<RequestBaseInfo, String, byte[]> {
		
		boolean isResponseFailBack = false;
		
		public TaskRiskBankBaseInfo(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected byte[] doInBackground(RequestBaseInfo... arg0) {
			arg0[0].goSecurity = true;
			String requestXMLString = arg0[0].createXML();
			byte[] response = null;
			if(requestXMLString == null){
				return response;
			}
			String result = HTTPManager.getInstance().HTTPConnect(
					TLApplication.config.host, requestXMLString);
			if(StringUtil.isBlank(result)){
				return response;
			}
			
			response = result.getBytes();
			if(response == null || (response !=null && response.equals("fail"))){
				response = null;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			if (result != null && result.length != 0) {
				try {
					new ResponseRiskInfo();
					String xml = new String(result, "UTF-8");
					// The raw reply is kept in the static ResponseRiskInfo.riskInfo, so it stays
					// readable after the callback. The callback receives that same string.
					ResponseRiskInfo.riskInfo = xml;
					InterfaceManager.iHandleRisk.handleResponse(ResponseRiskInfo.riskInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// The button calls goback on the current activity through a cast. The current
				// activity must therefore be an ActivityBase when the button is pressed.
				Common.cancelLoading();
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
		}

	}
	
	
	/**
	 * The main bank request path. It parses the reply, handles a session time-out, lets a set of
	 * message ids through, and passes only listed return codes to iHandle. Every other code
	 * becomes a dialog.
	 */
	class TaskBankBaseInfo extends AsyncTask<RequestBaseInfo, String, byte[]> {

		boolean isResponseFailBack = false;
		
		public TaskBankBaseInfo(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected byte[] doInBackground(RequestBaseInfo... arg0) {
			arg0[0].goSecurity = true;
			String requestXMLString = arg0[0].createXML();
			byte[] response = null;
			if(requestXMLString == null){
				return response;
			}
			String result = HTTPManager.getInstance().HTTPConnect(
					TLApplication.config.host, requestXMLString);
			if(StringUtil.isBlank(result)){
				return response;
			}
			
			response = result.getBytes();
			if(response == null || (response !=null && response.equals("fail"))){
				response = null;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			if (result != null && result.length != 0) {
				try {
					String str = new String(result, "UTF-8");
					String xml = Common.getNewResponseStr(str);
					ResponseBaseInfo entity = null;
					// One message id selects parse2notice instead of parse. currMsgId is reset to
					// "" first, so only this one reply uses the notice parser.
					if("xbsApDTPOAhzxijdxTVO".equals(UserInfo.currMsgId)){
						UserInfo.currMsgId = "";
						entity = ResponseManager.getInstance().parse2notice(
								xml);
					}else{
						entity = ResponseManager.getInstance().parse(
							xml);
					}
					// A reply that is no bank message (a page that can't be parsed, or one without
					// <message>) is handled as no reply.
					if (entity == null || entity.map == null) {
						// The recursive call goes through the empty-reply branch below. So the
						// logo, login and lock screens get handleResponse(null), and other screens
						// get the network dialog.
						onPostExecute(null);
						return;
					}
					if (RequestManager.isLoginTimeOut(entity)) {
						if("com.gallalin.ui.ActivityLogin".equals(TLApplication.currentActivity.getClass().getName())){
							// 是登录页面，就不弹出超时对话框，直接返回
							UserInfo.isTimeOut  = true;
							InterfaceManager.iHandle.handleResponse(entity);
						}else{
							alertLogin(entity);
						}
					}else{
						// currMsgId is cleared before the id is compared, so it applies to this
						// one reply only. An id that is not in the list falls through to the ec
						// check below.
						if(StringUtil.isNotBlank(UserInfo.currMsgId)){
							String id = UserInfo.currMsgId;
							UserInfo.currMsgId = "";
							// 这些消息不论返回码如何都直接交给回调处理
							if ("enhsEGcSbFdXRXpcHjtv".equals(id)
									|| "KVxWoPDsfldSHlYKMKdc".equals(id)
									|| "wTDalDzoVCRxVGIxhOJo".equals(id)
									|| "nHvpKcsvjkzAdjvxRXPj".equals(id)
									|| "QnrcKKydAfOeYWqXBrqn".equals(id)
									|| "FmrpFwuTrnyJMbItKDjr".equals(id)
									|| "vHDVamgyOmBMccWksAvQ".equals(id)
									|| "nHvpKcsvjkzAdjvxRXPj".equals(id)
									|| "jaBWbXuGDQBmclwzPuHD".equals(id)
									|| "GkUebCIbmUtbpELbAILZ".equals(id)
									|| "sMcpasRgGhnBEHLsqmsL".equals(id)
									|| "ceteIWxzZrPrEFvNFQnp".equals(id)
									|| "FojgkzqOQLtgLtupJzZm".equals(id)
									|| "CmUfjdnbHWRxIxirkqLn".equals(id)
									|| "nDCRgquskjpGuSjDhxBa".equals(id)
									|| "ecFYHtgvpyYRtVynRxcj".equals(id)
									|| "FHIboWNKXMEFZAvLKxHO".equals(id)
									|| "XwHSNzpXsqGCBzHsukVQ".equals(id)
									|| "pocrLKevGjZWVGeUqJYQ".equals(id)
									|| "IQVLWdjAwsqAMZJcmFIe".equals(id)
									|| "oyUqOdMmMsUlovThBfoD".equals(id)
									|| "kLNVsPhYHeoYewLXnCAO".equals(id)
									|| "pqwJeUssFaTUOxpjnoow".equals(id)
									|| "jOanBHcnkukZkQVbLHQv".equals(id)
									|| "qunJewaPttozVTpTwoxy".equals(id)){
								// Returning here skips the ec whitelist, so the callback also sees
								// replies with error codes.
								InterfaceManager.iHandle.handleResponse(entity);
								return;
							}
						}
						// Only the ec values listed here reach the callback, at the else branch.
						// For example, ec "1111" calls handleResponse, while ec "9999" shows a
						// hint dialog with em. A missing ec is null, which matches none of the
						// values and also takes the dialog path.
						if(!"0".equals(entity.map.get("ec"))
								&& !"5K06".equals(entity.map.get("ec"))
								&& !"1111".equals(entity.map.get("ec"))
								&& !"CCCC".equals(entity.map.get("ec"))
								&& !"EBPB0199".equals(entity.map.get("ec"))
								&& !"1905".equals(entity.map.get("ec"))
								&& !"AAAAAAAAIC0002".equals(entity.map.get("ec"))
								&& !"EBMB0041".equals(entity.map.get("ec"))
								&& !"1114".equals(entity.map.get("ec"))
								&& !"EBPU0013".equals(entity.map.get("ec"))
								&& !"EBLN0005".equals(entity.map.get("ec"))
								&& !"AC11".equals(entity.map.get("ec"))
								&& !"EBLN1111".equals(entity.map.get("ec"))
								&& !"WERR11".equals(entity.map.get("ec"))
								&& !"EBPB0209".equals(entity.map.get("ec"))
								&& !"EBPB0026".equals(entity.map.get("ec"))
								&& !"EBMB0049".equals(entity.map.get("ec"))){//非正常返回状态
							// Three codes outside the whitelist get fixed handling: EBMB0048, 1203
							// and a fixed network message for 500101051205. Any other code shows
							// the server's em text. In all four cases the callback is skipped.
							if("EBMB0048".equals(entity.map.get("ec"))){
		 						Common.cancelLoading();
		 						Common.showOutAppDialog(TLApplication.currentActivity, "提示", entity.map.get("em"),true);
		 					}else if("1203".equals(entity.map.get("ec"))){
		 						Common.cancelLoading();
		 						Common.showHintDialog(TLApplication.currentActivity,Common.getBundleByFilename("dictionary","financialSysClear"));
		 					}else if("500101051205".equals(entity.map.get("ec"))){
		 						Common.cancelLoading();
		 						Common.showHintDialog(TLApplication.currentActivity,"您的网络好像不给力呦，请检查您的网络设置");
		 					}else{
		 						Common.cancelLoading();
								Common.showHintDialog(TLApplication.currentActivity,entity.map.get("em"));
		 					}
						}else{
							InterfaceManager.iHandle.handleResponse(entity);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Common.cancelLoading();
				// With no usable reply, the logo, login and lock screens get null and handle it
				// themselves. Other screens get the network dialog, whose button goes back.
				if("com.gallalin.ui.ActivityLogo".equals(TLApplication.currentActivity.getClass().getName()) ){
					InterfaceManager.iHandle.handleResponse(null);
				}else if("com.gallalin.ui.ActivityLogin".equals(TLApplication.currentActivity.getClass().getName())){
					// 是登录页面，就不弹出对话框:请确认网络已连接，直接返回
					InterfaceManager.iHandle.handleResponse(null);
				}else if("com.gallalin.ui.lockview.LockActivity".equals(TLApplication.currentActivity.getClass().getName())){
					InterfaceManager.iHandle.handleResponse(null);
				}else{
					Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
							new Common.onSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									((ActivityBase)TLApplication.currentActivity).goback();
								}
							});
				}
				
			}
		}
	}
	
	/**
	 * 分页列表的请求：发送同TaskBankBaseInfo；应答不经返回码白名单，超时、EBMB0048、1203照常处理，
	 * 其余带map的应答都交给回调（由回调提示em）。无应答或无法解析时提示网络，isResponseFailBack时返回。
	 */
	class TaskBankReturnAllInfo extends TaskBankBaseInfo {

		public TaskBankReturnAllInfo(boolean isResponseFailBack) {
			super(isResponseFailBack);
		}

		/**
		 * Does not call super. Loading is cancelled before any branch, and neither parse2notice
		 * nor currMsgId is consulted. A time-out always goes to alertLogin, even on the login
		 * page.
		 */
		@Override
		protected void onPostExecute(byte[] result) {
			Common.log("checkResponse function");
			Common.cancelLoading();
			ResponseBaseInfo entity = null;
			try {
				if (result != null && result.length != 0) {
					entity = ResponseManager.getInstance().parse(Common.getNewResponseStr(new String(result, "UTF-8")));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (entity == null || entity.map == null) {
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								if (isResponseFailBack) {
									((ActivityBase)TLApplication.currentActivity).goback();
								}
							}
						});
			} else if (RequestManager.isLoginTimeOut(entity)) {
				alertLogin(entity);
			} else if ("EBMB0048".equals(entity.map.get("ec"))) {
				Common.showOutAppDialog(TLApplication.currentActivity, "提示", entity.map.get("em"), true);
			} else if ("1203".equals(entity.map.get("ec"))) {
				Common.showHintDialog(TLApplication.currentActivity,Common.getBundleByFilename("dictionary","financialSysClear"));
			} else {
				InterfaceManager.iHandle.handleResponse(entity);
			}
		}
	}

	public final void requestPayment(Context context, RequestBaseInfo param, IHandleResponse ihandleResponse) {
		this.requestPayment(context, param, ihandleResponse, false);
	}

	public final void requestPayment(Context context, RequestBaseInfo param, IHandleResponse ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandle = ihandleResponse;
		TaskBankPaymentInfo payment = new TaskBankPaymentInfo(context,isResponseFailBack);
		currentTask = payment.execute(param);
	}

	/**
	 * Sends createXML like TaskBankBaseInfo. It then passes whatever parse returns straight to
	 * iHandle, with no time-out check and no ec whitelist.
	 */
	class TaskBankPaymentInfo extends AsyncTask<RequestBaseInfo, String, byte[]> {

		boolean isResponseFailBack = false;
		 Context context = null;
		public TaskBankPaymentInfo(Context context, boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
			this.context = context;
		}

		@Override
		protected byte[] doInBackground(RequestBaseInfo... arg0) {
			arg0[0].goSecurity = true;
			String requestXMLString = arg0[0].createXML();
			byte[] response = null;
			if(requestXMLString == null){
				return response;
			}
			String result = HTTPManager.getInstance().HTTPConnect(
					TLApplication.config.host, requestXMLString);
			// Only a null reply stops here. An empty string becomes a zero-length array, and
			// onPostExecute still treats it as no reply, since "" gives length 0.
			if (result == null) {
				return response;
			}
			
			response = result.getBytes();
			if(response == null || (response !=null && response.equals("fail"))){
				response = null;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			
			if (result != null && result.length != 0) {
				try {
					String str = new String(result, "UTF-8");
					String xml = Common.getNewResponseStr(str);
					ResponseBaseInfo entity = null;
					entity = ResponseManager.getInstance().parse(xml);
					
					// There is no null check on entity here, unlike TaskBankBaseInfo, so the
					// payment callback must accept whatever parse returns.
					InterfaceManager.iHandle.handleResponse(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Common.cancelLoading();
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								 ((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
		}
	}
	
	

	/**
	 * 请求登录信息接口
	 * 
	 * @param param
	 *            输入参数
	 * @param iHandleLogin
	 *            接口
	 */
	public final void requestLoginInfo(RequestBaseInfo param, IHandleLoginResponse iHandleLogin) {
		this.requestLoginInfo(param, iHandleLogin, false);
	}

	public final void requestLoginInfo(RequestBaseInfo param,IHandleLoginResponse iHandleLogin, boolean isResponseFailBack) {
		InterfaceManager.iHandleLogin = iHandleLogin;
		TaskBankLoginInfo asyncTaskBankLoginInfo = new TaskBankLoginInfo(isResponseFailBack);
		currentTask = asyncTaskBankLoginInfo.execute(param);
	}

	/**
	 * 登录信息请求
	 * 
	 */
	class TaskBankLoginInfo extends AsyncTask<RequestBaseInfo, String, byte[]> {

		boolean isResponseFailBack = false;
		
		public TaskBankLoginInfo(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected byte[] doInBackground(RequestBaseInfo... arg0) {
			arg0[0].goSecurity = true;
			String requestXMLString = arg0[0].createXML();
			byte[] response = null;
			if(requestXMLString == null){
				return response;
			}
			String result = HTTPManager.getInstance().HTTPConnect(
					TLApplication.config.host, requestXMLString);
			// As in the payment task, only null stops here. A blank but non-empty reply still goes
			// on to pareLogin.
			if (result == null) {
				return response;
			}
			
			response = result.getBytes();
			if(response == null || (response !=null && response.equals("fail"))){
				response = null;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			if (result != null && result.length != 0) {
				try {
					String str = new String(result, "UTF-8");
					String xml = Common.getNewResponseStr(str);
					Common.log(xml);
					ResponseLoginInfo rsli = ResponseManager.getInstance()
							.pareLogin(xml);
					// A reply that is no bank message is handled as no reply, as in TaskBankBaseInfo.
					if (rsli == null || rsli.loginMap == null) {
						onPostExecute(null);
						return;
					}
					// ec 0 goes to the login callback alone. EBPB0013 shows em and also calls the
					// callback. Any other code, for example "9999", only shows em, and the login
					// screen gets no callback.
					if("0".equals(rsli.loginMap.get("ec"))){
						InterfaceManager.iHandleLogin.handleResponse(rsli);
					}else if ("EBPB0013".equals(rsli.loginMap.get("ec"))){
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity,rsli.loginMap.get("em"));
						InterfaceManager.iHandleLogin.handleResponse(rsli);
					}else {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity,rsli.loginMap.get("em"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Common.cancelLoading();
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
		}
	}

	/**
	 * 直接请求地址的接口请求方式
	 * 
	 * @param url
	 *            请求地址
	 * @param ihandleResponse
	 *            处理接口
	 */
	public final void requestBaseInfo4Third(String url,	IHandleResponse ihandleResponse) {
		this.requestBaseInfo4Third(url, ihandleResponse, false);
	}

	/**
	 * 直接请求地址的接口请求方式
	 * 
	 * @param url
	 *            请求地址
	 * @param ihandleResponse
	 *            处理接口
	 * @param isResponseFailBack
	 */
	public final void requestBaseInfo4Third(String url, IHandleResponse ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandle = ihandleResponse;
		requestBaseInfo4Third requestBaseInfo4Third = new requestBaseInfo4Third(isResponseFailBack);
		currentTask = requestBaseInfo4Third.execute(url);
	}

	/**
	 * 直接请求HTTP的接口
	 * 
	 */
	class requestBaseInfo4Third extends AsyncTask<String, String, byte[]> {

		boolean isResponseFailBack = false;
	
		public requestBaseInfo4Third(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}
		
		@Override
		protected byte[] doInBackground(String... arg0) {
			// Fetches the given URL as it is. No XML is built and goSecurity is not involved.
			byte[] response = HTTPManager.getInstance().HTTPSConnect(arg0[0]);
			if (response == null) {
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			if (result == null || result.length == 0) {
				Common.cancelLoading();
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
			InterfaceManager.iHandle.handleResponse(null);
		}
	}

	/**
	 * 获取图片使用这个接口
	 * 
	 * @param param
	 *            获取图片的标示
	 * @param ihandleResponse
	 *            回调接口
	 */
	public final void requestImageDownload(String param,IHandleResponseImageDownload ihandleResponse) {
		// Unlike the other short overloads, this one passes isResponseFailBack as true. A failed
		// download therefore goes back once the user closes the network dialog.
		this.requestImageDownload(param, ihandleResponse, true);
	}

	public final void requestImageDownload(String param,IHandleResponseImageDownload ihandleResponse, boolean isResponseFailBack) {
		InterfaceManager.iHandleImageDownload = ihandleResponse;
		TaskBankImageDownload asyncTaskBankImageDownload = new TaskBankImageDownload(isResponseFailBack);
		currentTask = asyncTaskBankImageDownload.execute(param);
	}

	/**
	 * 获取图片
	 * 
	 */
	class TaskBankImageDownload extends AsyncTask<String, String, byte[]> {

		boolean isResponseFailBack = false;
		
		public TaskBankImageDownload(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected byte[] doInBackground(String... arg0) {
			// The URL is Config.pictureDownload followed by param. String.valueOf turns a null
			// base into the text null rather than throwing.
			StringBuilder sb = new StringBuilder(String.valueOf(Config.pictureDownload));
			sb.append(arg0[0]);
			String requestXMLString = sb.toString();
			byte[] response = HTTPManager.getInstance().HTTPSConnect(
					requestXMLString);
			if (response == null) {
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			if (result != null && result.length != 0) {
				InterfaceManager.iHandleImageDownload.handleResponse(result);
			} else {
				Common.cancelLoading();
				// On the logo screen, an empty result (null or zero-length) goes to the callback
				// without a dialog.
				if ("com.gallalin.ui.ActivityLogo".equals(TLApplication.currentActivity.getClass().getName())) {
					InterfaceManager.iHandleImageDownload.handleResponse(result);
				} else {
					Common.showOneBtnDialog(TLApplication.currentActivity,"请确认网络已连接", new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								if (isResponseFailBack) {
									((ActivityBase)TLApplication.currentActivity).goback();
								}
							}
						});
				}
			}
		}

	}

	/**
	 * 图片上传的方法
	 * 使用的是异步调用上传方式
	 * Http接口
	 * 
	 * @param params
	 * @param ihandleResponse
	 */
	public final void requestImageUpload(RequestInfo4Upload params, IHandleResponseUploadImage ihandleResponse) {
		InterfaceManager.iHandleUploadImage = ihandleResponse;
		TaskImageUpload asyncTaskImageUpload = new TaskImageUpload();
		currentTask = asyncTaskImageUpload.execute(params);
	}

	/**
	 * Http方式上传图片
	 * 
	 */
	class TaskImageUpload extends AsyncTask<RequestInfo4Upload, String, byte[]> {

		@Override
		protected byte[] doInBackground(RequestInfo4Upload... arg0) {
			byte[] response = null;
			RequestInfo4Upload parame = arg0[0];
			
			// Posts the file at filePath with param to requestURL as a multipart request. A null
			// result counts as no reply.
			String result = HttpMultipartPost.upload(parame.filePath, parame.requestURL, parame.param);
			if(result == null){
				return null;
			}
			
			response = result.getBytes();
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			Common.log("checkResponse function");
			
			if (result != null && result.length != 0) {
				try {
					String html5Str = new String(result, "UTF-8");
					String html5UTF8Str= Common.getNewResponseStr(html5Str);
					ResponseBaseInfo entity = ResponseManager.getInstance().parse(html5UTF8Str);

					// ec 0 is checked before the time-out codes. Any other code is handled the
					// same way as in TaskBankHtmlBaseInfo, except that every remaining code shows
					// em.
					if ("0".equals(entity.map.get("ec"))) {
						InterfaceManager.iHandleUploadImage.handleResponse(entity);
					} else if (RequestManager.isLoginTimeOut(entity)) {
						alertLogin(entity);
					} else if ("EBMB0048".equals(entity.map.get("ec"))) {
						Common.cancelLoading();
						Common.showOutAppDialog(TLApplication.currentActivity, "提示", entity.map.get("em"), true);
					} else if ("1203".equals(entity.map.get("ec"))) {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity,Common.getBundleByFilename("dictionary","financialSysClear"));
					} else{
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, entity.map.get("em"));
					}
				} catch (Exception e) {
					// Any exception from decoding, parsing or reading entity.map is only logged,
					// with no dialog and no callback.
					e.printStackTrace();
				}
			} else {
				Common.cancelLoading();
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
		}
	}

	/**
	 * 下载宣传图片
	 * 
	 * @param param
	 *            图片标示
	 * @param ihandleResponse
	 *            回调接口
	 */
	public final void requestAdertImageDownload(String param, IHandleResponseAdertImage ihandleResponse) {
		InterfaceManager.IHandleAdertImageDownload = ihandleResponse;
		TaskAdertImageDownload asyncTaskBankImageDownload = new TaskAdertImageDownload();
		currentTask = asyncTaskBankImageDownload.execute(param);
	}

	/**
	 * 宣传图片下载，结果直接交给宣传图片回调
	 * 
	 */
	class TaskAdertImageDownload extends AsyncTask<String, String, byte[]> {

		@Override
		protected byte[] doInBackground(String... arg0) {
			StringBuilder sb = new StringBuilder(String.valueOf(Config.pictureDownload));
			sb.append(arg0[0]);

			String requestXMLString = sb.toString();
			
			byte[] response = HTTPManager.getInstance().HTTPSConnect(requestXMLString, 30000);
			if (response == null) {
				return null;
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Passes the raw bytes to the advert callback, including null or zero-length. It shows
			// no dialog and leaves the loading indicator alone.
			InterfaceManager.IHandleAdertImageDownload.handleResponse(result);
		}

	}

	/**
	 * param must have the form x--y. The converted pair reaches iHandleMap in that same form.
	 */
	public final void requestMap(String param, IHandleResponseMap ihandleResponse) {
		InterfaceManager.iHandleMap = ihandleResponse;
		TaskMapPostion asyncTaskMapResponse = new TaskMapPostion();
		currentTask = asyncTaskMapResponse.execute(param);

	}

	/**
	 * 解析经纬度的方法
	 *
	 */
	class TaskMapPostion extends AsyncTask<String, String, byte[]> {

		@Override
		protected byte[] doInBackground(String... arg0) {

			// For param "12.5--34.25", arr[0] is 12.5 and arr[1] is 34.25, and both are appended
			// to the query as they are. If the param has no "--", arr has one element and arr[1]
			// throws in the background.
			String[] arr = arg0[0].split("--");
			StringBuilder sb = new StringBuilder(
					"http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=");
			sb.append(arr[0]);
			sb.append("&y=");
			sb.append(arr[1]);

			String requestXMLString = sb.toString();
			byte[] response = HTTPManager.getInstance().HTTPSConnect(requestXMLString);
			if(response == null){
				return null;
			}
		
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Loading is cancelled before the result is checked, so every path below, including
			// the silent returns, ends with it closed.
			Common.cancelLoading();
			if (result != null && result.length != 0) {
				try {
					String str = new String(result, "UTF-8");
					// The reply is split by hand on commas and colons rather than parsed. It must
					// have exactly three comma-separated fields, and the value after the first
					// colon must be 0. Otherwise the method returns without calling the callback.
					String[] nodes = str.split("\\,");
					if (nodes.length != 3) {
						return;
					}
					String[] data = nodes[0].split("\\:");
					if (data[1].equals("0")) {
						String quotedX = nodes[1].split("\\:")[1];
						String quotedY = nodes[2].split("\\:")[1];

						// substring drops the first and last character of each value. For example,
						// the field text "b":"P" gives quotedX "P" and then P, which is
						// Base64-decoded. The two results are joined with "--".
						String encodedX = quotedX.substring(1, quotedX.length() - 1);
						String encodedY = quotedY.substring(1, quotedY.length() - 1);
						String x = new String(Base64.decode(encodedX));
						String y = new String(Base64.decode(encodedY));
						Common.log("\t" + x + "\t" + y);
						InterfaceManager.iHandleMap.handleResponse(x + "--" + y);
					} 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Common.showOneBtnDialog(TLApplication.currentActivity, "请确认网络已连接",
						new Common.onSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								((ActivityBase)TLApplication.currentActivity).goback();
							}
						});
			}
		}
	}

	/**
	 * Four ec values count as a session time-out. For example, "EBLN1000" returns true and "0"
	 * returns false. rsli.map must not be null.
	 */
	public static boolean isLoginTimeOut(ResponseBaseInfo rsli) {
		return "20100".equals(rsli.map.get("ec")) || "EBLN1000".equals(rsli.map.get("ec")) || "EBLN1100".equals(rsli.map.get("ec")) || "EBPB0001".equals(rsli.map.get("ec"));
	}

	/**
	 * Clears SSID and sets isTimeOut before the dialog is shown, so the session is already dropped
	 * whichever page the button later opens.
	 */
	public static void alertLogin(final ResponseBaseInfo rsli) {
		UserInfo.SSID = "";
		// 此标示表示当前是超时跳转到登录页面的
		UserInfo.isTimeOut = true;
		Common.cancelLoading();
		// On the button, the lock screen opens when userName is non-blank, occurs in the
		// IsOpenLockview preference and ec is not EBLN1100 or EBPB0001. With userName u1,
		// preference u1,u2 and ec EBLN1000, LockActivity opens; with ec EBLN1100 the login page
		// opens. indexOf matches substrings, so userName u would also match u1.
		Common.showOneBtnDialog(TLApplication.currentActivity, rsli.map.get("em"), new Common.onSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				String responseCode_Login = rsli.map.get("ec");
				String Open_LockView = SharedPreferenceUtil.getInstance(TLApplication.currentActivity)
						.getString("IsOpenLockview","", true);
				// 如果现在用的用户名是blank，不用跳锁屏页面
				if (!StringUtil.isBlank(UserInfo.userName)
						&& Open_LockView.indexOf(UserInfo.userName) != -1 
						&& !"EBLN1100".equals(responseCode_Login) 
						&& !"EBPB0001".equals(responseCode_Login)) {
					// 超时后跳转到锁屏页面
					ActivityMainGroup.openLockView = false;
					Intent intent = new Intent(TLApplication.currentActivity, LockActivity.class);
					intent.putExtra("LoginTimeOut", "Y");
					// Carries the class name of the screen that timed out to LockActivity, along
					// with the time-out and login-again extras.
					intent.putExtra("LOCKVIEW_BACKCATIVITY", TLApplication.currentActivity.getClass().getName());
					intent.putExtra("TimeOutLoginAgain", "LoginAgain");
					TLApplication.currentActivity.startActivity(intent);
				} else {
					Intent intent = new Intent();
					Common.log("RequestManager  超时变量    UserInfo.jumplogo    = "+UserInfo.jumplogo);
					// The login page receives GoLoginFlag Index and LoginTimeOut Y.
					intent.putExtra("GoLoginFlag", "Index");
					intent.putExtra("LoginTimeOut", "Y");
					intent.setClass(TLApplication.currentActivity, ActivityLogin.class);
					TLApplication.currentActivity.startActivity(intent);
				}
			}
		});

	}


}
