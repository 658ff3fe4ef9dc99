/*
 * Fetches a user's profile by userId or mobile number, with oprFlag forwarded unchanged, and
 * returns the response as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

/** 获取用户信息*/
public class GetUserInfoService extends BaseService {
	/** 获取用户信息 接口协议 */
	public String getUserInfo(Activity mContext, String url,String userId,String moblNo, String oprFlag) throws Exception {
		JSONObject bodyObj = new JSONObject();
		// Null or empty values become "", so the userId and moblNo keys are always present;
		// putting null would remove the key instead.
		if (TextUtils.isEmpty(userId)) {
			bodyObj.put("userId", "");
		}else {
			bodyObj.put("userId", userId);
		}
		if (TextUtils.isEmpty(moblNo)) {
			bodyObj.put("moblNo", "");
		}else {
			bodyObj.put("moblNo", moblNo);
		}
		
		bodyObj.put("oprFlag", oprFlag);
		bodyObj.put("busCode", "620003");
		// Unlike most request builders here, this call passes false as the second argument.
		JSONObject responseJson = super.getHttpResponse(mContext, false,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
}
