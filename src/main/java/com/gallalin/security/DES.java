/*
 * Wraps single-key DES in CBC mode without padding for encryption and decryption. Each call builds
 * a fresh Cipher from the key bytes and initialization vector. Errors print a stack trace and
 * return null.
 */
package com.gallalin.security;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {
	
	/**
	 * With NoPadding the input length must be a multiple of 8 bytes and the IV must be 8 bytes.
	 * Otherwise init or doFinal throws and the methods return null.
	 */
	public static final String DES_ALGORITHM = "DES/CBC/NoPadding";

	public static final byte[] encryptCBC(byte[] data, byte[] keyData, byte[] iv) {
		Cipher cipher = null;
		byte[] encryptData = null;
		try {
			cipher = Cipher.getInstance(DES_ALGORITHM);
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			SecretKey key = new SecretKeySpec(keyData, "DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			encryptData = cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptData;
	}
	
	public static final byte[] decryptCBC(byte[] encryptData, byte[] keyData, byte[] iv) {
		Cipher cipher = null;
		byte[] data = null;
		try {
			cipher = Cipher.getInstance(DES_ALGORITHM);
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
			SecretKey key = new SecretKeySpec(keyData, "DES");
			cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			data = cipher.doFinal(encryptData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
