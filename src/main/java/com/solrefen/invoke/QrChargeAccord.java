package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Builds the QR package-authorisation requests: register, request by scanned code, and record
 * result. All three pass false as the second argument.
 */
public class QrChargeAccord extends BaseService {

	/**
	 * 尾龙包主扫,尾系统通知尾龙包后台注册套餐阅读授权
	 * 
	 * @param mContext
	 * @param url
	 * @param mchtId
	 * @param mchtName
	 * @param orderId
	 * @param orderDesc
	 * @param txnAmt
	 * @param reqUrl
	 * @return
	 * @throws Exception
	 */
	public String qrChargeAccordRegister(Activity mContext, String url,
			String mchtId, String mchtName, String orderId, String orderDesc,
			String txnAmt, String reqUrl) throws Exception {
		// reqUrl travels in the body alongside the order fields. No userId is sent in this
		// request.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("mchtId", mchtId);
		bodyObj.put("mchtName", mchtName);
		bodyObj.put("reqUrl", reqUrl);
		bodyObj.put("orderId", orderId);
		bodyObj.put("orderDesc", orderDesc);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("busCode", "620013");
		JSONObject responseJson = super.getHttpResponse(mContext, false, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

	/**
	 * 透传固定二维码,扫描二维码向服务器发起套餐阅读授权请求
	 * 
	 * @param mContext
	 * @param url
	 * @param userId
	 * @param qRcode
	 * @return
	 * @throws Exception
	 */
	public String qrChargeAccordRequest(Activity mContext, String url,
			String userId, String qRcode) throws Exception {
		JSONObject bodyObj = new JSONObject();
		// The scanned code goes under the key qRcode, the same key that QrPayPasswordCheck and
		// QrQueryScanResult use.
		bodyObj.put("userId", userId);
		bodyObj.put("qRcode", qRcode);
		bodyObj.put("busCode", "620034");
		JSONObject responseJson = super.getHttpResponse(mContext, false, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

	/**
	 * 主扫,记录后台交易结果
	 * 
	 * @param mContext
	 * @param url
	 * @param orderId
	 * @param payResult
	 * @param _si
	 * @param _cn
	 * @return
	 * @throws Exception
	 */
	public String qrChargeAccordQuery(Activity mContext, String url,
			String orderId, String payResult, String _si, String _cn)
			throws Exception {
		// _si and _cn are passed through unchanged under their own names.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("orderId", orderId);
		bodyObj.put("payResult", payResult);
		bodyObj.put("_si", _si);
		bodyObj.put("_cn", _cn);
		bodyObj.put("busCode", "000000");
		JSONObject responseJson = super.getHttpResponse(mContext, false, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
