/*
 * Plain data holder for a member card, linking a customer number, the developer's member and
 * merchant numbers, the card number and the merchant name. All fields are strings that stay null
 * until set.
 */
package com.solrefen.bean;

public class MemberCard {

	private String custNo; // 客户号
	private String appUserNo; // 开发商会员号
	private String custCardNm; // 会员卡号
	private String appMchtNo; // 开发商商户号
	private String mchtNm; // 商户名称

	// 无参构造
	public MemberCard() {
		super();
	}

	// 有参构造
	public MemberCard(String custNo, String appUserNo,
			String custCardNm, String appMchtNo, String mchtNm) {
		super();

		this.appMchtNo = appMchtNo;
		this.appUserNo = appUserNo;
		this.custNo = custNo;
		this.custCardNm = custCardNm;
		this.mchtNm = mchtNm;

	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public String getAppUserNo() {
		return appUserNo;
	}

	public void setAppUserNo(String appUserNo) {
		this.appUserNo = appUserNo;
	}

	public String getCustCardNm() {
		return custCardNm;
	}

	public void setCustCardNm(String custCardNm) {
		this.custCardNm = custCardNm;
	}

	public String getAppMchtNo() {
		return appMchtNo;
	}

	public void setAppMchtNo(String appMchtNo) {
		this.appMchtNo = appMchtNo;
	}

	public String getMchtNm() {
		return mchtNm;
	}

	public void setMchtNm(String mchtNm) {
		this.mchtNm = mchtNm;
	}

}
