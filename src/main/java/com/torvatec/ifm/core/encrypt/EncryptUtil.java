package com.torvatec.ifm.core.encrypt;

import com.torvatec.ifm.core.iface.IEncrypt;
import com.torvatec.ifm.core.iface.abst.AbsEncrypt;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * 加密工具：按算法取加密器，报文加密算法的随机选取，随机密钥
 */
public class EncryptUtil {

	public enum EncryptType {
		AES, AESJCE, BASE64, DESEDE, PBEMD5DES, RSA, RSABC
	}

	/**
	 * 报文可用的加密算法
	 */
	private static List<IEncrypt> messageEncrypts = new ArrayList<IEncrypt>();

	private static SecureRandom random = new SecureRandom();

	/**
	 * 按算法取加密器；框架未带BASE64、DESEDE的加密器，返回null
	 */
	public static IEncrypt getEncrypt(EncryptType type) {
		switch (type) {
		case AES:
			return AESEncrypt.getInstance();
		case AESJCE:
			return AESJCEEncrypt.getInstance();
		case PBEMD5DES:
			return PBEEncrypt.getInstance();
		case RSA:
			return RSAEncrypt.getInstance();
		case RSABC:
			return RSABCEncrypt.getInstance();
		default:
			return null;
		}
	}

	/**
	 * 按算法名或加密器类名取加密器
	 */
	public static IEncrypt getEncrypt(String name) {
		for (EncryptType type : EncryptType.values()) {
			IEncrypt encrypt = getEncrypt(type);
			if (encrypt != null && (type.name().equals(name) || encrypt.getClass().getName().equals(name))) {
				return encrypt;
			}
		}
		return null;
	}

	/**
	 * 设置RSA默认公钥
	 */
	public static void setRSAPublicKey(RSAPublicKey publicKey) {
		AbsEncrypt.DEFAULT_RSA_PUBLIC_KEY = publicKey;
	}

	/**
	 * 加入报文加密算法，null不加入
	 */
	public static void addMessageEncrypt(IEncrypt encrypt) {
		if (encrypt != null && !messageEncrypts.contains(encrypt)) {
			messageEncrypts.add(encrypt);
		}
	}

	/**
	 * 随机取一个报文加密算法，未加入任何算法时为null
	 */
	public static IEncrypt getRandomEncrypt() {
		if (messageEncrypts.isEmpty()) {
			return null;
		}
		return messageEncrypts.get(random.nextInt(messageEncrypts.size()));
	}

	/**
	 * 随机密钥，keyLen不大于0时为null
	 */
	public static byte[] getRandomKeyByte(int keyLen) {
		if (keyLen <= 0) {
			return null;
		}
		byte[] key = new byte[keyLen];
		random.nextBytes(key);
		return key;
	}
}
