/*
 * Describes a transfer: the payer's account, name, currency and cash/remittance flag, the matching
 * payee fields, the amount, remark, fee, payment-type flag and password. getMap copies all
 * thirteen fields into a new map under keys equal to the field names. It does no conversion or
 * checking, so amounts and fees go out in whatever string form the caller set. Every field except
 * the password is written to the log in full.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 转账入参
 */
public class RequestPayInfo implements IRequest {
	
	/** 付款方卡号/账号 */
	public String payAccount;
	
	/**
	 * 0：汇出汇款或境外付款 
	 * 1. 同城转账或实时付款
	 */
	public String flag;
	
	/** 密码 */
	public String password;
	
	/** 付款方账户名 */
	public String payAccountName;
	
	/** 付款方币种 */
	public String payCurrencyType;
	
	/** 付款方钞汇标志 */
	public String payCashFlag;
	
	/** 收款方卡号或账号 */
	public String recAccount;
	
	/** 收款方账户名 */
	public String recAccountName;
	
	/** 收款方币种 */
	public String recCurrencyType;
	
	/** 收款方钞汇标志 */
	public String recCashFlag;
	
	/** 交易金额 */
	public String transferSum;
	
	/** 附言 */
	public String remark;
	
	/** 手续费 */
	public String chargeFee;
	
	
	/**
	 * No field in this class has a default. Any field the caller leaves unset goes into the map as
	 * null, rather than being skipped the way RequestCheckAccountInfo skips an empty name.
	 */
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 付款方卡号/账号
		map.put("payAccount", payAccount);
		
		// 付款类型 0：汇出汇款或境外付款  1. 同城转账或实时付款
		map.put("flag", flag);
		
		// 密码
		map.put("password", password);
		
		// 付款方账户名
		map.put("payAccountName", payAccountName);
		
		// 付款方币种
		map.put("payCurrencyType", payCurrencyType);
		
		// 付款方钞汇标志
		map.put("payCashFlag", payCashFlag);
		
		// 收款方卡号或账号
		map.put("recAccount", recAccount);
		
		// 收款方账户名
		map.put("recAccountName", recAccountName);
		
		// 收款方币种
		map.put("recCurrencyType", recCurrencyType);
		
		// 收款方钞汇标志
		map.put("recCashFlag", recCashFlag);
		
		// 交易金额
		map.put("transferSum", transferSum);
		
		// 附言
		map.put("remark", remark);
		
		// 手续费
		map.put("chargeFee", chargeFee);
		
		Common.log("****** RequestPayInfo Start ******");
		Common.log("payAccount = " + payAccount);
		Common.log("flag = " + flag);
		Common.log("password = ******");
		Common.log("payAccountName = " + payAccountName);
		Common.log("payCurrencyType = " + payCurrencyType);
		Common.log("payCashFlag = " + payCashFlag);
		Common.log("recAccount = " + recAccount);
		Common.log("recAccountName = " + recAccountName);
		Common.log("recCurrencyType = " + recCurrencyType);
		Common.log("recCashFlag = " + recCashFlag);
		Common.log("transferSum = " + transferSum);
		Common.log("remark = " + remark);
		Common.log("chargeFee = " + chargeFee);
		Common.log("****** RequestPayInfo End ******");
		
		return map;
	}

}
