/*
 * Stand-in for the vendor security library cn.com.cmbc.mbank.security (AESSecurity): AES with a
 * 16-character text key, the same scheme as the wallet's AESEncrypt and the wallet server replacement:
 * AES/CBC/PKCS5Padding, key = IV = the key's UTF-8 bytes, UTF-8 text, Base64 without line breaks.
 */
package cn.com.cmbc.mbank.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESSecurity {

	public static String encrypt(String content, String key) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String content, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(content)),
				StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
		return cipher;
	}
}
