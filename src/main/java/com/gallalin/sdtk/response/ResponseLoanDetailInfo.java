/*
 * Parses a loan detail response into fields ready for display. After init handles the shared
 * status, parseMap reads each key once on success. It turns the status code into a label with
 * LoanItem.getLoanState, converts dates with DateUtil.parseDateStr, the archive time with
 * DateUtil.formatTime and the currency code through Common.getBundle, and formats every amount
 * with Common.amountFormat. Identifiers, names and LoanRate are copied as received, and all fields
 * are then logged.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ResponseLoanDetailInfo extends ResponseCommonInfo {
	public String DebitNo; // 借据号
	/**
	 * Unlike LoanItem.status, this field holds the label from LoanItem.getLoanState, so "0"
	 * becomes "已还清" and anything else becomes "未还清".
	 */
	public String status; // 状态
	public String contractAmt; // 合同金额
	public String LoanDateGrant; // 贷款发放日
	public String LoanDateLine; // 贷款到期日
	/**
	 * Kept as the raw text from the map, neither formatted nor converted to a number.
	 */
	public String LoanRate; // 执行年利率
	public String cardNo; // 客户卡号
	public String transferTime; // 归档日期
	public String LoanOrgCode; // 贷款机构
	public String customerId; // 客户号
	public String CustName; // 客户姓名
	public String InTableInt; // 表内欠息
	public String OutTableInt; // 表外欠息
	public String LoanPunishInt; // 罚息
	public String LoanBalPunishInt; // 应收未收罚息
	/**
	 * StampTax is read from the key of the same name and formatted as an amount.
	 */
	public String StampTax;
	public String CardProdName; // 产品名称
	public String LoanBal; // 贷款余额.
	public String currencyType; // 币种
	public String ManageOrgCode; // 经办机构
	public String CustManager; // 客户经理
	public String SumLoanAmt; // 已放款金额
	public String SumLoanInterest; // 累计利息
	public String LoanPaySum; // 累计已还款金额
	public String StamptaxSum; // 扣税汇总

	public static ResponseLoanDetailInfo parseMap(
			HashMap<String, String> responseMap) {
		ResponseLoanDetailInfo info = new ResponseLoanDetailInfo();
		info.init(responseMap);
		// When isSucess is false every field below stays null, so callers must check it before
		// reading them.
		if (info.isSucess()) {
			String DebitNo = responseMap.get("DebitNo");
			info.DebitNo = DebitNo;
			String status = responseMap.get("status");
			info.status = LoanItem.getLoanState(status);
			String contractAmt = responseMap.get("contractAmt");
			info.contractAmt = Common.amountFormat(contractAmt);
			String LoanDateGrant = responseMap.get("LoanDateGrant");
			info.LoanDateGrant = DateUtil.parseDateStr(LoanDateGrant);
			String LoanDateLine = responseMap.get("LoanDateLine");
			info.LoanDateLine = DateUtil.parseDateStr(LoanDateLine);
			String LoanRate = responseMap.get("LoanRate");
			info.LoanRate = LoanRate;
			String cardNo = responseMap.get("cardNo");
			info.cardNo = cardNo;
			String transferTime = responseMap.get("transferTime");
			// This overload of DateUtil.formatTime takes only the value, unlike the call with
			// patterns in PaybackItem.
			info.transferTime = DateUtil.formatTime(transferTime);
			String LoanOrgCode = responseMap.get("LoanOrgCode");
			info.LoanOrgCode = LoanOrgCode;
			String customerId = responseMap.get("customerId");
			info.customerId = customerId;
			String CustName = responseMap.get("CustName");
			info.CustName = CustName;
			// The interest, penalty and tax figures that follow are each read from their own key
			// and formatted as amounts; no sums are computed here.
			String InTableInt = responseMap.get("InTableInt");
			info.InTableInt = Common.amountFormat(InTableInt);
			String OutTableInt = responseMap.get("OutTableInt");
			info.OutTableInt = Common.amountFormat(OutTableInt);
			String LoanPunishInt = responseMap.get("LoanPunishInt");
			info.LoanPunishInt = Common.amountFormat(LoanPunishInt);
			String LoanBalPunishInt = responseMap.get("LoanBalPunishInt");
			info.LoanBalPunishInt = Common.amountFormat(LoanBalPunishInt);
			String StampTax = responseMap.get("StampTax");
			info.StampTax = Common.amountFormat(StampTax);
			String CardProdName = responseMap.get("CardProdName");
			info.CardProdName = CardProdName;
			String LoanBal = responseMap.get("LoanBal");
			info.LoanBal = Common.amountFormat(LoanBal);
			String currencyType = responseMap.get("currencyType");
			// The code is looked up under the "currencyType" group through Common.getBundle
			// instead of being stored directly, so the stored text is whatever that lookup
			// returns.
			info.currencyType = Common.getBundle("currencyType", currencyType);
			String ManageOrgCode = responseMap.get("ManageOrgCode");
			info.ManageOrgCode = ManageOrgCode;
			String CustManager = responseMap.get("CustManager");
			info.CustManager = CustManager;
			String SumLoanAmt = responseMap.get("SumLoanAmt");
			info.SumLoanAmt = Common.amountFormat(SumLoanAmt);
			String SumLoanInterest = responseMap.get("SumLoanInterest");
			info.SumLoanInterest = Common.amountFormat(SumLoanInterest);
			String LoanPaySum = responseMap.get("LoanPaySum");
			info.LoanPaySum = Common.amountFormat(LoanPaySum);
			String StamptaxSum = responseMap.get("StamptaxSum");
			info.StamptaxSum = Common.amountFormat(StamptaxSum);
			// The log order differs from the assignment order above, and the log includes the
			// customer's name as stored.
			Common.log("****** ResponseLoanDetailInfo Start ******");
			Common.log("cardNo = " + info.cardNo);
			Common.log("transferTime = " + info.transferTime);
			Common.log("contractAmt = " + info.contractAmt);
			Common.log("LoanDateGrant = " + info.LoanDateGrant);
			Common.log("LoanDateLine = " + info.LoanDateLine);
			Common.log("LoanOrgCode = " + info.LoanOrgCode);
			Common.log("DebitNo = " + info.DebitNo);
			Common.log("customerId = " + info.customerId);
			Common.log("CustName = " + info.CustName);
			Common.log("InTableInt = " + info.InTableInt);
			Common.log("OutTableInt = " + info.OutTableInt);
			Common.log("LoanPunishInt = " + info.LoanPunishInt);
			Common.log("LoanBalPunishInt = " + info.LoanBalPunishInt);
			Common.log("StampTax = " + info.StampTax);
			Common.log("LoanRate = " + info.LoanRate);
			Common.log("status = " + info.status);
			Common.log("CardProdName = " + info.CardProdName);
			Common.log("LoanBal = " + info.LoanBal);
			Common.log("currencyType = " + info.currencyType);
			Common.log("ManageOrgCode = " + info.ManageOrgCode);
			Common.log("CustManager = " + info.CustManager);
			Common.log("SumLoanAmt = " + info.SumLoanAmt);
			Common.log("SumLoanInterest = " + info.SumLoanInterest);
			Common.log("LoanPaySum = " + info.LoanPaySum);
			Common.log("StamptaxSum = " + info.StamptaxSum);

			Common.log("****** ResponseLoanDetailInfo End ******");
		}
		return info;
	}

}
