/*
 * Response bean that adds to BaseRespondBean's fields a single account balance as a float, 0 until
 * set.
 */
package com.solrefen.bean;

public class VirtualAccountResponBean extends BaseRespondBean {

	private float accountBal;

	public float getAccountBal() {
		return accountBal;
	}

	public void setAccountBal(float accountBal) {
		this.accountBal = accountBal;
	}

}
