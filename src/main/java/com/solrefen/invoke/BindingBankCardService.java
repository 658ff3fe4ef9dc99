/*
 * Builds the three card operations as JSON bodies. These are a bank-name lookup by card number
 * (620004), binding a card with holder, card and SMS-code fields (620005), and unbinding with the
 * pay password (620006). Each is sent through getHttpResponse with a loading dialog, encryption
 * and transId "others", and returns the decrypted response as text.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * ————————————>绑定银行卡管理中的所有服务<————————————
 * 
 * @模块：绑定银行卡管理
 */

public class BindingBankCardService extends BaseService {
	public String cardGetBankName(Activity mContext, String server_url,
			String bankCardNo) throws Exception {
		JSONObject body = new JSONObject();
		body.put("cardNo", bankCardNo);
		body.put("busCode", "620004");
		JSONObject cardGetJson = super.getHttpResponse(mContext, true,
				server_url, body.toString(), "others", true);
		return cardGetJson.toString();
	}

	public String requestBinding(Activity mContext, String server_url,
			String userId, String moblNo, String cardType, String custName,
			String cardNo, String valid, String cvn2, String msgVrfyCode)
			throws Exception {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("moblNo", moblNo);
		body.put("cardType", cardType);
		body.put("custName", custName);
		body.put("cardNo", cardNo);
		body.put("valid", valid);
		body.put("cvn2", cvn2);
		// Card number, validity, CVN2 and the SMS code travel only inside the AES-encrypted body,
		// because canEncrypt is true below.
		body.put("msgVrfyCode", msgVrfyCode);
		body.put("busCode", "620005");
		JSONObject bindJson = super.getHttpResponse(mContext, true,
				server_url, body.toString(), "others", true);
		return bindJson.toString();
	}

	public String releaseBinding(Activity mContext, String server_url,
			String userId, String cardNo, String payPass) throws Exception {
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("cardNo", cardNo);
		body.put("payPwd", payPass);
		body.put("busCode", "620006");
		JSONObject json = super.getHttpResponse(mContext, true, server_url,
				body.toString(), "others", true);
		return json.toString();
	}
}
