/*
 * Holds the string constants used with the sdtk request classes: a message ID per mobile-banking
 * operation, a transaction code (trxCode) per operation, and log operation type codes. The class
 * has no methods. Every member is a public static final String compile-time constant, so the
 * compiler copies the value into each class that uses it, and changing one means recompiling those
 * classes. Transaction codes come in two forms: six-digit strings such as 012013, and labels of
 * the form trxCodeNN. The two cross-bank message constants are named MESSAGE_KUAHANG_* without the
 * ID_ part, so searches for MESSAGE_ID_ will miss them.
 */
package com.gallalin.sdtk;

/**
 * sdtk入参常量类 
 */
public class ConstantMessage {

	/** 借记卡/准贷记卡余额查询(手机银行) */
	public static final String MESSAGE_ID_BALANCE_QUERY = "XYqIDtJYRReIxrSFnbSb";
	
	/** 客户账户验证 */	
	public static final String MESSAGE_ID_CHECK_ACCOUNT = "hpOiQNjVsAZMawfDekTu";
	
	/** 借记卡转账(手机银行) */
	public static final String MESSAGE_ID_TRANSFER = "EXwVwOAoNFUOyzenDGxA";
	
	/** 跨行转账手续费 */
	public static final String MESSAGE_KUAHANG_CHARGEFEE = "iTpDDctlZeGJKRVULvwe";
	
	/** 跨行转账 */
	public static final String MESSAGE_KUAHANG_TRANSFER = "JlBUWpRvCSwoyREpFwyC";
	
	/** 借记卡/准贷记卡对账单查询(手机银行) - 交易明细查询 */
	public static final String MESSAGE_ID_TRANSACTION_DETAIL = "FmrpFwuTrnyJMbItKDjr";
	
	/** 借记卡/准贷记卡对账单查询(手机银行) - 还款明细查询 */
	public static final String MESSAGE_ID_PAY_DETAIL = "vHDVamgyOmBMccWksAvQ";
	
	/** 信用卡历史明细查询(手机银行) */
	public static final String MESSAGE_ID_CREDIT_DETAIL = "yNfhkewYdPErQWpPwWxt";
	
	/** 单笔贷款查询(手机银行) */
	public static final String MESSAGE_ID_SINGLE_LOAN = "icuqpWGecbEBrnDWhSbo";
	
	/** 批量贷款查询(手机银行) */
	public static final String MESSAGE_ID_MULTI_LOAN = "QnrcKKydAfOeYWqXBrqn";
	
	/** 借记卡信息查询(手机银行)  */
	public static final String MESSAGE_ID_CARD_INFO = "qunJewaPttozVTpTwoxy";
	
	/** 卡激活(手机银行)  */
	public static final String MESSAGE_ID_ACTIVE_CARD = "GgCXNiBfAkMYwxlHXseP";
	
	/** 借记卡挂失(手机银行)  */
	public static final String MESSAGE_ID_REPORT_LOSS = "HOVbUcAXhKnMfJcERTYT";
	
	/** 借记卡解挂(手机银行)  */
	public static final String MESSAGE_ID_REPORT_LOSS_CANCEL = "SWGISlWzMmGDdyGoYjFt";
	
	/** 借记卡手机银行密码修改(手机银行)  */
	public static final String MESSAGE_ID_CHANGE_PASSWORD = "MfnIuxOAvaFmWtFtCqyH";
	
	/** 银行卡校验(手机银行)  */
	public static final String MESSAGE_ID_HAS_CARD = "ppKGxeoWjRFpFWPBYDwV";
	
	/** trxCode常量*/
	
	/** 余额查询 */
	public static final String TRX_CODE_BALANCE_QUERY = "trxCode13";
	
	/** 非我行账号转账(手机银行) */
	public static final String TRX_KUAHANG_TRANSFER = "012014";
	
	/** 交行转账/他行转账(手机银行) */
	public static final String TRX_CODE_TRANSFER = "012013";
	
	/** 付款(手机银行) */
	public static final String TRX_CODE_PAY = "012012";
	
	/** 交易明细查询  */
	public static final String TRX_CODE_TRANSACTION_DETAIL = "012005";
	
	/** 账户信息查询  */
	public static final String TRX_CODE_CARD_INFO = "012003";
	
	/** 账号验证  */
	public static final String TRX_CODE_CHECK_ACCOUNT = "trxCode12";
	
	/** 对账单还款明细查询(手机银行) */
	public static final String TRX_CODE_PAY_DETAIL = "012006";
	
	/** 信用卡历史明细查询(手机银行) */
	public static final String TRX_CODE_CREDIT_DETAIL = "012007";
	
	/** 单笔贷款查询(手机银行) */
	public static final String TRX_CODE_SINGLE_LOAN = "012004";
	
	/** 批量贷款查询(手机银行) */
	public static final String TRX_CODE_MULTI_LOAN = "012004";
	
	/** 卡激活(手机银行)  */
	public static final String TRX_CODE_ACTIVE_CARD = "012008";
	
	/** 借记卡挂失(手机银行)  */
	public static final String TRX_CODE_REPORT_LOSS = "012009";
	
	/** 借记卡解挂(手机银行)  */
	public static final String TRX_CODE_REPORT_LOSS_CANCEL = "012010";

	/** 借记卡手机银行密码修改(手机银行)  */
	public static final String TRX_CODE_CHANGE_PASSWORD = "012011";
	
	/** 银行卡校验(手机银行)  */
	public static final String TRX_CODE_HAS_CARD = "trxCode11";
	
	
	/** 日志类型常量*/
	
	/** 
	 * 日志类型（logOpType）：
	 *  查询 LOG_OP_TYPE_QUERY = "4";
	 *	转账 LOG_OP_TYPE_ALTER = "12";
	 *	登录 LOG_OP_TYPE_LOGIN = "13";
	 *	登出 LOG_OP_TYPE_LOGOUT = "14";
	 * 	创建 LOG_OP_TYPE_CREATE = "16";
	 * 	删除 LOG_OP_TYPE_DELETE = "3";
	 */
	public static final String LOG_OP_TYPE_QUERY = "4";
	/**
	 * The log codes do not follow the order of their meanings: delete is 3, query is 4, and alter
	 * through create run from 12 to 16, with 15 not assigned here. They are plain strings, so
	 * compare them with equals rather than == when the other value is built at runtime.
	 */
	public static final String LOG_OP_TYPE_ALTER = "12";
	public static final String LOG_OP_TYPE_LOGIN = "13";
	public static final String LOG_OP_TYPE_LOGOUT = "14";
	public static final String LOG_OP_TYPE_CREATE = "16";
	public static final String LOG_OP_TYPE_DELETE = "3";	
}
