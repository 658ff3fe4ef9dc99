/*
 * Submits a withdrawal: tixianok sends the user id, customer name, card number, amount, local
 * flag, sub-bank code and name, and pay password with business code 620009 under "base", and
 * returns the reply JSON as a string.
 */
package com.solrefen.service;

import android.app.Activity;

import com.solrefen.invoke.BaseService;

import org.json.JSONObject;

/**
 * 提现
 * 
 *
 */
public class TiXianOkService extends BaseService {
	public String tixianok(Activity activity,String url,String userId,String custName,String cardNo,String txnAmt,String isLocalFlag,
			String isSubBankCd,String isSubBankNm,String payPwd) throws Exception {
		
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("custName", custName);
        json.put("cardNo", cardNo);
        // All values, including the amount, are forwarded as the given strings, with no check
        // before sending.
        json.put("txnAmt", txnAmt);
        json.put("isLocalFlag", isLocalFlag);
        json.put("isSubBankCd", isSubBankCd);
        json.put("isSubBankNm", isSubBankNm);
        json.put("payPwd", payPwd);
        json.put("busCode", "620009");
        JSONObject responseJson = super.getHttpResponse(activity, true, url, json.toString(), "base", true);
        return responseJson.toString();
    }
}
