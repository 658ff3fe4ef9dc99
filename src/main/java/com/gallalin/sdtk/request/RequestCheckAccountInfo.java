/*
 * Carries an account verification request: an account number, a check flag (card number, card
 * password or name) and a customer name. getMap turns these into a parameter map.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 账户验证入参
 */
public class RequestCheckAccountInfo implements IRequest {
	
	/**  客户卡号 */
	public String accountNo;
	
	/** 
	 * 查询标志
	 *  0：卡号核查
	 *  1：卡密码核查
	 *  2. 户名核查
	 */
	public String flag = "";
	
	
	/** 客户名称 */
	public String CustName = "";
	
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("accountNo", accountNo);
		
		// 查询标志
		map.put("flag", flag);
		
		// 设置客户名称
		if (!Common.isNullOrEmpty(CustName)) {
			// CustName is added only when it is non-empty, so an empty name leaves the key out
			// instead of sending a blank value.
			map.put("CustName", CustName);
		}
		
		Common.log("****** RequestCheckAccountInfo Start ******");
		Common.log("accountNo = " + accountNo);
		Common.log("flag = " + flag);
		Common.log("CustName = " + CustName);
		Common.log("****** RequestCheckAccountInfo End ******");
		
		return map;
	}

}
