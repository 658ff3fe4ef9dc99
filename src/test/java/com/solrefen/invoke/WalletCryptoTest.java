package com.solrefen.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solrefen.activity.Tlb_LoginActivity;
import com.solrefen.util.Constans;
import com.torvatec.ifm.core.encrypt.AESEncrypt;
import com.torvatec.ifm.core.encrypt.EncryptUtil;

import host.AppRunner;
import hostapp.Screens;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

/** The wallet's message crypto against the wallet server replacement. */
@RunWith(AppRunner.class)
public class WalletCryptoTest {

	/** The app's AES (as BaseService gets it) and the server's, both ways, across block sizes and in Chinese. */
	@Test
	public void aesRoundTripWithTheServer() throws Exception {
		AESEncrypt aes = (AESEncrypt) EncryptUtil.getEncrypt(AESEncrypt.class.getName());
		String key = "ABCDEFGHk3Zq9LmP";
		for (String text : new String[] { "", "0123456789abcdef", "{\"custName\":\"张三\",\"acctBal\":\"1258800\"}" }) {
			assertEquals(text, WalletServer.aes(Cipher.DECRYPT_MODE, aes.encryptWithBase64(text, key.getBytes()), key));
			assertEquals(text, aes.decryptWithBase64(WalletServer.aes(Cipher.ENCRYPT_MODE, text, key), key.getBytes()));
		}
	}

	/**
	 * getRandom gives both sides one session key, under which a request is answered; a key the
	 * server does not hold is turned away and the user is sent to the login screen.
	 */
	@Test
	public void sessionKeyExchange() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Constans.initUrl();
		String key = new SessionKeyService().initSessionKey(activity, Constans.APP_SERVER_URL1, "getRandom",
				"YXUSERSERVER", "userInit");
		assertEquals(16, key.length());
		assertEquals(key, BusinessData.getInstance().getTokenKey());
		String request = "{\"moblNo\":\"13800000001\",\"busCode\":\"620051\"}";
		JSONObject answer = new BaseService().getHttpResponse(activity, false, Constans.APP_SERVER_URL1, request, "base", true);
		assertEquals("00000", answer.getString("respCode"));
		assertEquals("0", answer.getString("isFristLogin"));

		BusinessData.getInstance().setTokenKey(key.substring(0, 8) + "00000000");
		assertNull(new BaseService().getHttpResponse(activity, false, Constans.APP_SERVER_URL1, request, "base", true));
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("报文解密失败", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(Tlb_LoginActivity.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
