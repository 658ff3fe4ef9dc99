package com.torvatec.ifm.core.process.bean;

import com.torvatec.ifm.core.iface.IEncrypt;

/**
 * 一次报文加密的过程数据：原报文、所用算法、盐值及其密文
 */
public class CoreBean {

	private String oldMsg;

	private String encryptMsg;

	private IEncrypt arithEncrypt;

	private String encryptArithName;

	private String salt;

	private byte[] saltByte;

	private String encryptSalt;

	public String getOldMsg() {
		return oldMsg;
	}

	public void setOldMsg(String oldMsg) {
		this.oldMsg = oldMsg;
	}

	public String getEncryptMsg() {
		return encryptMsg;
	}

	public void setEncryptMsg(String encryptMsg) {
		this.encryptMsg = encryptMsg;
	}

	public IEncrypt getArithEncrypt() {
		return arithEncrypt;
	}

	public void setArithEncrypt(IEncrypt arithEncrypt) {
		this.arithEncrypt = arithEncrypt;
	}

	public String getEncryptArithName() {
		return encryptArithName;
	}

	public void setEncryptArithName(String encryptArithName) {
		this.encryptArithName = encryptArithName;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public byte[] getSaltByte() {
		return saltByte;
	}

	public void setSaltByte(byte[] saltByte) {
		this.saltByte = saltByte;
	}

	public String getEncryptSalt() {
		return encryptSalt;
	}

	public void setEncryptSalt(String encryptSalt) {
		this.encryptSalt = encryptSalt;
	}
}
