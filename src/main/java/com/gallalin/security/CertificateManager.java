/*
 * Reads keys and certificates from encoded bytes. A bare X.509 certificate yields its public key,
 * and a password-protected PKCS12 container yields the certificate and private key of its first
 * key entry. Failures are caught, logged and returned as null. Loading the private key also stores
 * in the shared static flag hasOverDue whether that certificate's expiry has passed, so the flag
 * only means something after getPrivateKeyFromPFX has run.
 */
package com.gallalin.security;

import com.gallalin.util.Common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class CertificateManager {
	
	/**
	 * Written by each getPrivateKeyFromPFX call that reaches the date check. A call that fails
	 * earlier leaves the previous value in place.
	 */
	public static boolean hasOverDue = false;

	public static final PublicKey getCerPublicKey(byte[] cerData) {
		PublicKey publicKey = null;
		try {
			// Asks for the Bouncy Castle provider by name, so a runtime without "BC" registered
			// gets NoSuchProviderException and a null key.
			CertificateFactory cerFactory = CertificateFactory.getInstance("X509", "BC");
			ByteArrayInputStream bais = new ByteArrayInputStream(cerData);
			X509Certificate cerX509 = (X509Certificate) cerFactory.generateCertificate(bais);
			publicKey = cerX509.getPublicKey();
		} catch (CertificateException e) {
			e.printStackTrace();
			Common.log("CertificateException = " + e.toString());
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			Common.log("CertificateException = " + e.toString());
		}
		return publicKey;
	}
	
	public static final byte[] getCerFromPFX(String password, byte[] cerData){
		byte[] pubKey = null;
		InputStream fis = new ByteArrayInputStream(cerData);
		try {
			KeyStore keyStore;
			keyStore = KeyStore.getInstance("PKCS12");
			Enumeration<String> enu;
			// A null password throws here, inside the try, so it also ends in a null result.
			char[] chPassword = password.toCharArray();
			keyStore.load(fis, chPassword);
			enu = keyStore.aliases();
			String aliaesName = null;
			// 取第一个私钥条目的别名
			while (enu.hasMoreElements()) {
				String n = enu.nextElement();
				if (keyStore.isKeyEntry(n)) {
					aliaesName = n;
					break;
				}
			}
			Common.log("key aliaesName = " + aliaesName);
			X509Certificate cerx = (X509Certificate) keyStore.getCertificate(aliaesName);
			// Returns the DER encoding of the certificate stored with that key entry, not the key
			// itself.
			pubKey = cerx.getEncoded();
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getPublicKey Exception = " + e.toString());
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pubKey;
	}
	
	public static final PrivateKey getPrivateKeyFromPFX(String password, byte[] cerData){
		PrivateKey priKey = null;
		InputStream fis = new ByteArrayInputStream(cerData);
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			Enumeration<String> enu;
			char[] nPassword = password.toCharArray();
			keyStore.load(fis, nPassword);
			enu = keyStore.aliases();
			String aliaesName = null;
			// 取第一个私钥条目的别名
			while (enu.hasMoreElements()) {
				String n = enu.nextElement();
				if (keyStore.isKeyEntry(n)) {
					aliaesName = n;
					break;
				}
			}
			Common.log("key aliaesName = " + aliaesName);
			X509Certificate cerx = (X509Certificate) keyStore.getCertificate(aliaesName);
			Date dateNotAfter = cerx.getNotAfter();
			Common.log("Date NotAfter = " + dateNotAfter);
			Date dateNow = Calendar.getInstance().getTime();
			Common.log("Date Now = " + dateNow);
			// True only when the current time is strictly after the certificate's notAfter date.
			hasOverDue = compareDate(dateNow, dateNotAfter);
			Common.log("hasOverDue = " + hasOverDue);
			PublicKey pubKey = cerx.getPublicKey();
			Common.log("PubKey = " + Common.bytesToHexStr(pubKey.getEncoded()));
			// The keystore password is reused as the entry password, so a container whose key has
			// a different password fails here and returns null.
			priKey = (PrivateKey) keyStore.getKey(aliaesName, nPassword);
		} catch (Exception e) {
			e.printStackTrace();
			Common.log("getPrivateKey Exception = " + e.toString());
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return priKey;
	}
	
	/**
	 * Compares millisecond timestamps and returns true only if date1 is later. For example, 1001
	 * against 1000 gives true, while 1000 against 1000 gives false.
	 */
	public static final boolean compareDate(Date date1,Date date2) {    
        boolean b = false;
        long mid1=date1.getTime();  
        long mid2=date2.getTime();
		if (mid1 > mid2)
			b = true;
		return b;  
  }
}
