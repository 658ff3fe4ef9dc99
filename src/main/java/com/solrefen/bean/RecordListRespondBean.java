/*
 * Response bean that adds to BaseRespondBean's fields a list of Record entries, stored and
 * returned as the same list object.
 */
package com.solrefen.bean;

import com.solrefen.entity.Record;

import java.util.List;

public class RecordListRespondBean extends BaseRespondBean {
	private List<Record> rec;
	
	//getter & setter
	public List<Record> getRec() {
		return rec;
	}

	public void setRec(List<Record> rec) {
		this.rec = rec;
	}

}
