/*
 * Parses a card detail response into fields ready for display. parseMap first lets init read the
 * shared status fields. On success it copies text fields as received, converts dates with
 * DateUtil.parseDateStr and amounts with Common.amountFormat, and turns two codes into labels with
 * getVouchStatus and getGender. It then scales the interest rate and logs everything. The two
 * static helpers are public and can be used alone for code-to-label lookups.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ResponseCardDetailInfo extends ResponseCommonInfo {
	public String customerId; // 客户号
	public String OpenBranch; // 开户行
	public String CardProdName; // 产品名称
	public String VouchStatus; // 联名状态
	public String CardStatus; // 卡状态
	public String CustName; // 客户姓称
	public String certType; // 证件类型
	public String certNo; // 证件编号
	public String CustTel; // 客户手机号
	public String birthday; // 出生日期
	public String customerSex; // 性别
	public String OpenCardDate; // 开卡日期
	public String DateExpr; // 有效期
	public String usableBalance; // 卡可用余额
	public String CreditBal; // 可用信用额度
	public String CustNameSpel; // 拼音
	public String CustAddr; // 联系地址
	public String CustAmt; // 本通等账户可用余额
	public String UnpaySum;
	public String DebtAmt; // 欠款金额
	public String AcctRealBal; // 主账户余额
	/**
	 * Held as a double, unlike the other fields, because parseMap multiplies the received rate by
	 * 1000.
	 */
	public double LoanIntRate; // 执行年利率

	public static ResponseCardDetailInfo parseMap(HashMap<String, String> responseMap) {
		ResponseCardDetailInfo info = new ResponseCardDetailInfo();
		info.init(responseMap);
		if (info.isSucess()) {
			String customerId = responseMap.get("customerId");
			info.customerId = customerId;
			String OpenBranch = responseMap.get("OpenBranch");
			info.OpenBranch = OpenBranch;

			String CardProdName = responseMap.get("CardProdName");
			info.CardProdName = CardProdName;

			String VouchStatus = responseMap.get("VouchStatus");
			// VouchStatus and customerSex hold labels produced from codes, while CardStatus and
			// certType keep the raw code.
			info.VouchStatus = getVouchStatus(VouchStatus);

			String CardStatus = responseMap.get("CardStatus");
			info.CardStatus = CardStatus;

			String CustName = responseMap.get("CustName");
			info.CustName = CustName;

			String certType = responseMap.get("certType");
			info.certType = certType;

			String certNo = responseMap.get("certNo");
			info.certNo = certNo;

			String CustTel = responseMap.get("CustTel");
			info.CustTel = CustTel;

			String birthday = responseMap.get("birthday");
			// birthday, OpenCardDate and DateExpr all pass through DateUtil.parseDateStr, so they
			// share its output layout.
			info.birthday = DateUtil.parseDateStr(birthday);
			String customerSex = responseMap.get("customerSex");
			info.customerSex = getGender(customerSex);
			String OpenCardDate = responseMap.get("OpenCardDate");
			info.OpenCardDate = DateUtil.parseDateStr(OpenCardDate);
			String DateExpr = responseMap.get("DateExpr");
			info.DateExpr = DateUtil.parseDateStr(DateExpr);
			String usableBalance = responseMap.get("usableBalance");
			info.usableBalance = Common.amountFormat(usableBalance);
			String CreditBal = responseMap.get("CreditBal");
			info.CreditBal = Common.amountFormat(CreditBal);
			String CustNameSpel = responseMap.get("CustNameSpel");
			info.CustNameSpel = CustNameSpel;
			String CustAddr = responseMap.get("CustAddr");
			info.CustAddr = CustAddr;
			String CustAmt = responseMap.get("CustAmt");
			info.CustAmt = Common.amountFormat(CustAmt);
			String UnpaySum = responseMap.get("UnpaySum");
			info.UnpaySum = Common.amountFormat(UnpaySum);
			String DebtAmt = responseMap.get("DebtAmt");
			info.DebtAmt = Common.amountFormat(DebtAmt);
			String AcctRealBal = responseMap.get("AcctRealBal");
			info.AcctRealBal = Common.amountFormat(AcctRealBal);
			// The key is "loanIntRate" with a lowercase first letter, unlike the field name.
			// Double.valueOf throws NullPointerException when the key is absent and
			// NumberFormatException for non-numeric text, and either one aborts parseMap. Example:
			// "0.5" gives 500.0 after the multiplication.
			String LoanIntRate = responseMap.get("loanIntRate");
			info.LoanIntRate = Double.valueOf(LoanIntRate) * 1000;

			// The log includes the customer's name, certificate number, phone and address exactly
			// as stored.
			Common.log("****** ResponseCardDetailInfo Start ******");
			Common.log("customerId = " + info.customerId);
			Common.log("OpenBranch = " + info.OpenBranch);
			Common.log("CardProdName = " + info.CardProdName);
			Common.log("VouchStatus = " + info.VouchStatus);
			Common.log("CardStatus = " + info.CardStatus);
			Common.log("CustName = " + info.CustName);
			Common.log("certType = " + info.certType);
			Common.log("certNo = " + info.certNo);
			Common.log("CustTel = " + info.CustTel);
			Common.log("birthday = " + info.birthday);
			Common.log("customerSex = " + info.customerSex);
			Common.log("OpenDate = " + info.OpenCardDate);
			Common.log("DateExpr = " + info.DateExpr);
			Common.log("usableBalance = " + info.usableBalance);
			Common.log("CreditBal = " + info.CreditBal);
			Common.log("CustNameSpel = " + info.CustNameSpel);
			Common.log("CustAddr = " + info.CustAddr);
			Common.log("CustAmt = " + info.CustAmt);
			Common.log("UnpaySum = " + info.UnpaySum);
			Common.log("DebtAmt = " + info.DebtAmt);
			Common.log("AcctRealBal = " + info.AcctRealBal);
			Common.log("LoanIntRate = " + info.LoanIntRate);
			Common.log("****** ResponseCardDetailInfo End ******");

		}
		return info;
	}

	/**
	 * Maps codes "0" to "3" to card labels; any other code, including null, leaves the initial
	 * empty string.
	 */
	public final static String getVouchStatus(String code) {
		String vouchStatus = "";
		if ("0".equals(code))
			vouchStatus = "已发卡";
		else if ("1".equals(code))
			vouchStatus = "未激活";
		else if ("2".equals(code))
			vouchStatus = "已销卡";
		else if ("3".equals(code)){
			vouchStatus = "已换卡销卡";
		}
		return vouchStatus;
	}

	public final static String getGender(String code) {
		// Only "0" yields "男"; every other value, null included, yields "女".
		return "0".equals(code) ? "男" : "女";
	}
}
