/*
 * Plain data holder for one electronic coupon: its number, its amount and its validity. All three
 * are kept as strings, so nothing here parses the amount or the validity value or checks their
 * format; callers get back exactly what was set.
 */
package com.solrefen.bean;

public class Coupons {
	private String electronicCouponsNo;
	private String electronicCouponsAmt;
	private String electronicCouponsAmtValidity;

	public String getElectronicCouponsNo() {
		return electronicCouponsNo;
	}

	public void setElectronicCouponsNo(String electronicCouponsNo) {
		this.electronicCouponsNo = electronicCouponsNo;
	}

	public String getElectronicCouponsAmt() {
		return electronicCouponsAmt;
	}

	public void setElectronicCouponsAmt(String electronicCouponsAmt) {
		this.electronicCouponsAmt = electronicCouponsAmt;
	}

	public String getElectronicCouponsAmtValidity() {
		return electronicCouponsAmtValidity;
	}

	public void setElectronicCouponsAmtValidity(String electronicCouponsAmtValidity) {
		this.electronicCouponsAmtValidity = electronicCouponsAmtValidity;
	}
}
