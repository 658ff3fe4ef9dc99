/*
 * Asks the server for the result of a QR scan; the qrCode parameter goes under the key qRcode, as
 * in the password check, and the reply comes back as JSON text.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

public class QrQueryScanResult extends BaseService {

	/** 二维码扫描后，查询扫描结果 */
	public String queryResult(Activity mContext, String url, String userId,
			String qrCode) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("qRcode", qrCode);
		bodyObj.put("busCode", "620026");
		JSONObject responseJson = super.getHttpResponse(mContext, false, url,
				bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
