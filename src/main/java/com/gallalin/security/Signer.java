/*
 * Produces and checks RSA signatures through java.security.Signature, creating a new Signature
 * object on each call. The two signing methods differ in digest: signMD5 hashes its input with
 * MD5, and sign hashes nothing. verify checks SHA1withRSA signatures, so a signature passes only
 * if it was made with that algorithm. Failures are logged and give null or false.
 */
package com.gallalin.security;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class Signer {
	
	public static byte[] signMD5(byte[] md5bytes, PrivateKey privateKey) {
		byte[] dataSigned = null;
		try {
			// MD5withRSA hashes the bytes it is given, so md5bytes is treated as the message
			// itself.
			Signature signet = Signature.getInstance("MD5withRSA");
			signet.initSign(privateKey);
			signet.update(md5bytes);
			dataSigned = signet.sign();
		} catch (InvalidKeyException ike) {
			ike.printStackTrace();
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (SignatureException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataSigned;
	}
	
	/**
	 * 签名
	 * @param data
	 * @param privateKey
	 * @return
	 */
	public static final byte[] sign(byte[] data, PrivateKey privateKey) {
		byte[] dataSigned = null;
		try {
			// With no digest, the data is PKCS#1-padded and signed directly, so it must be at most
			// the key's byte length minus 11.
			Signature signature = Signature.getInstance("NoneWithRSA");
			signature.initSign(privateKey);
			signature.update(data);
			dataSigned = signature.sign();
		} catch (Exception e) {
			Log.d("Test", "Sign Exception = " + e.toString());
		}
		return dataSigned;
	}

	/**
	 * 签名验证
	 * @param encryptData
	 * @param publicKey
	 * @param signedData
	 * @return
	 */
	public static final boolean verify(byte[] encryptData, PublicKey publicKey, byte[] signedData) {
		boolean isPassed = false;
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");// 实例化Signature
			signature.initVerify(publicKey);// 初始化验证
			signature.update(encryptData);// 更新数据
			// A signature that does not match returns false. Malformed input or a wrong key type
			// throws and also ends as false.
			isPassed = signature.verify(signedData);
		} catch (Exception e) {
			Log.d("Test", "verify Exception = " + e.toString());
		}
		return isPassed;
	}

}
