package com.torvatec.ifm.core.iface;

/**
 * 加解密接口
 */
public interface IEncrypt {

	/**
	 * 用默认密钥加密
	 */
	public String encrypt(String content) throws Exception;

	/**
	 * 用默认密钥解密
	 */
	public String decrypt(String content) throws Exception;

	/**
	 * 用指定密钥加密（对称算法为byte[]，RSA为公钥对象）
	 */
	public String encrypt(String content, Object key) throws Exception;

	/**
	 * 用指定密钥解密
	 */
	public String decrypt(String content, Object key) throws Exception;

	/**
	 * 算法名，即EncryptUtil.EncryptType的名字
	 */
	public String getEncryptName();

	/**
	 * 随机密钥（盐值）的字节数，0表示不用随机密钥
	 */
	public int getKeyLen();
}
