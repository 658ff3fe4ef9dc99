/*
 * Sends the report-loss and cancel-loss requests for a user: both build a body of userId plus a
 * business code, 610101 to report and 610102 to remove, send it through
 * BaseService.getHttpResponse with transId "others", and return the reply as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 挂失和解挂
 * 
 */
public class UserLossReportOrRemove  extends BaseService{
    /**
     * 挂失请求
     * @param mContext
     * @param url
     * @param userId
     * @return
     * @throws Exception
     */
    public String lossReport(Activity mContext, String url, String userId) throws Exception {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("busCode", "610101");

        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        // If the base call returned null, toString here would throw NullPointerException instead
        // of returning null.
        return responseJson.toString();

    }


    /**
     * 解挂请求
     * @param mContext
     * @param url
     * @param userId
     * @return
     * @throws Exception
     */
    public String lossRemove(Activity mContext, String url, String userId) throws Exception {

        JSONObject bodyObj = new JSONObject();
        bodyObj.put("userId", userId);
        bodyObj.put("busCode", "610102");

        JSONObject responseJson = super.getHttpResponse(mContext, true, url, bodyObj.toString(), "others", true);

        return responseJson.toString();
    }

}
