/*
 * Password-based encryption with PBEWithMD5AndDES: the key is derived from a fixed password, the
 * salt comes from the caller or the inherited default, and 100 iterations are used. Ciphertext is
 * Base64 text, and decrypt needs the same salt and count to recover it.
 */
package com.torvatec.ifm.core.encrypt;

import com.torvatec.ifm.core.iface.abst.AbsEncrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 加解密算法
 */
public class PBEEncrypt extends AbsEncrypt {
	private static PBEEncrypt pbeEncrypt = null;
	/**
	 * Lazy singleton; unlike the AES class it registers no provider and uses the platform's own
	 * PBE support.
	 */
	public static PBEEncrypt getInstance() {
	    if (pbeEncrypt == null) {
	    	pbeEncrypt=new PBEEncrypt();
	    }
	    return  pbeEncrypt;
	}
	
	/**
	 * 转换密钥<br>
	 *
	 * @return
	 * @throws Exception
	 */
    private static Key toKey() throws Exception {
        // The key depends only on this fixed password, so it is rebuilt the same on every call and
        // the salt is the only per-call input.
        PBEKeySpec keySpec = new PBEKeySpec("PBE_PASSWORD_PLACEHOLDER".toCharArray());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHMD5andDES");
        return keyFactory.generateSecret(keySpec);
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
		// For a byte array toString is never empty, so any non-null key is cast to byte[] and used
		// as the salt; this algorithm expects an 8-byte salt.
		if (key != null&&key.toString().length()>0)
			keybyte = (byte[]) key;
		else
			keybyte =DEFAULT_PBE_SALT;
        Key skeySpec = toKey();
        PBEParameterSpec paramSpec = new PBEParameterSpec(keybyte, 100);
        Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, paramSpec);
        byte[] result = cipher.doFinal(content.getBytes(getEncCodeing()));
        return  Base64.encodeBase64String(result);
	}
    
    @Override
	public String decrypt(String content,Object key)throws Exception {
		byte[] keybyte = null;
		if (key != null&&key.toString().length()>0)
			keybyte = (byte[]) key;
		else
			keybyte = DEFAULT_PBE_SALT;
		Key skeySpec = toKey();
		byte[] decoded=Base64.decodeBase64(content);
		PBEParameterSpec paramSpec = new PBEParameterSpec(keybyte, 100);
		Cipher cipher = Cipher.getInstance("PBEWITHMD5andDES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec);
		byte[] result = cipher.doFinal(decoded);
		return new String(result);
	}
    
	@Override
	public String getEncryptName() {
		return EncryptUtil.EncryptType.PBEMD5DES.name();
	}

	@Override
	public int getKeyLen() {
		return DEFAULT_PBE_SALT.length;
	}
}
