/*
 * Shows bank branches on a web map page, either the branches of the user's current city or a
 * single branch passed in. When the intent carries a non-empty cityAllList, it locates the user
 * through GpsInfoProvider, maps the city name to a cityCode, requests the branch list and then
 * builds the page. Otherwise it builds the page at once for the "map" extra. Once the page
 * finishes loading, data reaches it through a JavaScript function call whose JSON arguments are
 * escaped for a single-quoted literal.
 */
package com.gallalin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.config.Config;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.GpsInfoProvider;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @功能描述：网点查询
 * ================================================
 */
@SuppressLint("JavascriptInterface")
public class ActivityNetCheck extends ActivityBase {
	
	//动画
	private Animation animation;
	//进度条
	private ProgressBar pb;
	// 网点列表
	private ArrayList<HashMap<String,String>> branchList;	
	/**
	 * Message ids chosen in requestNetPoint for flag 0 and flag 1 respectively.
	 */
	public static String BANK_POINT_MESSAGEID="yMGFvqofHzDIAefxwYMC";
	public static String ATM_POINT_MESSAGEID="ZkNZQByDcHBULFpiXuOJ";
	//地图网点
	private WebView webView;	 
	public String position;//得到当前位置
	private GpsInfoProvider gpsInfoProvider;	
	private HashMap<String, String> map;
	private String cityName = "";
	private String cityCode = "";
	private ArrayList<HashMap<String,String>> cityAllList = null;
	/**
	 * True only in nearby mode; it decides which JavaScript function is called and whether
	 * gpsInfoProvider is created at all.
	 */
	private boolean isMyAround = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check);
		setTitle("网点查询");
		setBtnBack();
		setBtnTitleRight();
		ininData();
	}
	private void ininData() {
		cityAllList = (ArrayList<HashMap<String,String>>)getIntent().getSerializableExtra("cityAllList");
		map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		if (cityAllList!=null&&cityAllList.size() > 0) {
			isMyAround = true;
			gpsInfoProvider = GpsInfoProvider.getInstance(TLApplication.currentActivity);
			gpsInfoProvider.startLocation();
			position = gpsInfoProvider.getLocation();
			// 判断当前位置是否为空
			if (!StringUtil.isBlank(position)) {
				// 根据经纬度得到城市
				cityName = gpsInfoProvider.getLocalCityName(position);
				// The "市" suffix is removed so the contains test below matches list entries
				// whether or not they carry that suffix.
				cityName = cityName.replaceAll("市", "");
				// 从查询列表里取出这个城市的编码
				for (int i = 0; i < cityAllList.size(); i++) {
					HashMap<String, String> hm = cityAllList.get(i);
					String city = hm.get("cityName");
					if (!TextUtils.isEmpty(city) && city.contains(cityName)) {
						cityCode = hm.get("cityCode");
						break;
					}
				}
				// With no matching city nothing is requested and initView is never called, so no
				// map is loaded.
				if (!TextUtils.isEmpty(cityCode)) {
					// Only bank branches (flag 0) are requested from this path.
					requestNetPoint(cityCode, 0);
				}
			} else {
				ViewUtil.startActivity4goback("暂时无法获得您的位置信息，请稍后再试！", this);
			}
		}else {
			initView();
		}
		
	}

	/**
	 * JSON forms of branchList and map, computed in initView before the page loads so
	 * onPageFinished can inject them.
	 */
	private String branchListStr;
	private String branchInfoStr;
	private void initView() {
		if (isMyAround) {
			// Each location change reloads the page, which runs onPageFinished again with the
			// fresh position.
			gpsInfoProvider.setOnChangeListener(new GpsInfoProvider.OnChangeListener() {
				
				@Override
				public void onChange(String laction) {
					webView.reload();
				}
			});
		}	
		branchListStr = listToJson(branchList);
		branchInfoStr = hashMapToJson(map);
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation the page attempts is replaced by reloading the map URL, which
				// keeps the WebView on that one page.
				webView.loadUrl(Config.URL_SERVER_MAP);
				return true;
			}		
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isMyAround) {
					// The position must be in the "latitude--longitude" form that stringToJson
					// splits on.
					position = gpsInfoProvider.getLocation();
					// Both arguments are escaped so quotes or line breaks in the JSON cannot end
					// the single-quoted script literals; a null value is concatenated as the text
					// null.
					webView.loadUrl("javascript:locationNearby('"+toJsStringContent(stringToJson(position))+"','"+toJsStringContent(branchListStr)+"')"); 
				}else {
					webView.loadUrl("javascript:certainLocation('"+toJsStringContent(branchInfoStr)+"')"); 
				}
			}
			
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				//登陆标识置为false
				UserInfo.isGoPayLogin = false;
				pb = (ProgressBar) findViewById(R.id.pb1);
				pb.setMax(100);
				// Below 100 the bar is shown and advanced; at 100 it is animated and hidden.
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					//加载动画
					animation = AnimationUtils.loadAnimation(TLApplication.currentActivity, R.anim.animation);
					pb.startAnimation(animation);
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.loadUrl(Config.URL_SERVER_MAP);
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	
	/**
	 * 网点查询
	 * @param netPointFlag 网点类型 0：银行 1：ATM
	 */	
	private void requestNetPoint(String cityCode,final int netPointFlag) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}	
		String messageID = "";
		String trxCode = "";
		// Any other flag value leaves messageID and trxCode empty.
		if(netPointFlag == 0){
			messageID=BANK_POINT_MESSAGEID;
			trxCode = "100009";
		}else if (netPointFlag == 1) {
			messageID=ATM_POINT_MESSAGEID;
			trxCode = "100010";
		}
		rbi.messageID = messageID;
		// This query is sent with security off and with an empty appKey and customerId.
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType="4"; //4-查询
		rbi.trxCode = trxCode;
		rbi.map.put("cityCode", cityCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// A null listInfo is reported as no records; an empty but non-null list still
				// builds the map.
				if(responseBaseInfo.listInfo!=null){
					branchList = responseBaseInfo.listInfo;
					//给地图加载点名字
					initView();
				}else{
					Common.showHintDialog(ActivityNetCheck.this, "查询无记录！");
				}		
			}		
		});	
	}
	
	  // 将HashMap {key1:v1,key2:v2}转换成 Json格式的字符串 '[{"key1":"v1","key2":"v2"}]'
	  public String hashMapToJson(HashMap map) {
	      // A null map gives null, which reaches the page as the text null.
	      String string = null;
	      if(map!=null){
		      StringBuffer json = new StringBuffer();
		      JSONObject jsonObject = (JSONObject) JSONObject.toJSON(map);
		      json.append("[" + jsonObject.toString() + "]");
		      string = json.toString();
	      }
	      return string;
	  }
	  
	  // 将List转换成 Json数组格式的字符串 
	  public String listToJson(ArrayList<HashMap<String,String>> list) {
		  String value = null;
		  if(list!=null){
			  // Each HashMap row becomes one JSON object in the array; a null list yields null.
			  JSONArray jsonArray = (JSONArray) JSONArray.toJSON(list);
			  value = jsonArray.toString();
		  }
		 return value;		  
		
	  }
	  
	// 将字符串转义为 JavaScript 字符串字面量的内容
	private static String toJsStringContent(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
					|| c == '\u2028' || c == '\u2029') {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// 将 "纬度--经度" 格式的字符串转换成 Json格式的字符串 
	public String stringToJson(String str) {
		String value = null;
		if (str != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The input must contain "--": "30.5--120.1" splits into "30.5" and "120.1", which
			// become the latitude and longitude values of one JSON object.
			String[] str1 = str.split("--");
			map.put("latitude", str1[0]);
			map.put("longitude", str1[1]);
			JSONObject jsonObject = (JSONObject) JSONObject.toJSON(map);
			value = jsonObject.toString();
		}
		return value;

	}
	  @Override
	protected void onPause() {
		super.onPause();
		// gpsInfoProvider is only created in nearby mode, so location updates are stopped only
		// then.
		if (isMyAround) {
			gpsInfoProvider.stopLocation();
		}

	}
	
}
