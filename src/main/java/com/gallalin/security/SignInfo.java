/*
 * Reads the signing certificate of the running app's own package from the Android package manager.
 * It exposes the certificate's serial number and public key as text, and the string getters return
 * null when lookup or parsing fails.
 */
package com.gallalin.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignInfo {

	private Context context;

	public SignInfo(Context activity) {
		context = activity;
	}

	/**
	 * 获取签名证书X509_CERT
	 * 
	 * @return
	 * @throws Exception
	 */
	public X509Certificate getCert() throws Exception {
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		// Only the first signature is read; any others on the package are ignored.
		Signature sign = packageInfo.signatures[0];
		CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
		return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
	}

	/**
	 * 获取sign序列号
	 * 
	 * @return
	 */
	public String getSignNumber() {
		try {
			X509Certificate cert = getCert();
			// BigInteger.toString renders the serial number in decimal.
			return cert.getSerialNumber().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取sign公钥
	 * 
	 * @return
	 */
	public String getPubKey() {
		try {
			X509Certificate cert = getCert();
			// PublicKey.toString gives the provider's descriptive text rather than an encoded key,
			// so its format may differ between runtimes.
			return cert.getPublicKey().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
