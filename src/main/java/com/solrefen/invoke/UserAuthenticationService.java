/*
 * Builds two self-service verification requests along one path: each puts its fields and a
 * business code into a JSON body, sends it through BaseService.getHttpResponse with transId
 * "others", and returns the reply JSON as a string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 自助通
 */
public class UserAuthenticationService extends BaseService {

    /**
     * Identity check by customer name, certificate type and number plus payment password, under
     * business code 620001.
     */
    public String autoRequest(Activity mContext, String url, String userId, String custName, String certType, String certNo, String payPwd) throws Exception {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("custName", custName);
        bodyObj.put("certType", certType);
        bodyObj.put("certNo", certNo);
        bodyObj.put("payPwd", payPwd);
        bodyObj.put("busCode", "620001");

        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        return responseJson.toString();
    }

    /**
     * Picture step under business code 620002; picList, picSeq and picId are passed through
     * exactly as given.
     */
    public String userRequest(Activity mContext, String url, String userId, String picList, String picSeq, String picId) throws Exception{
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("picList", picList);
        bodyObj.put("picSeq", picSeq);
        bodyObj.put("picId", picId);
        bodyObj.put("busCode", "620002");

        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        return responseJson.toString();
    }
}
