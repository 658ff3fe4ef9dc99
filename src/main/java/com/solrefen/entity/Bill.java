/*
 * Holds one bill entry as strings: transaction code, type, refund flag, system date and time,
 * amount, serial number and state, set and read through accessors.
 */
package com.solrefen.entity;

/**
 * 账单条目.
 */
public class Bill {
	private String txnCode;
	private String txnType;
	/**
	 * A string flag, not a boolean; no value is checked.
	 */
	private String isRefund;
	private String sysDate;
	private String sysTime;
	/**
	 * Kept as the unparsed text given; any number formatting is left to readers.
	 */
	private String txnAmt;
	private String txnSsn;
	private String txnStat;

	public void setTxnCode(String txnCode) {
		this.txnCode = txnCode;
	}

	public String getTxnType() {
		return txnType;
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
	}

	public String getIsRefund() {
		return isRefund;
	}

	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getTxnSsn() {
		return txnSsn;
	}

	public void setTxnSsn(String txnSsn) {
		this.txnSsn = txnSsn;
	}

	public String getTxnStat() {
		return txnStat;
	}

	public void setTxnStat(String txnStat) {
		this.txnStat = txnStat;
	}
}
