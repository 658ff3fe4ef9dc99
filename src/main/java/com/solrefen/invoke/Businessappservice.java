package com.solrefen.invoke;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Scan-to-pay and balance calls. Each sends an encrypted body under transId "others" and throws
 * NullPointerException when the response is null.
 */
public class Businessappservice extends BaseService{
	/**
	 * 扫一扫第一次组装报文
	 * @param mContext 上下文
	 * @param server_url
	 * @param userId 用户号
	 * @param txnAmt 金额
	 * @param appId  公众号，商户通知，AppID
	 * @param sign   签名
	 * @param mchtId 商户号
	 * @param orderId  	订单号码
	 * @param nonceStr 随机字符串
	 * @throws Exception
	 */
	public String businessapp(Activity mContext, String server_url,
			String userId, String txnAmt, String appId, String sign,
			String mchtId, String orderId, String nonceStr) throws Exception {
		
		// First scan step, busCode 620015. appId, sign and nonceStr are forwarded exactly as
		// received from the caller.
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("txnAmt", txnAmt);
		body.put("appId", appId);
		body.put("sign", sign);
		body.put("mchtId", mchtId);
		body.put("orderId", orderId);
		body.put("nonceStr", nonceStr);
		
		body.put("busCode", "620015");
		
		JSONObject businessapp = super.getHttpResponse(mContext, true, server_url,
				body.toString(), "others", true);
		
		return businessapp.toString();
	}
	
	/**
	 * 扫一扫支付接口
	 * @param mContext 上下文
	 * @param server_url 
	 * @param userId	用户号
	 * @param mchtId	商户号
	 * @param mchtName	商户名称
	 * @param orderId   订单号
	 * @param mchtOrderId  商户订单号
	 * @param orderDesc 订单描述
	 * @param txnAmt	订单金额
	 * @param isPwdAuth 是否密码支付
	 * @param payPwd	支付密码
	 * @param payMode	支付方式
	 * @param cardNo	银行卡号
	 * @throws Exception
	 */
	public String businesspay(Activity mContext, String server_url,
			String userId, String mchtId, String mchtName, String orderId,
			String mchtOrderId, String orderDesc, String txnAmt, String isPwdAuth, String payPwd,
			String payMode, String cardNo) throws Exception {
		
		// Payment, busCode 620012, with oprFlag fixed at "3". payPwd and cardNo are sent only
		// inside the encrypted body.
		JSONObject body = new JSONObject();
		body.put("userId", userId);
		body.put("mchtId", mchtId);
		body.put("mchtName", mchtName);
		body.put("orderId", orderId);
		body.put("mchtOrderId", mchtOrderId);
		body.put("orderDesc", orderDesc);
		body.put("txnAmt", txnAmt);
		body.put("isPwdAuth", isPwdAuth);
		body.put("payPwd", payPwd);
		body.put("payMode", payMode);
		body.put("cardNo", cardNo);
		body.put("oprFlag", "3");
		body.put("busCode", "620012");
		
		JSONObject businesspay = super.getHttpResponse(mContext, true, server_url,
				body.toString(), "others", true);
		
		return businesspay.toString();
	}
	
	/**
	 * 查询余额
	 * @param mContext 上下文
	 * @param server_url
	 * @param moblNo 手机号
	 * @throws Exception
	 */
	public String businessyue(Activity mContext, String server_url,
			String moblNo) throws Exception {
		// Balance query keyed by mobile number, oprFlag "1", busCode 620003.
		JSONObject body = new JSONObject();
		body.put("moblNo", moblNo);
		body.put("oprFlag", "1");
		body.put("busCode", "620003");
		JSONObject cardGetJson = super.getHttpResponse(mContext, true,
				server_url, body.toString(), "others", true);
		return cardGetJson.toString();
	}
}
