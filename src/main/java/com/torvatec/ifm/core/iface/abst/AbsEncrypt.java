package com.torvatec.ifm.core.iface.abst;

import com.torvatec.ifm.core.iface.IEncrypt;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * 加解密基类：默认密钥与字符集
 */
public abstract class AbsEncrypt implements IEncrypt {

	/**
	 * AES默认密钥（16字节，AES-128）
	 */
	protected static final byte[] DEFAULT_AES_KEY = "iFinMobileAESKey".getBytes();

	/**
	 * PBE默认盐值（PBEWITHMD5andDES要求8字节）
	 */
	protected static final byte[] DEFAULT_PBE_SALT = "iFinSalt".getBytes();

	/**
	 * RSA默认公钥，由EncryptUtil.setRSAPublicKey设置
	 */
	public static RSAPublicKey DEFAULT_RSA_PUBLIC_KEY = null;

	/**
	 * RSA默认私钥，客户端不持有私钥
	 */
	public static RSAPrivateKey DEFAULT_RSA_PRIVATE_KEY = null;

	/**
	 * 明文字符集
	 */
	public String getEncCodeing() {
		return "UTF-8";
	}
}
