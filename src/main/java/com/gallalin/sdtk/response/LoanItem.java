/*
 * Builds a LoanItem from one loan record map, and ResponseLoanListInfo calls getInfo once per list
 * entry. Amounts go through Common.amountFormat and the two dates through DateUtil.parseDateStr,
 * while status and LoanRate are stored as received.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 贷款信息
 * 
 */
public class LoanItem {
	/**
	 * 借据号
	 */
	public String DebitNo;
	/**
	 * 状态
	 */
	public String status;
	/**
	 * 合同金额
	 */
	public String contractAmt;
	/**
	 * 贷款发放日
	 */
	public String LoanDateGrant;
	/**
	 * 贷款到期日
	 */
	public String LoanDateLine;
	/**
	 * 执行年利率
	 */
	public String LoanRate;
	/**
	 * 客户卡号
	 */
	public String cardNo;
	/**
	 * 贷款余额
	 */
	public String loanBal;
	/**
	 * 已放贷金额
	 */
	public String sumLoanAmt;

	/**
	 * 根据Map获取对象
	 * 
	 * @param item 贷款信息Map
	 * @return 贷款信息对象
	 */
	public final static LoanItem getInfo(HashMap<String, String> item) {
		LoanItem info = new LoanItem();
		String DebitNo = item.get("DebitNo");
		info.DebitNo = DebitNo;

		String status = item.get("status");
		info.status = status;

		String contractAmt = item.get("contractAmt");
		info.contractAmt = Common.amountFormat(contractAmt);

		String LoanDateGrant = item.get("LoanDateGrant");
		info.LoanDateGrant = DateUtil.parseDateStr(LoanDateGrant);

		String LoanDateLine = item.get("LoanDateLine");
		info.LoanDateLine = DateUtil.parseDateStr(LoanDateLine);

		String LoanRate = item.get("LoanRate");
		info.LoanRate = LoanRate;

		String cardNo = item.get("cardNo");
		info.cardNo = cardNo;

		// The map keys here start with a capital letter (LoanBal, SumLoanAmt) although the fields
		// do not, so renaming either side breaks the lookup.
		String loanBal = item.get("LoanBal");
		info.loanBal = Common.amountFormat(loanBal);

		String sumLoanAmt = item.get("SumLoanAmt");
		info.sumLoanAmt = Common.amountFormat(sumLoanAmt);
		return info;
	}

	/**
	 * 根据状态码获取状态值
	 * 
	 * @param code 状态码
	 * @return 状态值
	 */
	public final static String getLoanState(String code) {
		// Only "0" maps to "已还清"; any other code, including null, yields "未还清".
		// ResponseLoanDetailInfo uses this for its status field.
		return "0".equals(code) ? "已还清" : "未还清";
	}
}
