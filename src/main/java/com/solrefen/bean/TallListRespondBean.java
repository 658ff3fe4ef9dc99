/*
 * Response bean carrying a list of Tally entries together with float totals for income and
 * expense. Totals that are never set stay at 0.
 */
package com.solrefen.bean;

import com.solrefen.entity.Tally;

import java.util.List;

public class TallListRespondBean extends BaseRespondBean {
	
	private List<Tally> rec;
	
	
	/**
	 * 收入总额
	 */
	private float totleIn;
	
	/**
	 * 支出总额
	 */
	private float totleOut;

	public float getTotleOut() {
		return totleOut;
	}

	public void setTotleOut(float totleOut) {
		this.totleOut = totleOut;
	}

	public float getTotleIn() {
		return totleIn;
	}

	public void setTotleIn(float totleIn) {
		this.totleIn = totleIn;
	}

	public List<Tally> getRec() {
		return rec;
	}

	public void setRec(List<Tally> rec) {
		this.rec = rec;
	}

}
