/*
 * Holds the card number, certificate details, flag and password used by card management requests,
 * and offers two map builders. getMap sends all five fields, including flag. getMapActivate leaves
 * flag out for card activation. Both log the values with the password masked.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 卡管理入参
 */
public class RequestManagerInfo implements IRequest {
	
	/**  客户卡号 */
	public String cardNo;
	
	/** 证件类型 */
	public String certType;
	
	/** 证件号码 */
	public String certNo;
	
	/** 标志 */
	public String flag = "";
	
	/** 密码 */
	public String password = "";
	
	/**
	 * flag and password default to "", so if they are unset they go out as empty strings. cardNo,
	 * certType and certNo have no default and go out as null.
	 */
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 证件类型
		map.put("certType", certType);
		
		// 证件号码
		map.put("certNo", certNo);
		
		// 标志
		map.put("flag", flag);
		
		// 密码
		map.put("password", password);
		
		Common.log("****** RequestManagerInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("certType = " + certType);
		Common.log("certNo = " + certNo);
		Common.log("flag = " + flag);
		Common.log("password = ******");
		Common.log("****** RequestManagerInfo End ******");
		
		return map;
	}
	
	/**
	 * 获取卡激活入参
	 */
	public HashMap<String, String> getMapActivate() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 证件类型
		map.put("certType", certType);
		
		// 证件号码
		map.put("certNo", certNo);

		// 密码
		map.put("password", password);
		
		Common.log("****** RequestManagerInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("certType = " + certType);
		Common.log("certNo = " + certNo);
		Common.log("password = ******");
		Common.log("****** RequestManagerInfo End ******");
		
		return map;
	}

}
