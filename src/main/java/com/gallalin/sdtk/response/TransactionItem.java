/*
 * Turns one transaction record, delivered as a string-keyed map, into a TransactionItem whose
 * public fields mirror the map keys, then logs every field. Most values are copied as they are.
 * The time and amount go through the formatting helpers, and the source card number falls back to
 * the account card number.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class TransactionItem {
	
	// 卡号
	public String cardNo;
	//交易时间
	public String transferTime;
	//币种
	public String currencyType;
	//交易金额
	public String transferSum;
	//交易类型
	public String TransName;
	//交易渠道
	public String TxnChl;
	//对方账号
	public String OppAccNum;
	//对方账户姓名
	public String OppName;
	//交易卡号，适用于信用卡还款时显示来自哪张卡
	public String TRANSCARDNO;
	//摘要
	public String Summary;
	//机构代码
	public String OrgCode;
	//操作员号
	public String OprId;
	//冲正标志
	public String CancelFlag;
	//交易流水号
	public String SeqSsn;
	
	/**
	 * Each call builds a new item. A key absent from the map leaves its directly copied field
	 * null, because HashMap.get returns null for it.
	 */
	public static final TransactionItem getInfo(HashMap<String, String> map){
		
		TransactionItem info = new TransactionItem();
		
		info.cardNo = map.get("cardNo");
		info.transferTime = DateUtil.formatTime(map.get("transferTime"));
		info.currencyType = map.get("currencyType");
		
		String strTransferSum = map.get("transferSum");
		
		// The raw amount string is passed through Common.amountFormat, so transferSum holds the
		// formatted text rather than the map value.
		info.transferSum = Common.amountFormat(strTransferSum);
		
		info.TransName = map.get("TransName");
		info.TxnChl = map.get("TxnChl");
		info.OppAccNum = map.get("OppAccNum");
		info.OppName = map.get("OppName");
		
		// When StringUtil.isNotBlank rejects TRANSCARDNO, the account card number is used instead.
		// For example, TRANSCARDNO "" with cardNo "X1" gives "X1", so this field is filled even
		// for records without a separate source card.
		info.TRANSCARDNO = StringUtil.isNotBlank(map.get("TRANSCARDNO")) ? map.get("TRANSCARDNO") : map.get("cardNo");
		
		info.Summary = map.get("Summary");
		info.OrgCode = map.get("OrgCode");
		info.OprId = map.get("OprId");
		info.CancelFlag = map.get("CancelFlag");
		info.SeqSsn = map.get("SeqSsn");
		
		// Logs the converted values rather than the raw map entries, so the time and amount appear
		// in their formatted form.
		Common.log("****** TransactionItem Start ******");
		Common.log("cardNo = " + info.cardNo);
		Common.log("transferTime = " + info.transferTime);
		Common.log("currencyType = " + info.currencyType);
		Common.log("transferSum = " + info.transferSum);
		Common.log("TransName = " + info.TransName);
		Common.log("TxnChl = " + info.TxnChl);
		Common.log("OppAccNum = " + info.OppAccNum);
		Common.log("OppName = " + info.OppName);
		Common.log("TRANSCARDNO = " + info.TRANSCARDNO);
		Common.log("Summary = " + info.Summary);
		Common.log("OrgCode = " + info.OrgCode);
		Common.log("OprId = " + info.OprId);
		Common.log("CancelFlag = " + info.CancelFlag);
		Common.log("SeqSsn = " + info.SeqSsn);
		Common.log("****** TransactionItem End ******");
		
		return info;
	}

}
