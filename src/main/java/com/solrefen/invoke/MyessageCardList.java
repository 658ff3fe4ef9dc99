/*
 * Builds message requests: a filtered, paged message list, one message's details, deleting a
 * message, and a paged list of unfinished transactions. Each method puts userId first, adds its
 * own fields and a fixed busCode, sends the body through the inherited getHttpResponse and returns
 * the reply as a JSON string. messagedata and messagedelte send identical bodies except for
 * busCode.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/** 消息列表查询及返回 */
public class MyessageCardList extends BaseService {
	/** 消息列表查询及返回接口协议 */
	public String messageListReq(Activity mContext, String url,String userId,
			String msgType,String pageSize, String pageNo) throws Exception {
		// msgType filters the message list, and pageSize and pageNo page it.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("msgType", msgType);
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "620028");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 消息单详情返回接口协议 */
	public String messagedata(Activity mContext, String url,String userId,
			String msgId) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("msgId", msgId);
		bodyObj.put("busCode", "620029");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 删除消息单接口协议 */
	public String messagedelte(Activity mContext, String url,String userId,
			String msgId) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("msgId", msgId);
		bodyObj.put("busCode", "620030");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
	
	/** 未完成交易返回接口协议 */
	public String Nomessage(Activity mContext, String url,String userId, 
			String pageSize,	String pageNo) throws Exception {
		// Pages with pageSize and pageNo like messageListReq, but sends no msgType filter.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("busCode", "620044");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
}
