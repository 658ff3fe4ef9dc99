/*
 * Result screen shown after a successful account payment. onCreate shows the order details and the
 * server message "em" from the "merMap" extra. It also builds urlStr, the merchant's infoMerURL
 * with the result as query parameters. requestBaseInfo4Third stores the handler in
 * InterfaceManager.iHandle and starts a background task that fetches urlStr over HTTPS; the task
 * reports only failures, as a network hint dialog. Leaving by button or key clears isGoPayLogin
 * and returns to ViewUtil.getCls().
 */
package com.gallalin.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.HTTPManager;
import com.gallalin.net.InterfaceManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 交易完成
 */
public class ActivityPayComplete extends ActivityBase {

	private TextView tv_complete;
	WebView webView;
	private String urlStr = null;
	private String enter_ThirdPay="";

	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.pay_complete);
		 enter_ThirdPay = this.getIntent().getStringExtra("next");
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);  
		setTitle("支付结果");
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtil.hideSysKeyboard(ActivityPayComplete.this);
				// If isGoPayLogin was set, SSID is cleared on leaving; the flag itself is reset
				// either way.
				if (UserInfo.isGoPayLogin) {
					UserInfo.SSID = "";
				}
				UserInfo.isGoPayLogin = false;
				goback(ViewUtil.getCls());
			}
		});

		TextView tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
		TextView tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		TextView tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
		tvAccountNo.setText(CommonInfo.orderInfo.get("accountNo"));
		tvOrderNo.setText(CommonInfo.orderInfo.get("orderNo"));
		tvOrderAmount.setText(CommonInfo.orderInfo.get("orderAmt"));
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  支付" + ((HashMap<String, String>) getIntent().getSerializableExtra("merMap")).get("em"));
		// The merchant's notice address (infoMerURL with the bank's reply), which requestBaseInfo4Third calls.
		urlStr = getUrlWithResult((HashMap<String, String>) getIntent().getSerializableExtra("merMap"));

	}

	/**
	 * Only signMsgBank is URL-encoded as UTF-8, and it stays empty when blank. Other values are
	 * appended raw, so a missing one appears as "null". Example: merchantNo M1 and orderNo 42 give
	 * ...?merchantNo=M1&orderNo=42&...&signMsgBank=.
	 */
	private String getUrlWithResult(HashMap<String, String> resultmap) {
		String result = "";
		String signMsgBank="";
		try {
			if(StringUtil.isNotBlank(resultmap.get("signMsgBank"))){
				signMsgBank = URLEncoder.encode(resultmap.get("signMsgBank"),
					"UTF-8");}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		result = CommonInfo.orderInfo.get("infoMerURL") + "?" + "merchantNo="
				+ resultmap.get("merchantNo") + "&" + "orderNo="
				+ resultmap.get("orderNo") + "&" + "orderAmt="
				+ resultmap.get("orderAmt") + "&" + "chargeFee="
				+ resultmap.get("chargeFee") + "&" + "transferTime="
				+ resultmap.get("transferTime") + "&" + "payFlowNo="
				+ resultmap.get("payFlowNo") + "&" + "tranResult="
				+ resultmap.get("tranResult") + "&" + "signMsgBank="
				+ signMsgBank;
		
		return result;
	}

	public final void requestBaseInfo4Third(RequestBaseInfo rqbi,
			IHandleResponse iHandler, boolean isResponseFailBack) {
		// The handler goes into a static field before the task starts.
		InterfaceManager.iHandle = iHandler;
		// A new task is created per call because an AsyncTask instance can be executed only once.
		new requestBaseInfo4Third(isResponseFailBack).execute(rqbi);
	}

	class requestBaseInfo4Third extends AsyncTask<RequestBaseInfo, String, byte[]> {
		boolean isResponseFailBack = false;

		public requestBaseInfo4Third(boolean isResponseFailBack) {
			this.isResponseFailBack = isResponseFailBack;
		}

		@Override
		protected byte[] doInBackground(RequestBaseInfo... arg0) {
			byte[] response = null;
			
			// The response bytes are decoded with the platform default charset. No body, a blank
			// body or the literal "fail" is treated as no response.
			byte[] result = HTTPManager.getInstance().HTTPSConnect(urlStr);
			String responseHttpConnect = result == null ? null : new String(result);

			if (StringUtil.isBlank(responseHttpConnect)) {
				return null;
			} else {
				response=responseHttpConnect.getBytes();
			}
	
			if (response == null || responseHttpConnect.equals("fail")) {
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(byte[] response) {
			super.onPostExecute(response);
			Common.log("checkResponse function");
			// A non-empty reply needs nothing more here; a null or empty one dismisses loading and
			// asks the user to check the network.
			if (response == null || response.length == 0) {
				Common.cancelLoading();
				Common.showHintDialog(TLApplication.currentActivity,
						"请确认网络已连接", true);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true, so every key is consumed; only back has an effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserInfo.isGoPayLogin = false;
			goback(ViewUtil.getCls());
		}

		return true;

	}

}
