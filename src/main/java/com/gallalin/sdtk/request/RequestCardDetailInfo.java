/*
 * Holds the inputs for an account information query and turns them into a string map. getMap sends
 * card number, certificate type and number, password-check flag, password and channel flag.
 * getMapCredit sends the same values without the two certificate fields. Each call builds a new
 * map from the current field values and logs them, printing a fixed mask in place of the password.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 账户信息查询入参
 */
public class RequestCardDetailInfo implements IRequest {
	
	/**  客户卡号 */
	public String cardNo;
	
	/** 证件类型 */
	public String certType;
	
	/** 证件号码 */
	public String certNo;
	
	/** 
	 * 密码检验标志
	 * 	0：否
	 *  1：是
	 */
	public String PinChkFlag;
	
	/** 密码 */
	public String password = "";
	
	/** 是手机渠道标志 */
	public String ToFlag = "";
	
	/**
	 * Unset fields without a default are put into the map as null values under their keys, not
	 * left out, because HashMap accepts nulls.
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
		
		// 密码检验标志
		map.put("PinChkFlag", PinChkFlag);
		
		// 密码
		map.put("password", password);
		
		// 是手机渠道标志
		map.put("ToFlag", ToFlag);
		
		Common.log("****** RequestCardDetailInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("certType = " + certType);
		Common.log("certNo = " + certNo);
		Common.log("PinChkFlag = " + PinChkFlag);
		Common.log("password = ******");
		Common.log("ToFlag = " + ToFlag);
		Common.log("****** RequestCardDetailInfo End ******");
		
		return map;
	}
	
	/**
	 * 信用卡账户信息查询入参
	 */
	public HashMap<String, String> getMapCredit() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 密码检验标志
		map.put("PinChkFlag", PinChkFlag);
		
		// 密码
		map.put("password", password);
		
		// 是手机渠道标志
		map.put("ToFlag", ToFlag);
		
		// This uses the same Start/End log banner as getMap, so the log alone does not show which
		// of the two methods ran.
		Common.log("****** RequestCardDetailInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("PinChkFlag = " + PinChkFlag);
		Common.log("password = ******");
		Common.log("ToFlag = " + ToFlag);
		Common.log("****** RequestCardDetailInfo End ******");
		
		return map;
	}

}
