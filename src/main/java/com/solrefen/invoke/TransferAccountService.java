package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 转账
 */
public class TransferAccountService extends BaseService{


    /**
     * 转账请求
     * @param mContext
     * @param url
     * @param userId
     * @param cardNo
     * @param otherUserId
     * @param otherMoblNo
     * @param isUsual
     * @param txnAmt
     * @param payPwd
     * @param payMode
     * @param oprFlag
     * @return
     * @throws Exception
     */
    public String transferAccount(Activity mContext, String url, String userId, String cardNo, String otherUserId, String otherMoblNo, String isUsual, String txnAmt,String payPwd,String payMode,String oprFlag) throws Exception {

        // Every argument is passed through unchanged as a string. A null argument drops its key,
        // since JSONObject.put removes the mapping for a null value.
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("cardNo", cardNo);
        bodyObj.put("otherUserId", otherUserId);
        bodyObj.put("otherMoblNo", otherMoblNo);
        bodyObj.put("isUsual", isUsual);
        bodyObj.put("txnAmt", txnAmt);
        bodyObj.put("payPwd", payPwd);
        bodyObj.put("payMode", payMode);
        bodyObj.put("oprFlag", oprFlag);
        // busCode is fixed for this request type; the caller cannot override it.
        bodyObj.put("busCode", "610094");
        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        // The response object is serialized back to a string for the caller.
        return responseJson.toString();
    }

}
