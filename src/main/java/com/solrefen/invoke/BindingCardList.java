/*
 * Two card-list queries built on BaseService. One is a paged list under busCode 620007. The other
 * is a lookup by certificate and card number under 620052, where oprFlag chooses how the user is
 * identified.
 */
package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

public class BindingCardList extends BaseService {
	/**
	 * 绑定银行卡列表接口
	 * 
	 * @param mContext
	 * @param server_url
	 * @param userId
	 * @param selType
	 * @param pageSize
	 * @param pageNo
	 * @throws Exception
	 */
	public String bindingCardListReq(Activity mContext, String server_url,
			String userId, String selType, String pageSize, String pageNo)
			throws Exception {

		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("selType", selType);
		body.put("pageSize", pageSize);
		body.put("pageNo", pageNo);
		body.put("busCode", "620007");
		JSONObject bindingCardListJson = super.getHttpResponse(mContext, true,
				server_url, body.toString(), "others", true);
		return bindingCardListJson.toString();
	}

	public String Idcardbanklist(Activity mContext, String server_url,
			String userId, String certType, String certNo, String cardNo,
			String moblNo, String oprFlag) throws Exception {
		JSONObject body = new JSONObject();
		body.put("oprFlag", oprFlag);
		body.put("certType", certType);
		body.put("certNo", certNo);
		body.put("cardNo", cardNo);
		body.put("busCode", "620052");
		// oprFlag must not be null, since equals is called on it. "1" sends userId under transId
		// "others"; any other value sends moblNo under "base". Neither is getRandom, so both still
		// get the common fields and encryption.
		if (oprFlag.equals("1")) {
			body.put("userId", userId);
			JSONObject IdcardbanklistJson = super.getHttpResponse(mContext,
					true, server_url, body.toString(), "others", true);
			return IdcardbanklistJson.toString();
		} else {
			body.put("moblNo", moblNo);
			JSONObject IdcardbanklistJson = super.getHttpResponse(mContext,
					true, server_url, body.toString(), "base", true);
			return IdcardbanklistJson.toString();
		}
	}
}
