/*
 * Builds red-envelope requests: a paged list for a user, and opening one envelope described by a
 * RedInf. Unlike the other builders, each body carries its own header fields (channel, request
 * serial, operator id, request date and time) before the business fields. It is then sent through
 * getHttpResponse and returned as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import com.solrefen.bean.RedInf;
import com.solrefen.util.ToolsUtil;

import java.util.Random;

import org.json.JSONObject;

/**  红包*/
public class RedEnvelopeService extends BaseService {
	/** 查询红包列表 */
	public String redListReq(Activity mContext, String url, String userId,
			String pageSize, String pageNo) throws Exception {
		JSONObject messageMap = new JSONObject();
		messageMap.put("channel", "000001");
		messageMap.put("busCode", "620024");
		
		// nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, always six
		// digits; appended to the current date-time string, it forms reqSsn.
		String randBuffer = String.valueOf(new Random().nextInt(899999) + 100000);
		String reqSsn = ToolsUtil.getCurrentDateTime() + randBuffer;
		messageMap.put("reqSsn", reqSsn);
		messageMap.put("oprId", "99999999");
		messageMap.put("reqDate", ToolsUtil.getCurrentDate());
		// substring(8) keeps only the characters after the first eight of the date-time string.
		messageMap.put("reqTime", ToolsUtil.getCurrentDateTime().substring(8));
		
		messageMap.put("userId", userId);
		messageMap.put("pageNo", pageNo);
		messageMap.put("pageSize", pageSize);

		JSONObject responseJson = super.getHttpResponse(mContext, true, url,
				messageMap.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 打开红包 */
	public String redOpenReq(Activity mContext, String url, String userId,
			RedInf redInf) throws Exception {
		JSONObject messageMap = new JSONObject();
		messageMap.put("channel", "000001");
		messageMap.put("busCode", "620023");
		
		String randBuffer = String.valueOf(new Random().nextInt(899999) + 100000);
		String reqSsn = ToolsUtil.getCurrentDateTime() + randBuffer;
		messageMap.put("reqSsn", reqSsn);
		messageMap.put("oprId", "99999999");
		messageMap.put("reqDate", ToolsUtil.getCurrentDate());
		messageMap.put("reqTime", ToolsUtil.getCurrentDateTime().substring(8));
		
		messageMap.put("userId", userId);
		messageMap.put("isCd", redInf.getIsCd());
		messageMap.put("redCd", redInf.getRedCd());
		messageMap.put("txnAmt", redInf.getRedAmt().trim());

		JSONObject responseJson = super.getHttpResponse(mContext, true, url,
				messageMap.toString(), "others", true);
		return responseJson.toString();
	}
}
