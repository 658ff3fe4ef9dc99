/*
 * Holds the string codes that label kinds of bills and payments, such as refund, recharge,
 * transfer, scan payment, red packet, withdrawal and card payments.
 */
package com.solrefen.constants;

/**
 * Each code is a public static String; two different codes both carry the credit card payment
 * label.
 */
public class SolreFenServiceConstant {
	
	/** 退款*/
	public static String BILLSTATUS_REFUND = "620022";
	/** 充值*/
	public static String BILLSTATUS_RECHARGE = "610095";
	/** 转账*/
	public static String BILLSTATUS_TRANSFER_ACCOUNTS = "610094";
	/** 扫码*/
	public static String BILLSTATUS_SCAN_PAY = "620043";
	/** 红包*/
	public static String BILLSTATUS_RED_PACKET = "620023";
	/** 提现*/
    public static String WITHDRAW = "610009";
    /** 信用卡付款*/
    public static String CREDIT_CARD_PAYMENT = "610021";
    /** 信用卡付款*/
    public static String CREDIT_CARD_PAYMENT_TWO = "620021";
    /** 借记卡商户支付*/
  	public static String PAYMENT = "620012";
  	/** 扫码支付*/
  	public static String SCAN_CODE_PAYMENT = "620011";
  	/** 统一支付接口*/
  	public static String payment = "620048";
}
