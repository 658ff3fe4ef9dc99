/*
 * RSA with PKCS#1 v1.5 padding through a Bouncy Castle provider object, with Base64 ciphertext;
 * the one-argument methods encrypt with the inherited default public key and decrypt with the
 * default private key.
 */
package com.torvatec.ifm.core.encrypt;

import com.torvatec.ifm.core.iface.abst.AbsEncrypt;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 功能：加解密算法
 * <p/>
 */
public class RSABCEncrypt extends AbsEncrypt {
	private static RSABCEncrypt rsaEncrypt = null;

	private final String ALGORITHM = "RSA/None/PKCS1Padding";

	public static RSABCEncrypt getInstance() {
		if (rsaEncrypt == null) {
			rsaEncrypt = new RSABCEncrypt();
		}
		return rsaEncrypt;
	}

	@Override
	public String encrypt(String content) throws Exception {
		return encrypt(content, DEFAULT_RSA_PUBLIC_KEY);

	}

	@Override
	public String decrypt(String content) throws Exception {
		return decrypt(content, DEFAULT_RSA_PRIVATE_KEY);
	}

	@Override
	public String encrypt(String content, Object key) throws Exception {

		RSAPublicKey pubKey = (RSAPublicKey) key;

		// Passing a provider object means it need not be registered; a new one is built on every
		// call. The content bytes may be at most the modulus size minus 11.
		Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());//加密解密
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		byte[] b = cipher.doFinal(content.getBytes(getEncCodeing()));
		return Base64.encodeBase64String(b);
	}

	@Override
	public String decrypt(String content, Object key) throws Exception {
		// The key must be an RSAPrivateKey, or the cast throws ClassCastException.
		RSAPrivateKey privateKey = (RSAPrivateKey) key;

		Cipher cipher = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());

		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] b = cipher.doFinal(Base64.decodeBase64(content));
		return new String(b, getEncCodeing());
	}

	@Override
	public String getEncryptName() {
		return EncryptUtil.EncryptType.RSABC.name();
	}

	@Override
	public int getKeyLen() {

		// No fixed key length applies, so 0 is returned.
		return 0;
	}

}
