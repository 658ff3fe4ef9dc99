/*
 * AES in CBC mode with PKCS7 padding through the Bouncy Castle provider, turning text into
 * lowercase hex ciphertext and back. The key bytes, passed in or the inherited default, also serve
 * as the IV, so one key always gives the same ciphertext for the same text.
 */
package com.torvatec.ifm.core.encrypt;

import com.torvatec.ifm.core.iface.abst.AbsEncrypt;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * 功能：加解密
 * <p/>
 */
public class AESJCEEncrypt extends AbsEncrypt{
	private static AESJCEEncrypt aesEncrypt = null;
    private final String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS7Padding";
    private final String BOUNCYCASTLE_SIGN = "BC";

    
	/**
	 * The first call registers the Bouncy Castle provider that the "BC" lookups below need, so
	 * getInstance must run before any encrypt or decrypt.
	 */
	public static AESJCEEncrypt getInstance() {
		if (aesEncrypt == null) {
			aesEncrypt = new AESJCEEncrypt();
			Security.addProvider(new BouncyCastleProvider());
		}
		return aesEncrypt;
	}

    @Override
    public String encrypt(String content)throws Exception {
        return encrypt(content, null);
    }

    @Override
	public String decrypt(String content)throws Exception {
		return  decrypt(content,null);
	}

	@Override
	public String encrypt(String content,Object key)throws Exception {
		byte[] keybyte = null;
		// A non-null key must be a byte[]; since it is also the IV it must be exactly 16 bytes,
		// the AES block size.
		if (key != null) 
			keybyte = (byte[]) key;
		else
			keybyte =DEFAULT_AES_KEY;
        SecretKeySpec skeySpec = new SecretKeySpec(keybyte, "AES");
        byte[] byteContent = content.getBytes(getEncCodeing());
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC,BOUNCYCASTLE_SIGN);// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(keybyte));
        byte[] result = cipher.doFinal(byteContent);
        return new String(Hex.encode(result));
	}
    
    @Override
	public String decrypt(String content,Object key)throws Exception {
		byte[] keybyte = null;
		if (key != null)
			keybyte = (byte[]) key;
		else
			keybyte = DEFAULT_AES_KEY;
		// Input must be hex as produced by encrypt; a wrong key usually fails in doFinal with a
		// padding error.
		byte[] decoded = Hex.decode(content);
		SecretKeySpec skeySpec = new SecretKeySpec(keybyte,"AES");
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC,BOUNCYCASTLE_SIGN);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(keybyte));
		byte[] result = cipher.doFinal(decoded);
		return new String(result);
	}
    
	@Override
	public String getEncryptName() {
		return EncryptUtil.EncryptType.AESJCE.name();
	}

	@Override
	public int getKeyLen() {
		return DEFAULT_AES_KEY.length;
	}

}
