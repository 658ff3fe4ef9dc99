/*
 * Requests one page of a user's saved payees: userId, pageSize and pageNo go into a JSON body
 * tagged with a fixed busCode, and the response object is returned as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**常用收款人列表查询及返回  */
public class CommonReceiptService extends BaseService {
	/** 用户常用收款人列表查询及返回 接口协议 */
	public String payeeListReq(Activity mContext, String url,String userId, String pageSize, String pageNo) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);   
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "610096");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}

}
