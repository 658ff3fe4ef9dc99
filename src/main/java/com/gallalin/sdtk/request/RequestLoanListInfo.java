/*
 * Builds the parameter map for a paged loan list query: card number, password-check flag,
 * password, date range, page number and rows per page. The dates are reduced to hyphen-free form
 * before they are stored. The two int paging fields are sent as decimal strings, and each is "0"
 * if the caller never set it.
 */
package com.gallalin.sdtk.request;

import com.gallalin.sdtk.IRequest;
import com.gallalin.sdtk.ToolCenter;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 贷款列表查询入参
 */
public class RequestLoanListInfo implements IRequest {
	
	/** 交行卡号 */
	public String cardNo;
	
	/** 
	 * 密码校验标志
	 *  	 0：否
	 *   	 1：是
	 */
	public String PinChkFlag;
	
	/** 密码 */
	public String password = "";
	
	/** 起始日期 */
	public String beginDate;
	
	/** 终止日期 */
	public String endDate;
	
	/** 待显示页码 */
	public int PageNum;
	
	/** 循环显示的行数 */
	public int turnPageShowNum;
	
	@Override
	public HashMap<String, String> getMap() {
		
		// 参数map
		HashMap<String, String> map = new HashMap<String, String>();

		// 卡号
		map.put("cardNo", cardNo);
		
		// 密码校验标志
		map.put("PinChkFlag", PinChkFlag);
		
		// 密码
		map.put("password", password);
		
		// The cleaned dates are written back into the fields. After the call, beginDate and
		// endDate hold the hyphen-free form, a null date becomes "", and a second call sees the
		// already-cleaned values.
		beginDate = ToolCenter.dateFormat(beginDate);
		endDate = ToolCenter.dateFormat(endDate);
		
		// 起始日期
		map.put("beginDate", beginDate);
		
		// 终止日期
		map.put("endDate", endDate);
		
		// 待显示页码
		map.put("PageNum", String.valueOf(PageNum));
		
		// 循环显示的行数
		map.put("turnPageShowNum", String.valueOf(turnPageShowNum));
		
		Common.log("****** RequestLoanListInfo Start ******");
		Common.log("cardNo = " + cardNo);
		Common.log("PinChkFlag = " + PinChkFlag);
		Common.log("password = ******");
		Common.log("beginDate = " + beginDate);
		Common.log("endDate = " + endDate);
		Common.log("PageNum = " + PageNum);
		Common.log("turnPageShowNum = " + turnPageShowNum);
		Common.log("****** RequestLoanListInfo End ******");
		
		return map;
	}

}
