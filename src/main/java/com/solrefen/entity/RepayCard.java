/*
 * Repayment-card record whose five values are fixed by the constructor; only the card number and
 * card type can be read back.
 */
package com.solrefen.entity;

/**
 * 还款卡.
 */
public class RepayCard {
	private int bankLogo;
	private String bankName;
	private String customer;
	private String isLocalFlag;
	private String bankcardType;

	public RepayCard(int bankLogo, String bankName, String customer, String isLocalFlag,
			String bankcardType) {
		// No value is checked; nulls are kept as given.
		this.bankLogo = bankLogo;
		this.bankName = bankName;
		this.customer = customer;
		this.isLocalFlag = isLocalFlag;
		this.bankcardType = bankcardType;
	}

	/** 卡号 */
	public String getCustomer() {
		return customer;
	}

	/** 01 信用卡, 02 随贷通 */
	public String getBankcardType() {
		return bankcardType;
	}
}
