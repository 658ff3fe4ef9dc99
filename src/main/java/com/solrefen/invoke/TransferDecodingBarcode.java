/*
 * Asks the server to decode a scanned QR code: the body holds userId, the code text under qRcode
 * and business code 610099, is sent through BaseService.getHttpResponse with transId "others", and
 * the reply JSON comes back as a string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 二维码解码
 */
public class TransferDecodingBarcode extends BaseService{

    /**
     * 二维码解码请求
     * @param mContext
     * @param url
     * @param userId
     * @param qRcode
     * @return
     * @throws Exception
     */
    public String transferDecodingQR(Activity mContext, String url, String userId, String qRcode) throws Exception{
        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("qRcode", qRcode);
        bodyObj.put("busCode", "610099");
        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        return responseJson.toString();
    }
}
