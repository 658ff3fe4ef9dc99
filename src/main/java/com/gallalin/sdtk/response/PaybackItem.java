/*
 * Builds a PaybackItem from one repayment record map, and ResponsePaybackListInfo calls getInfo
 * for each list entry. The card number and DebitNo are copied as received. TxnDate goes through
 * DateUtil.parseDateStr, TxnTime through DateUtil.formatTime with an input and an output pattern,
 * and every amount field through Common.amountFormat. The finished object is logged field by field
 * before it is returned.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 还款信息
 * 
 */
public class PaybackItem {
	/**
	 * 还款本金
	 */
	public String BackTxnAmt;
	/**
	 * 还款利息
	 */
	public String YearAmt;
	/**
	 * 扣税金额
	 */
	public String BackStamptax;
	/**
	 * 合计还款金额
	 */
	public String Interest_Amt;
	/**
	 * 剩余本金
	 */
	public String PayBalAmt;
	/**
	 * 剩余利息
	 */
	public String PayInterestAmt;
	/**
	 * 当前借据号
	 */
	public String DebitNo;
	/**
	 * The five Unpay fields are filled from map keys with the same names, each through
	 * Common.amountFormat.
	 */
	public String UnpayCapital;
	public String UnpayInterests;
	public String UnpayPunTotal;
	public String UnpayStamptax;
	public String UnpayYearAmt;

	/**
	 * 交易日期
	 */
	public String TxnDate;
	/**
	 * 交易时间
	 */
	public String TxnTime;


	/**
	 * 契约卡号
	 */
	public String cardNo;

	/**
	 * 根据Map获取对象
	 * 
	 * @param item 还款信息Map
	 * @return 还款信息对象
	 */
	public final static PaybackItem getInfo(HashMap<String, String> item) {
		// A fresh object is created per call, so nothing is shared between records.
		PaybackItem info = new PaybackItem();
		String cardNo = item.get("cardNo");
		info.cardNo = cardNo;

		String TxnDate = item.get("TxnDate");
		info.TxnDate = DateUtil.parseDateStr(TxnDate);

		String TxnTime = item.get("TxnTime");
		// The pattern pair is passed straight to DateUtil.formatTime, so the stored text depends
		// on how that helper reads "HHMMSS" and writes "HH:MM:SS".
		info.TxnTime = DateUtil.formatTime(TxnTime, "HHMMSS", "HH:MM:SS");

		String DebitNo = item.get("DebitNo");
		info.DebitNo = DebitNo;


		// From here on every value is an amount, and a missing key gives Common.amountFormat a
		// null argument.
		String BackTxnAmt = item.get("BackTxnAmt");
		info.BackTxnAmt = Common.amountFormat(BackTxnAmt);

		String YearAmt = item.get("YearAmt");
		info.YearAmt = Common.amountFormat(YearAmt);

		String BackStamptax = item.get("BackStamptax");
		info.BackStamptax = Common.amountFormat(BackStamptax);

		String Interest_Amt = item.get("Interest_Amt");
		info.Interest_Amt = Common.amountFormat(Interest_Amt);

		String PayBalAmt = item.get("PayBalAmt");
		info.PayBalAmt = Common.amountFormat(PayBalAmt);

		String PayInterestAmt = item.get("PayInterestAmt");
		info.PayInterestAmt = Common.amountFormat(PayInterestAmt);

		String UnpayCapital = item.get("UnpayCapital");
		info.UnpayCapital = Common.amountFormat(UnpayCapital);

		String UnpayInterests = item.get("UnpayInterests");
		info.UnpayInterests = Common.amountFormat(UnpayInterests);

		String UnpayPunTotal = item.get("UnpayPunTotal");
		info.UnpayPunTotal = Common.amountFormat(UnpayPunTotal);

		String UnpayStamptax = item.get("UnpayStamptax");
		info.UnpayStamptax = Common.amountFormat(UnpayStamptax);

		String UnpayYearAmt = item.get("UnpayYearAmt");
		info.UnpayYearAmt = Common.amountFormat(UnpayYearAmt);

		// Logging comes after all conversions, so the log shows the formatted values that callers
		// receive.
		Common.log("****** PaybackItem Start ******");
		Common.log("cardNo = " + info.cardNo);
		Common.log("TxnDate = " + info.TxnDate);
		Common.log("TxnTime = " + info.TxnTime);
		Common.log("BackTxnAmt = " + info.BackTxnAmt);
		Common.log("YearAmt = " + info.YearAmt);
		Common.log("BackStamptax = " + info.BackStamptax);
		Common.log("Interest_Amt = " + info.Interest_Amt);
		Common.log("PayBalAmt = " + info.PayBalAmt);
		Common.log("PayInterestAmt = " + info.PayInterestAmt);
		Common.log("DebitNo = " + info.DebitNo);
		Common.log("UnpayCapital = " + info.UnpayCapital);
		Common.log("UnpayInterests = " + info.UnpayInterests);
		Common.log("UnpayPunTotal = " + info.UnpayPunTotal);
		Common.log("UnpayStamptax = " + info.UnpayStamptax);
		Common.log("UnpayYearAmt = " + info.UnpayYearAmt);
		Common.log("****** PaybackItem End ******");

		return info;
	}
}
