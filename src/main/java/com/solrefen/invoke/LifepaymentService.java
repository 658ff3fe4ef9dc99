/*
 * Builds the bill-payment requests: listing supported service types, adding, renaming, querying
 * and deleting a bill account, paying a bill, fetching payment methods, repaying from one card to
 * another, listing payment records and paying without a password. Each method fills a fresh
 * JSONObject with request fields and a fixed busCode, sends it through the inherited
 * getHttpResponse with identical flags, and returns the response as a JSON string. The only shared
 * state read is Constans.method_payment, which paymentjiaofei uses for the pay mode and to decide
 * whether a card number is sent.
 */
package com.solrefen.invoke;

import android.app.Activity;

import com.solrefen.util.Constans;

import org.json.JSONObject;

/**缴费*/
public class LifepaymentService extends BaseService {
	
	/** 查询支持的生活缴费服务类型  */
	public String paymentlist(Activity mContext, String url,String userId )
			throws Exception {
		// One of two overloads named paymentlist; this one takes only userId, while the
		// six-argument form pages through payment records.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("busCode", "620045");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 添加生活缴费账户*/
	public String paymentnew(Activity mContext, String url,String userId,String lifePayTp,
			String lifePayAcct) throws Exception {
		// lifePayTp and lifePayAcct name the account; the same two keys identify it in the delete,
		// update, query and pay bodies.
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("lifePayTp", lifePayTp);
		bodyObj.put("lifePayAcct", lifePayAcct);
		bodyObj.put("busCode", "620046");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 生活缴费删除*/
	public String paymentdelete(Activity mContext, String url,String userId,String lifePayTp,
			String lifePayAcct) throws Exception {
		System.out.println("删除缴费账户类型："+lifePayTp);
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("lifePayTp", lifePayTp);
		bodyObj.put("lifePayAcct", lifePayAcct);
		bodyObj.put("busCode", "620050");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 生活缴费更改账号用户名 */
	public String paymentupdate(Activity mContext, String url,String userId,String lifePayTp,
			String LifePayAcct,String newLifePayAcct) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("lifePayTp", lifePayTp);
		// The current account goes under lifePayAcct and the replacement under newLifePayAcct; the
		// parameter is capitalised LifePayAcct but the JSON key is not.
		bodyObj.put("lifePayAcct", LifePayAcct);
		bodyObj.put("newLifePayAcct", newLifePayAcct);
		bodyObj.put("busCode", "620049");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
	/** 生活缴费查询账户信息 */
	public String paymentInformation(Activity mContext, String url,String userId,String lifePayTp,
			String LifePayAcct) throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("lifePayTp", lifePayTp);
		bodyObj.put("lifePayAcct", LifePayAcct);
		bodyObj.put("busCode", "620047");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 生活缴费缴费 */
	public String paymentjiaofei(Activity mContext, String url,String userId,
			String lifePayTp,String LifePayAcct,String lifePayName,String txnAmt,
			String isPwdAuth,String payPwd,String cardNo) throws Exception {
		System.out.println("用户id:"+userId+"\n缴费类型："+lifePayTp+"\n缴费账号："+
				LifePayAcct+"\n缴费用户名："+lifePayName+"\n缴费金额："+txnAmt);
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("lifePayTp", lifePayTp);
		bodyObj.put("lifePayAcct", LifePayAcct);
		bodyObj.put("lifePayName", lifePayName);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("isPwdAuth", isPwdAuth);
		bodyObj.put("payPwd", payPwd);
		// payMode comes from the static Constans.method_payment rather than a parameter, so that
		// field must hold a non-null value before this call, since the next line calls equals on
		// it.
		bodyObj.put("payMode", Constans.method_payment);
		// cardNo is sent only when the pay mode is "1"; for any other mode the key is absent and
		// the cardNo argument is ignored.
		if (Constans.method_payment.equals("1")) {
			bodyObj.put("cardNo",cardNo);
		}
		bodyObj.put("busCode", "620048");
		
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
	/** 缴费获取还款方式 */
	public String paymentmenthod(Activity mContext, String url,String userId,
			String queryBusCode )
			throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		// queryBusCode is sent as data beside the request's own busCode;
		// QueryDefaultPayStyle.defaultPay builds an identical body with the same busCode.
		bodyObj.put("queryBusCode", queryBusCode);
		bodyObj.put("busCode", "620008");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
	
	/** 从付款卡向收款卡还款*/
	public String paymenthaikuang(Activity mContext, String url,String userId,
			String payMode,String cardNo,String creCardNo,String txnAmt,
			String payPwd,String oprFlag )
			throws Exception {
		System.out.println("方式："+payMode);
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		// Unlike paymentjiaofei, the pay mode and card number here come from the caller, and
		// oprFlag is forwarded as well.
		bodyObj.put("payMode", payMode);
		bodyObj.put("cardNo", cardNo);
		bodyObj.put("creCardNo", creCardNo);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("payPwd", payPwd);
		bodyObj.put("oprFlag", oprFlag);
		bodyObj.put("busCode", "620021");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	/** 查询缴费记录列表*/
	public String paymentlist(Activity mContext, String url,String userId,
			String pageSize,String pageNo,String selType )
			throws Exception {
		JSONObject bodyObj = new JSONObject();
		bodyObj.put("userId", userId);
		bodyObj.put("pageSize", pageSize);
		bodyObj.put("pageNo", pageNo);
		bodyObj.put("selType", selType);
		bodyObj.put("busCode", "620007");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
	
	
	
	/** 生活缴费，免密缴费 */
	public String paymentmanmi(Activity mContext, String url,String userId,
			String txnAmt) throws Exception {
		System.out.println("免密的金额："+txnAmt);
		JSONObject bodyObj = new JSONObject();
		// Only userId and txnAmt are sent, with no password or card fields.
		bodyObj.put("userId", userId);
		bodyObj.put("txnAmt", txnAmt);
		bodyObj.put("busCode", "620038");
		JSONObject responseJson = super.getHttpResponse(mContext, true,
				url, bodyObj.toString(), "others", true);
		return responseJson.toString();
	}
}
