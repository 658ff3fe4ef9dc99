/*
 * Plain data holder for one red packet: claim code, packet number, status, amount, claimer and
 * claim time. All six are strings, so the amount and the time are kept as text and the status is
 * the raw code with nothing here checking it.
 */
package com.solrefen.bean;

public class RedInf {

	private String isCd; // 领取码
	private String redCd; // 红包编号
	private String redStat; // 红包状态：0、未领取 1、已领取 2、已过期
	private String redAmt; // 红包金额
	private String getUsrCd; // 领取人
	private String getTime; // 领取时间
	
	public String getIsCd() {
		return isCd;
	}

	public void setIsCd(String isCd) {
		this.isCd = isCd;
	}

	public String getRedCd() {
		return redCd;
	}

	public void setRedCd(String redCd) {
		this.redCd = redCd;
	}

	public String getRedStat() {
		return redStat;
	}

	public void setRedStat(String redStat) {
		this.redStat = redStat;
	}

	public String getRedAmt() {
		return redAmt;
	}

	public void setRedAmt(String redAmt) {
		this.redAmt = redAmt;
	}

	public String getGetUsrCd() {
		return getUsrCd;
	}

	public void setGetUsrCd(String getUsrCd) {
		this.getUsrCd = getUsrCd;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}
}
