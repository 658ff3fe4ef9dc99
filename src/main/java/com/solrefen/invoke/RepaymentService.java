/*
 * Builds two repayment requests that send userId, payMode, cardNo, creCardNo, txnAmt and payPwd to
 * the given url and return the reply as a JSON string.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**还款*/
public class RepaymentService extends BaseService {
	/** 信用卡还款 */
	public String repaymentCreditCard(Activity mContext, String url,String userId,
			String payMode,String cardNo,String creCardNo,String txnAmt,String payPwd ) throws Exception {
		JSONObject bodyObj = new JSONObject();
		// Null arguments leave their keys out, since JSONObject.put removes a mapping when given
		// null.
		bodyObj.put("userId", userId);
		bodyObj.put("payMode", payMode);
		bodyObj.put("cardNo", cardNo);
		bodyObj.put("creCardNo", creCardNo);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("payPwd", payPwd);
		bodyObj.put("busCode", "000000");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 随贷通还款 */
	public String repaymentSuidaitong(Activity mContext, String url,String userId,
			String payMode,String cardNo,String creCardNo,String txnAmt,String payPwd ) throws Exception {
		// The body, busCode and flags match repaymentCreditCard exactly, so the two requests
		// differ only in the url the caller supplies.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("payMode", payMode);
		bodyObj.put("cardNo", cardNo);
		bodyObj.put("creCardNo", creCardNo);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("payPwd", payPwd);
		bodyObj.put("busCode", "000000");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
}
