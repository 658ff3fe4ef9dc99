package com.gallalin.info;

/**
 * 云卡信息bean
 */

public class CloudCardBean {
	/**
	 * 云卡卡号
	 */
	private String mCloudCard;
	/**
	 * 实体卡卡号
	 */
	private String mRealCard;
	/**
	 * 创建日期
	 */
	private String mCreatDate;
	/**
	 * 注销日期
	 */
	private String mCancleDate;

	/**
	 * Leaves all four fields null.
	 */
	public CloudCardBean() {

	}

	/**
	 * Arguments are ordered virtual card, physical card, creation date, cancel date. Dates are
	 * kept as the given strings with no format check.
	 */
	public CloudCardBean(String cloudCard, String realCard, String creatDate,
			String cancleDate) {
		this.mCloudCard = cloudCard;
		this.mCreatDate = creatDate;
		this.mRealCard = realCard;
		this.mCancleDate = cancleDate;
	}

	/**
	 * @return the mCloudCard
	 */
	public String getmCloudCard() {
		return mCloudCard;
	}

	/**
	 * @param mCloudCard
	 *            the mCloudCard to set
	 */
	public void setmCloudCard(String mCloudCard) {
		this.mCloudCard = mCloudCard;
	}

	/**
	 * @return the mRealCard
	 */
	public String getmRealCard() {
		return mRealCard;
	}

	/**
	 * @param mRealCard
	 *            the mRealCard to set
	 */
	public void setmRealCard(String mRealCard) {
		this.mRealCard = mRealCard;
	}

	/**
	 * @return the mCreatDate
	 */
	public String getmCreatDate() {
		return mCreatDate;
	}

	/**
	 * @param mCreatDate
	 *            the mCreatDate to set
	 */
	public void setmCreatDate(String mCreatDate) {
		this.mCreatDate = mCreatDate;
	}

	/**
	 * @return the mCancleDate
	 */
	public String getmCancleDate() {
		return mCancleDate;
	}

	/**
	 * @param mCancleDate
	 *            the mCancleDate to set
	 */
	public void setmCancleDate(String mCancleDate) {
		this.mCancleDate = mCancleDate;
	}
}
