/*
 * Builds paged lookup requests for provinces, cities within a province, banks, and bank branches
 * filtered by city, bank type and keyword. Each method fills a fresh JSONObject with its arguments
 * plus a fixed busCode, passes its string form to the inherited getHttpResponse with the same
 * flags, and returns the response object serialized back to a string. pageSize and pageNo are
 * forwarded as given, with no checks.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

public class CashQueryProvinceService extends BaseService {

	/**获取省份信息*/
	public String queryProvince(Activity mContext, String url, String pageSize,String pageNo) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "620017");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/**获取城市信息*/
	public String queryCity(Activity mContext, String url, String provinceCode,String pageSize,String pageNo) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		// provinceCode narrows the city list; a null value leaves the key out of the body, because
		// JSONObject.put removes a mapping when given null.
		bodyObj.put("provinceCode", provinceCode);
		bodyObj.put("busCode", "620018");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/**获取银行信息*/
	public String queryBank(Activity mContext, String url, String pageSize,String pageNo) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "620019");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/**获取支行信息*/
	public String queryBankInfo(Activity mContext, String url, String cityCode,String bankType,
			String keyword,String pageSize,String pageNo) throws Exception {
		// All three filters are sent even when they are empty strings; only null values leave
		// their keys out of the body.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("cityCode", cityCode);
		bodyObj.put("bankType", bankType);
		bodyObj.put("keyword", keyword);
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "620020");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
