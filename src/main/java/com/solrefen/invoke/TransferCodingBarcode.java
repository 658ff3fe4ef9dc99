/*
 * Asks the server to encode a QR code for a user: the body holds userId and business code 610098,
 * goes through BaseService.getHttpResponse with transId "others", and the reply JSON is returned
 * as a string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 二维码编码
 */
public class TransferCodingBarcode extends BaseService{

     /**
     * 二维码编码请求
     * @param mContext
     * @param url
     * @param userId
     * @return
     * @throws Exception
     */
    public String transferCodingQR(Activity mContext, String url, String userId) throws Exception {

        JSONObject bodyObj = new JSONObject();

        bodyObj.put("userId", userId);
        bodyObj.put("busCode", "610098");

        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        return responseJson.toString();
    }

}
