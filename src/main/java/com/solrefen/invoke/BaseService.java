/*
 * Sends one JSON transaction to the server and returns the decrypted answer, or null on any
 * failure. getHttpResponse checks the network and can show a loading dialog. For every transaction
 * except getRandom it adds common fields through addPublicBody. It then AES-encrypts the body with
 * BusinessData's token key and wraps it in a header with device details through getRequestJson.
 * The reply goes through getReponseBody and then decrypt, which accepts it only if it carries this
 * request's reqSsn. The activity, dialog and preferences are fields set at the start of
 * getHttpResponse and read by the helpers, so the helpers work only after that call has set them.
 */
package com.solrefen.invoke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.cmbc.mbank.security.CmbcSecurity;

import com.torvatec.ifm.core.encrypt.AESEncrypt;
import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.solrefen.activity.Tlb_LoginActivity;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.CommonUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.CustomDialog;
import com.solrefen.util.LoadingDialog;
import com.solrefen.util.NFCClient;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

	/**
	 * Created on the UI thread when isDailog is true; each close path dismisses it and sets it
	 * back to null, so later checks skip it.
	 */
	private LoadingDialog dialog;
	private Activity act;
	/** This request's reqSsn: the answer must carry it (Constans.reqSsn is shared by requests running at once). */
	private String reqSsn;
	/**
	 * Opened in getHttpResponse; addPublicBody, getRequestJson and the logout handler read and
	 * write uuid and other keys through it.
	 */
	SharedPreferences enter;
	/**
	 * Process-wide session data; its token key is the AES key for both the request and the reply.
	 */
	BusinessData businessData = BusinessData.getInstance();

	/**
	 * 通信方法
	 * 
	 * @param context
	 *            上下文
	 * @param isDailog
	 *            是否带LoadingDialog
	 * @param requestBody
	 *            请求参数
	 * @param transId
	 *            交易码
	 * @param canEncrypt
	 *            是否需要加密
	 * @throws Exception
	 */
	public JSONObject getHttpResponse(Activity context, boolean isDailog,
			String server_url, String requestBody, String transId,
			boolean canEncrypt) throws Exception {
		act = context;
		// Every request is sent to Constans.APP_SERVER_URL1.
		String url = Constans.APP_SERVER_URL1;
		enter = act.getSharedPreferences("SolreFen", Constans.MODE);
		// With no connection the user sees a message and null is returned before any dialog is
		// created.
		if (!CommonUtils.isNetworkConnected(act)) {
			CustomDialog
					.createDialog(act, "您的网络好像不太给力，请稍后重试", true);
			return null;
		}
		if (isDailog) {
			// runOnUiThread runs this at once on the UI thread or posts it otherwise, so dialog is
			// set only when the runnable has run.
			act.runOnUiThread(new Runnable() {
				public void run() {
					dialog = new LoadingDialog();
					dialog.createLoadingDialog(act);
				}
			});
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String encryptRequestBody = null;
		// getRandom is sent without the common fields; every other transaction first makes sure a
		// token key exists and then gets the common fields.
		if ("getRandom".equalsIgnoreCase(transId)) {
			encryptRequestBody = encrypt(requestBody, canEncrypt);
		} else {
			// 登录用到的sessionKey没有值需要去初始化
			String tokenKey = businessData.getTokenKey();
			// If initSessionKey leaves the key null, tokenKey.getBytes() in encrypt throws,
			// encrypt logs it and returns null.
			if (null == tokenKey || tokenKey.equals("")) {
				SessionKeyService sessionKeyService = new SessionKeyService();
				sessionKeyService.initSessionKey(act,
						Constans.APP_SERVER_URL1, "getRandom", "YXUSERSERVER",
						"userInit");
			}
			String fullRequestBody = addPublicBody(requestBody, context);// 添加公共参数
			encryptRequestBody = encrypt(fullRequestBody, canEncrypt);
		}

		// Base64 output can contain line breaks, which are stripped so the body is one line inside
		// the JSON. When the body is null, the dialog is closed and the request is still built.
		if (null != encryptRequestBody) {
			encryptRequestBody = encryptRequestBody.replace("\n", "").replace(
					"\r", "");
		} else {
			closeDialog();
		}
		String requestJson = getRequestJson(encryptRequestBody, transId, act);
		params.add(new BasicNameValuePair("requestJson", requestJson));

		HttpUrlConnectionClient client = new HttpUrlConnectionClient();
		// The current dialog reference is handed to the client and can be null when no dialog was
		// asked for or the UI runnable has not run yet.
		String responseString = client.sendRequest(act, dialog, url,
				requestJson, true);

		// An empty response only closes the dialog; parsing it below then throws, and the catch
		// returns null.
		if (CommonUtils.isEmpty(responseString)) {
			closeDialog();
		}

		try {
			JSONObject responseJson = new JSONObject(responseString);

			final String retCode;
			final String returnMsg;

			// Null unless returnCode is "00000" and sendData is present.
			String encryptRresponseBodyJson = getReponseBody(responseJson); // 取到加密的body

			// With no body, the server's code and message are used. For any code other than
			// "00000", an alert's button clears the preferences except uuid, moblNo, headPath and
			// qrCodeBackIdx, opens Tlb_LoginActivity and finishes this activity. With "00000" and
			// no body, null is returned silently.
			if (CommonUtils.isEmpty(encryptRresponseBodyJson)) { // 错误返回
				retCode = responseJson.getString("returnCode");
				returnMsg = responseJson.getString("returnMsg");

				act.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (!"00000".equals(retCode)) {
							AlertDialog.Builder bd = new AlertDialog.Builder(act);
							bd.setTitle("提示");
							bd.setMessage(returnMsg);
							bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent i=new Intent();
									i.setClass(act, Tlb_LoginActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// A key missing from preferences is written back as the string
									// "null", which addPublicBody and getRequestJson treat as no
									// uuid.
									String path = enter.getString("headPath", "null");
									String uuid = enter.getString("uuid", "null");
									String moblNo = enter.getString("moblNo", "null");
									String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "null");
									enter.edit().clear().commit();
									enter.edit().putString("uuid", uuid).commit();
									enter.edit().putString("moblNo", moblNo).commit();
									enter.edit().putString("headPath", path).commit();
									enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
									act.startActivity(i);
									act.finish();
									dialog.dismiss();
								}
							});
							AlertDialog alert = bd.create();
							alert.show();
						}
						
					}
				});
				closeDialog();
				return null;
			}

			// decrypt returns null unless the response's reqSsn matches this request's. A null
			// here makes the JSONObject constructor throw, which ends in the catch and returns
			// null.
			String responseBodyJson = decrypt(encryptRresponseBodyJson);

			// An empty plaintext only closes the dialog; the constructor below then throws into
			// the catch.
			if (CommonUtils.isEmpty(responseBodyJson)) {
				closeDialog();
			}

			return new JSONObject(responseBodyJson);
		} catch (Exception e) {
			e.printStackTrace();
			act.runOnUiThread(new Runnable() {
				public void run() {
					if (dialog != null) {
						dialog.closeDialog(act);
						dialog = null;
					}
				}
			});
			return null;
		} finally {
			if (dialog != null) {
				act.runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.closeDialog(act);
							dialog = null;
						}
					}
				});
			}
		}
	}

	/**
	 * 增加公共报文
	 * 
	 * @param reqBody
	 */
	@SuppressLint("SimpleDateFormat")
	private String addPublicBody(String reqBody, Activity context) {
		// The fourteen digits yyyyMMddHHmmss are cut as characters 0 to 8 for reqDate and 8 to 14
		// for reqTime.
		SimpleDateFormat sft = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sft.format(new Date());
		JSONObject bodyJson = null;
		String fullBody = null;
		try {
			// The millisecond timestamp goes both to the shared Constans.reqSsn and to this
			// instance's field, which decrypt compares against.
			Constans.reqSsn = reqSsn = System.currentTimeMillis() + "";
			bodyJson = new JSONObject(reqBody);
			bodyJson.put("reqSsn", date.substring(0, 14)
					+ Utility.generateNumString(6));
			bodyJson.put("reqDate", date.substring(0, 8));
			bodyJson.put("reqTime", date.substring(8, 14));
			// Replaces the reqSsn put above, so the server receives the timestamp that decrypt
			// later expects back.
			bodyJson.put("reqSsn", Constans.reqSsn);
			bodyJson.put("channel", "000001");
			// Read before a uuid may be generated, so the branches below test this local value but
			// take termCd from the stored one.
			String uuid = enter.getString("uuid", "null");
			System.out.println("uuid:" + uuid);
			if (uuid.equals("null")) {
				enter.edit().putString("uuid", AndroidUtil.getUUID(context))
						.commit();
			}
			// termCd is the stored uuid minus its last four characters when the local value ends
			// in "null". It is the first 49 characters when the value is longer than 50, for
			// example 60 characters give 49. Otherwise it is the whole value.
			if (uuid.endsWith("null")) {
				bodyJson.put(
						"termCd",
						enter.getString("uuid", "null").substring(
								0,
								enter.getString("uuid", "null").length() - 4));
				System.out.println("uuid22:"
						+ enter.getString("uuid", "null").substring(0,
								enter.getString("uuid", "null").length() - 4));
			} else if (uuid.length() > 50) {
				bodyJson.put("termCd",
						enter.getString("uuid", "null").substring(0, 49));
				System.out.println("uuid33:"
						+ enter.getString("uuid", "null").substring(0, 49));
			} else {
				bodyJson.put("termCd", enter.getString("uuid", "null"));
				System.out.println("uuid44:"
						+ enter.getString("uuid", "null"));
			}
			fullBody = bodyJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			closeDialog();
		}
		return fullBody;
	}

	/**
	 * 取到加密报文中的body
	 * 
	 * @param responseJson
	 */
	public String getReponseBody(JSONObject responseJson) {
		String responseBodyJson = null;
		try {
			// A missing returnCode, or a "00000" reply without sendData, throws JSONException; the
			// dialog is closed and null is returned.
			String retCode = responseJson.getString("returnCode");
			if ("00000".equals(retCode)) {
				responseBodyJson = responseJson.getString("sendData");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			closeDialog();
		}
		return responseBodyJson;
	}

	/**
	 * 获取服务器请求Json串
	 * 
	 * @param reqBody
	 */
	@SuppressLint("SimpleDateFormat")
	public String getRequestJson(String reqBody, String transId,
			Activity context) {

		// transData and transTime are taken from one timestamp, so the date and the time agree.
		SimpleDateFormat sft = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sft.format(new Date());
		JSONObject headerJson = new JSONObject();
		JSONObject requestJson = new JSONObject();
		try {
			headerJson.put("transData", date.substring(0, 8));
			headerJson.put("transTime", date.substring(8, 14));

			headerJson.put("transId", transId);
			// getRandom uses sysChlNo "00" and saves a uuid here because it skips addPublicBody,
			// where that otherwise happens; other transactions use "01".
			if ("getRandom".equalsIgnoreCase(transId)) {
				headerJson.put("sysChlNo", "00");
				if (enter.getString("uuid", "null").equals("null")) {
					enter.edit()
							.putString("uuid", AndroidUtil.getUUID(context))
							.commit();
				}
			} else {
				headerJson.put("sysChlNo", "01");
			}

			headerJson.put("userId", StoreUtil.get(act, "userId"));

			/* 自定义设备端数据详细信息 */
			JSONObject device = new JSONObject();
			device.put("osType", "02");
			// 终端信息获取
			device.put("osVersion", AndroidUtil.getOsVersion()); // 系统版本信息
			device.put("brand", AndroidUtil.getDeviceBrand()); // 手机品牌
			device.put("model", AndroidUtil.getDeviceModel()); // 手机型号
			device.put("uuid", enter.getString("uuid", "null"));// 本地保存的uuid
			Log.i("TAG", "service----uuid==================>"
					+ enter.getString("uuid", "null"));
			boolean isAvailable;
			device.put("imei", AndroidUtil.getDeviceId(context)); // 拿IMEI(MEID)
			device.put("mac", AndroidUtil.getMAC(context)); // 拿设备的MAC地址

			isAvailable = NFCClient.isNFCAvailable(context); // 判断手机是否支持NFC硬件系统
			if (isAvailable) { // 1表示支持,0表示不支持
				device.put("nfc", Integer.toString(1));
			} else {
				device.put("nfc", Integer.toString(0));
			}
			isAvailable = CmbcSecurity.isRootSystem(); // 判断手机是否被root
			if (isAvailable) { // 1表示发现root,0表示正常
				device.put("isRoot", Integer.toString(1));
			} else {
				device.put("isRoot", Integer.toString(0));
			}

			device.put("imsi", AndroidUtil.getSimSerialNumber(context));// 获取SIM卡序列号
			
			headerJson.put("device", device);

			requestJson.put("header", headerJson);
			// The body is a string value, encrypted or plain; with org.json, putting null removes
			// the key, so a null body leaves no body field.
			requestJson.put("body", reqBody);
		} catch (JSONException e) {
			e.printStackTrace();
			closeDialog();
		}

		return requestJson.toString();

	}

	/**
	 * 解密交易参数
	 * 
	 * @param src
	 */
	private String decrypt(String src) {

		// Same key as encrypt. A null key, or a plaintext that is not JSON with a reqSsn field,
		// throws into the catch and gives null.
		String tokenKey = businessData.getTokenKey();

		try {
			EncryptUtil basicEncrypt = new EncryptUtil();
			AESEncrypt aes = (AESEncrypt) basicEncrypt.getEncrypt(AESEncrypt.class.getName());
			JSONObject result = new JSONObject(aes.decryptWithBase64(src, tokenKey.getBytes()));
			String answerSsn = result.getString("reqSsn");
			if (answerSsn.equals(reqSsn)) {
				return aes.decryptWithBase64(src, tokenKey.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeDialog();
		}
		return null;
	}

	/**
	 * 加密交易参数
	 * 
	 * @param src
	 * @param paramCrypt
	 */
	private String encrypt(String src, boolean paramCrypt) {
		String result = null;
		// With paramCrypt false the text passes through unchanged. Otherwise it is AES-encrypted
		// with the token key bytes and Base64-encoded, or null after closing the dialog if that
		// throws.
		if (paramCrypt) {
			String tokenKey = businessData.getTokenKey();

			try {

				EncryptUtil basicEncrypt = new EncryptUtil();
				AESEncrypt aes = (AESEncrypt) basicEncrypt
						.getEncrypt(AESEncrypt.class.getName());
				result = aes.encryptWithBase64(src, tokenKey.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				closeDialog();
			}
		} else {
			result = src;
		}
		return result;
	}

	/**
	 * Used by the error paths: queues the dismissal on the UI thread and clears the field there,
	 * so later checks see null.
	 */
	private void closeDialog() {
		if (dialog != null) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					Log.i("tag", "closeDialog===============>"
							+ String.valueOf(dialog));
					dialog.closeDialog(act);
					dialog = null;
				}
			});
		}
	}
}
