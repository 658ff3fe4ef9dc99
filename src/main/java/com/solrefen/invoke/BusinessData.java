/*
 * Holds session and user values in one process-wide instance. getInstance creates it on first
 * call, setInstance can replace it, and clear resets the user and session strings. BaseService
 * reads tokenKey from it as the AES key for every encrypted request.
 */
package com.solrefen.invoke;

import android.content.Context;

/**
 * 业务数据处理类
 * 
 */
public class BusinessData {

	/**
	 * Private, so instances come only from getInstance or setInstance.
	 */
	private BusinessData() {}
	
	private static BusinessData instance = null;
	
	// 用户登录过后 获取用户余额
	public String acctBal;
	// 用户登录 登录名
	public String moblNo;
	// 用户登录过后 已经为绑定用户的 真实姓名
	public String relNameStat;
	// 用户登录过后 未绑定的用户的 登录名
	public String custName;
	public String tokenId;
	/**
	 * AES key for BaseService; when null or empty, BaseService requests a session key before
	 * sending.
	 */
	public String tokenKey;
	// 返回的Json串
	public String returnBackJson;
	// 支付信息
	public String payInfo;
	// 上下文注入
	public Context context;
	//终端信息
	public String uuID;
	//认证级别
	public String authLevel;
	
	public static BusinessData getInstance() {
		// The first call creates the instance; later calls return the same object until
		// setInstance replaces it.
		if (instance == null) {
			instance = new BusinessData();
		}
		return instance;
	}

	public String getMoblNo() {
		return moblNo;
	}

	
	public String getAcctBal() {
		return acctBal;
	}


	public void setAcctBal(String acctBal) {
		this.acctBal = acctBal;
	}


	public void setMoblNo(String moblNo) {
		this.moblNo = moblNo;
	}

	
	public String getRelNameStat() {
		return relNameStat;
	}

	
	public void setRelNameStat(String relNameStat) {
		this.relNameStat = relNameStat;
	}
	
	public String getCustName() {
		return custName;
	}

	
	public void setCustName(String custName) {
		this.custName = custName;
	}

	
	public String getTokenId() {
		return tokenId;
	}

	
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	
	public String getTokenKey() {
		return tokenKey;
	}

	
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	
	/**
	 * Passing null makes the next getInstance build a fresh empty instance; BaseService objects
	 * created earlier keep the old one in their field.
	 */
	public static void setInstance(BusinessData instance) {
		BusinessData.instance = instance;
	}
	
	public String getReturnBackJson() {
		return returnBackJson;
	}

	
	public void setReturnBackJson(String returnBackJson) {
		this.returnBackJson = returnBackJson;
	}
	
	public String getPayInfo() {
		return payInfo;
	}

	
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	
	public Context getContext() {
		return context;
	}

	
	public void setContext(Context context) {
		this.context = context;
	}

	
	public String getUuID() {
		return uuID;
	}


	public void setUuID(String uuID) {
		this.uuID = uuID;
	}


	public String getAuthLevel() {
		return authLevel;
	}

	
	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}



	/**
	 * Resets every field except context; the instance itself stays, so holders still share the
	 * same object.
	 */
	public void clear() {
		this.payInfo = null;
		this.tokenId = null;
		this.tokenKey = null;
		this.moblNo = null;
		this.returnBackJson = null;
		this.authLevel = null;
		this.acctBal = null;
		this.uuID = null;
		this.relNameStat = null;
		this.custName = null;
	}

	
}
