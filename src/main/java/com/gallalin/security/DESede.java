/*
 * encrypt and decrypt both go through doFinal, which builds a new Cipher on every call and turns
 * the raw key bytes into a DESede key via toKey. initKey supplies a fresh random key for each
 * message. Nothing is cached between calls, so the methods share no state.
 */
package com.gallalin.security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密：上送报文用每次新生成的24字节密钥加密（DESede/ECB/PKCS5Padding），
 * 密钥经insertBytes后以十六进制随报文上送，服务端按相同方式还原。
 */
public class DESede {

	public static final String KEY_ALGORITHM = "DESede";
	public static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

	/**
	 * 生成24字节的随机密钥
	 */
	public static byte[] initKey() throws Exception {
		KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
		// A key size of 168 gives a three-key DESede key whose encoded form is 24 bytes.
		kg.init(168);
		return kg.generateKey().getEncoded();
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	/**
	 * 上送前对密钥的处理，服务端须做相反处理；目前密钥原样上送
	 */
	public static byte[] insertBytes(byte[] key) {
		return key;
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		// The same key bytes must be given to decrypt as were used to encrypt; a wrong key fails
		// during decryption on the padding check or yields other bytes.
		cipher.init(mode, toKey(key));
		return cipher.doFinal(data);
	}

	// 16字节密钥按K1K2K1扩展为24字节
	private static Key toKey(byte[] key) {
		byte[] k = key;
		// Only a 16-byte key is expanded, by reusing its first 8 bytes as the third part. Any
		// other length goes to SecretKeySpec unchanged.
		if (key.length == 16) {
			k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
		}
		return new SecretKeySpec(k, KEY_ALGORITHM);
	}
}
