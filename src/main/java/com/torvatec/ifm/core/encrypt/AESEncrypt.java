package com.torvatec.ifm.core.encrypt;

import org.bouncycastle.util.encoders.Hex;

/**
 * 功能：AES加解密，算法同AESJCEEncrypt（AES/CBC/PKCS7Padding，向量即密钥），
 * 另提供以Base64表示密文的加解密。
 * <p/>
 */
public class AESEncrypt extends AESJCEEncrypt {
	private static AESEncrypt aesEncrypt = null;

	public static AESEncrypt getInstance() {
		if (aesEncrypt == null) {
			// 注册BC算法提供者
			AESJCEEncrypt.getInstance();
			aesEncrypt = new AESEncrypt();
		}
		return aesEncrypt;
	}

	/**
	 * 加密，密文为Base64
	 */
	public String encryptWithBase64(String content, byte[] key) throws Exception {
		return Base64.encodeBase64String(Hex.decode(encrypt(content, key)));
	}

	/**
	 * 解密Base64密文
	 */
	public String decryptWithBase64(String content, byte[] key) throws Exception {
		return decrypt(Hex.toHexString(Base64.decodeBase64(content)), key);
	}

	@Override
	public String getEncryptName() {
		return EncryptUtil.EncryptType.AES.name();
	}
}
