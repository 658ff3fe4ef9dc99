/*
 * Requests one page of the user's bill list through the shared encrypted call under busCode
 * 620007, with a loading dialog and transId "others", and returns the decrypted answer as JSON
 * text.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * ————————————>账单查询中的所有服务类<————————————
 * 
 * @模块：账单查询
 */
public class BillService extends BaseService {

	public String queryBillList(Activity mContext, String server_url,
			String userId, String selType, String pageSize, String pageNo)
			throws Exception {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("selType", selType);
		body.put("pageSize", pageSize);
		body.put("pageNo", pageNo);
		body.put("busCode", "620007");

		JSONObject billListJson = super.getHttpResponse(mContext, true,
				server_url, body.toString(), "others", true);
		return billListJson.toString();
	}
}
