/*
 * Holds one message as string fields set and read through accessors; nothing is parsed or checked,
 * so price and the read flag stay in whatever text form the caller supplies.
 */
package com.solrefen.entity;

/**
 * 消息 (mes 为消息类型 msgType).
 */
public class Mymessage {
	private String msgId;
	private String typesof;
	private String mes;
	private String price;
	private String date;
	private String read;
	private String uuid;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTypesof() {
		return typesof;
	}

	public void setTypesof(String typesof) {
		this.typesof = typesof;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getUuid() {
		// No setter or constructor assigns uuid, so this returns null.
		return uuid;
	}
}
