/*
 * Stand-in for the vendor security library cn.com.cmbc.mbank.security (CmbcSecurity): RSA encryption
 * under the wallet server's public key (RSA/ECB/PKCS1Padding, 1024 bits, Base64 without line breaks)
 * and a root check. The private half is held by the wallet server replacement (stubs/server/walletserver).
 */
package cn.com.cmbc.mbank.security;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class CmbcSecurity {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMVsOYtCSunygbgBdg53iMbNGFW4188kvImYEotkLvbXwqr0Hz"
			+ "tzaTggbV59EIrLvsr/5Sx5b3p9xFVsQEXYoP6JuwRRG9/+Eif/DIhldSgN4PXrwCzgUvzE/AYgerwCSVL3AvZSNB"
			+ "/UHRwyFra8XFj0l1VtSl1wGBQUFwF5LjIQIDAQAB";

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su" };

	/** RSA-encrypts the text (UTF-8) and returns it in Base64. */
	public static String getRsaEncrypt(Context context, String text) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** True when an su binary is present. */
	public static boolean isRootSystem() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
