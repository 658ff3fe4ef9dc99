/*
 * Puts the card number, loan account number, password-check flag and password for a single loan
 * query into a new map on each getMap call. It logs every value, with the password masked.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 贷款详情查询入参
 */
public class RequestLoanDetailInfo implements IRequest {
	
	/** 交行卡号 */
	public String cardNo;
	
	/** 贷款账号 */
	public String DebitNo;
	
	/** 
	 * 密码校验标志
	 *  	 0：否
	 *   	 1：是
	 */
	public String PinChkFlag;
	
	/** 密码 */
	public String password = "";
	
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 贷款帐号
		map.put("DebitNo", DebitNo);
		
		// 密码校验标志
		map.put("PinChkFlag", PinChkFlag);
		
		// 密码
		map.put("password", password);
		
		// Logging happens after the map is filled and does not change it. A null field is logged
		// as the text null.
		Common.log("****** RequestLoanDetailInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("DebitNo = " + DebitNo);
		Common.log("PinChkFlag = " + PinChkFlag);
		Common.log("password = ******");
		Common.log("****** RequestLoanDetailInfo End ******");
		
		return map;
	}

}
