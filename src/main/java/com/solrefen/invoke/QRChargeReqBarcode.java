package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Request builders for QR-code collection, one plain and one for an already authorised package.
 */
public class QRChargeReqBarcode extends BaseService {

	/**
	 * 二维码收款请求
	 * 
	 * @param mContext
	 * @param url
	 * @param userId
	 * @param payMode
	 * @param cardNo
	 * @return
	 * @throws Exception
	 */
	public String qrChargeReqBarcode(Activity mContext, String url,
			String userId, String payMode, String cardNo) throws Exception {
		JSONObject bodyObj = new JSONObject();

		bodyObj.put("userId", userId);
		bodyObj.put("payMode", payMode);
		bodyObj.put("cardNo", cardNo);
		bodyObj.put("busCode", "620010");
		// Passes false as the second argument, like the QrChargeAccord and QrQueryScanResult
		// calls.
		JSONObject responseJson = super.getHttpResponse(mContext, false, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

	/**
	 * 已授权套餐,二维码收款请求
	 * 
	 * @param mContext
	 * @param url
	 * @param mchtId
	 * @param mchtName
	 * @param userId
	 * @param orderId
	 * @param orderDesc
	 * @param txnAmt
	 * @return
	 * @throws Exception
	 */
	public String qrCodeChargePsw(Activity mContext, String url, String mchtId,
			String mchtName, String userId, String orderId, String orderDesc,
			String txnAmt) throws Exception {
		JSONObject bodyObj = new JSONObject();

		bodyObj.put("mchtId", mchtId);
		bodyObj.put("mchtName", mchtName);
		bodyObj.put("userId", userId);
		bodyObj.put("orderId", orderId);
		bodyObj.put("orderDesc", orderDesc);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("busCode", "000000");
		// Unlike qrChargeReqBarcode, this passes true as the second argument.
		JSONObject responseJson = super.getHttpResponse(mContext, true, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
}
