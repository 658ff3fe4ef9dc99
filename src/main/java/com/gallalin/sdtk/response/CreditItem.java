/*
 * Turns one credit record, delivered as a string map, into a CreditItem whose fields are ready for
 * display. getInfo reads each key, passes amounts through Common.amountFormat, dates through
 * DateUtil.parseDateStr and the relationship status code through getCreditState, then logs the
 * result. A key that is absent from the map hands null to these helpers.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 授信信息
 * 
 */
public class CreditItem {
	/**
	 * 关系状态
	 */
	public String AcctRelStat;
	/**
	 * 授信额度
	 */
	public String AcctLimitAmt;
	/**
	 * 有效期
	 */
	public String AcctDateLimit;
	/**
	 * 可用余额
	 */
	public String AcctLimitBal;
	/**
	 * 开户机构
	 */
	public String OpenBranch;
	/**
	 * 签约时间
	 */
	public String CreDitDate;
	/**
	 * 协议号
	 */
	public String Contractode;
	/**
	 * 合同金额
	 */
	public String ContractLimitAmt;

	/**
	 * 根据Map获取对象
	 * 
	 * @param item 授信信息Map
	 * @return 授信信息对象
	 */
	public final static CreditItem getInfo(HashMap<String, String> item) {
		CreditItem info = new CreditItem();
		String AcctRelStat = item.get("AcctRelStat");
		// The field holds the label, not the code: for example "2" becomes "已解约", and any code
		// outside 0 to 4 becomes an empty string.
		info.AcctRelStat = getCreditState(AcctRelStat);

		String AcctLimitAmt = item.get("AcctLimitAmt");
		info.AcctLimitAmt = Common.amountFormat(AcctLimitAmt);

		String AcctDateLimit = item.get("AcctDateLimit");
		info.AcctDateLimit = DateUtil.parseDateStr(AcctDateLimit);

		String AcctLimitBal = item.get("AcctLimitBal");
		info.AcctLimitBal = Common.amountFormat(AcctLimitBal);

		String OpenBranch = item.get("OpenBranch");
		// OpenBranch and Contractode are copied as received, with no formatting.
		info.OpenBranch = OpenBranch;

		String CreDitDate = item.get("CreDitDate");
		info.CreDitDate = DateUtil.parseDateStr(CreDitDate);

		String Contractode = item.get("Contractode");
		info.Contractode = Contractode;

		String ContractLimitAmt = item.get("ContractLimitAmt");
		info.ContractLimitAmt = Common.amountFormat(ContractLimitAmt);
		// Logging runs after every field is set, so the logged values are the converted ones.
		Common.log("****** CreditItem Start ******");
		Common.log("AcctRelStat = " + info.AcctRelStat);
		Common.log("AcctLimitAmt = " + info.AcctLimitAmt);
		Common.log("AcctDateLimit = " + info.AcctDateLimit);
		Common.log("AcctLimitBal = " + info.AcctLimitBal);
		Common.log("AcctLimitBal = " + info.AcctLimitBal);
		Common.log("OpenBranch = " + info.OpenBranch);
		Common.log("CreDitDate = " + info.CreDitDate);
		Common.log("Contractode = " + info.Contractode);
		Common.log("****** CreditItem End ******");
		return info;
	}

	/**
	 * 根据状态码获取状态值
	 * 
	 * @param code 状态码
	 * @return 状态值，未知状态码返回空串
	 */
	public final static String getCreditState(String code) {
		// Each test calls equals on the literal, so a null code falls through every branch and
		// yields an empty string instead of throwing.
		return "0".equals(code) ? "签约" : ("1".equals(code) ? "未签约"
				: ("2".equals(code) ? "已解约" : ("3".equals(code) ? "授信终止"
						: ("4".equals(code) ? "授信止付" : ""))));
	}
}
