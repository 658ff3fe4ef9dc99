/*
 * Encrypts bytes with an RSA public key given as modulus and exponent, using Bouncy Castle's RSA
 * engine with PKCS#1 v1.5 padding. The two overload families differ only in how the key numbers
 * arrive: as byte arrays read as unsigned big-endian magnitudes, or as decimal strings. The public
 * encrypt methods use a single block when the data is at most ByteManager.BLOCK_SIZE bytes.
 * Otherwise they have ByteManager split the data, encrypt each piece separately and join the
 * results.
 */
package com.gallalin.security;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class RSA_BC {

	/**
	 * 公钥加密
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	private static final byte[] encryptPublicKey(byte[] data, byte[] modulusData, byte[] exponentData) {
		byte[] encryptData = null;
		try {
			// Signum 1 makes the bytes unsigned. For example, a single byte 0x80 gives 128, where
			// the signed reading would give -128.
			BigInteger modulus = new BigInteger(1, modulusData);
			BigInteger exponent = new BigInteger(1, exponentData);
			RSAKeyParameters pubKey = new RSAKeyParameters(false, modulus, exponent);
			AsymmetricBlockCipher rsaCiph = new RSAEngine();
			AsymmetricBlockCipher rsaCiph1 = new PKCS1Encoding(rsaCiph);
			// true selects encryption. With a public key, PKCS1Encoding applies random type-2
			// padding, so equal input gives different output on each call.
			rsaCiph1.init(true, pubKey);
			// The whole array is one block, so it must fit within the key length minus 11 bytes of
			// padding. Otherwise processBlock throws, the empty catch swallows it, and null is
			// returned.
			encryptData = rsaCiph1.processBlock(data, 0, data.length);
		} catch (Exception e) {
		} 
		return encryptData;
	}
	
	/**
	 * 公钥加密(超100字节)
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	private static final byte[] encryptBigDataPublicKey(byte[] data, byte[] modulusData, byte[] exponentData){
		byte[][] splitedData = ByteManager.spliteByteArray(data);
		byte[][] encryptSplited = new byte[splitedData.length][];
		for (int i = 0; i < splitedData.length; ++i) {
			// Each piece is encrypted independently with its own fresh padding, producing one
			// ciphertext per piece to be joined.
			encryptSplited[i] = encryptPublicKey(splitedData[i], modulusData, exponentData);
		}
		return ByteManager.getIntegrationBytes(encryptSplited);
	}
	
	/**
	 * 公钥加密（包含100字节以下数据或超100字节数据）
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	public static final byte[] encrypt(byte[] data, byte[] modulusData, byte[] exponentData) {
		byte[] encryptData = null;
		// For example, data exactly BLOCK_SIZE bytes long still takes the single-block path, while
		// one byte more goes through splitting.
		if (data.length <= ByteManager.BLOCK_SIZE) {
			encryptData = encryptPublicKey(data, modulusData, exponentData);
		} else {
			encryptData = encryptBigDataPublicKey(data, modulusData, exponentData);
		}
		return encryptData;
	}
	
	/**
	 * 公钥加密
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	private static final byte[] encryptPublicKey(byte[] data, String modulusData, String exponentData) {
		byte[] encryptData = null;
		try {
			// The strings are parsed as base-10 numbers. Hex text or surrounding spaces throw
			// NumberFormatException, which is swallowed below and gives null.
			BigInteger modulus = new BigInteger(modulusData);
			BigInteger exponent = new BigInteger(exponentData);
			RSAKeyParameters pubKey = new RSAKeyParameters(false, modulus, exponent);
			AsymmetricBlockCipher rsaCiph = new RSAEngine();
			AsymmetricBlockCipher rsaCiph1 = new PKCS1Encoding(rsaCiph);
			rsaCiph1.init(true, pubKey);
			encryptData = rsaCiph1.processBlock(data, 0, data.length);
		} catch (Exception e) {
		} 
		return encryptData;
	}
	
	/**
	 * 公钥加密(超100字节)
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	private static final byte[] encryptBigDataPublicKey(byte[] data,
			String modulusData, String exponentData){
		byte[][] splitedData = ByteManager.spliteByteArray(data);
		byte[][] encryptSplited = new byte[splitedData.length][];
		for (int i = 0; i < splitedData.length; ++i) {
			encryptSplited[i] = encryptPublicKey(splitedData[i], modulusData, exponentData);
		}
		return ByteManager.getIntegrationBytes(encryptSplited);
	}
	
	/**
	 * 公钥加密（包含100字节以下数据或超100字节数据）
	 * @param data 待加密数据
	 * @param modulusData 公钥模
	 * @param exponentData 公钥指数
	 * @return
	 */
	public static final byte[] encrypt(byte[] data, String modulusData, String exponentData) {
		byte[] encryptData = null;
		if (data.length <= ByteManager.BLOCK_SIZE) {
			encryptData = encryptPublicKey(data, modulusData, exponentData);
		} else {
			encryptData = encryptBigDataPublicKey(data, modulusData, exponentData);
		}
		return encryptData;
	}
	
}
