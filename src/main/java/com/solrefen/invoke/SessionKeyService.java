/*
 * Runs the key handshake that gives later requests a session key. initSessionKey stores a random
 * 16-character client key as the token key in BusinessData, RSA-encrypts it and posts it inside a
 * header/body envelope built by getRequestJson. getHttpResponse sends the request, takes sendData
 * from a successful reply and AES-decrypts it with the current token key. initSessionKey then
 * joins part of the client key with the server's random value and stores the result as the new
 * token key. The act field set by initSessionKey is shared by the other methods, so that call
 * comes first.
 */
package com.solrefen.invoke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.com.cmbc.mbank.security.CmbcSecurity;

import com.torvatec.ifm.core.encrypt.AESEncrypt;
import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.CommonUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.CustomDialog;
import com.solrefen.util.NFCClient;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取session key
 */
public class SessionKeyService {
    private final String TAG = SessionKeyService.class.getName();
    /**
     * Set by initSessionKey and read by getHttpResponse and getRequestJson for the network check,
     * dialogs, toasts and preferences, so initSessionKey must run before either is used on an
     * instance.
     */
    private Activity act;

    /**
     * 获取session key
     * @param mContext : Activity context
     * @param url : 服务地址
     * @param transId : 交易代码
     * @param appChannel : APP渠道
     * @param appCode : APP渠道嘧码
     * @return
     * @throws Exception
     */
    public String initSessionKey(Activity mContext, String url, String transId, String appChannel, String appCode) throws Exception {
        String sessionKey = null;
        act = mContext;
        // 产生一个16位的客户端随机数
        String clientKey = Utility.generateString(16);
        // The text that gets RSA-encrypted is this one-field JSON object, not the bare key.
        JSONObject input = new JSONObject();
        try {

            input.put("ckey", clientKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Storing the raw client key before the request is required: decrypt reads the token key
        // as the AES key for the server's reply, so this handshake's reply is decrypted with the
        // client key itself.
        BusinessData.getInstance().setTokenKey(clientKey);

        // 对随机数进行加密
        String encrypted = CmbcSecurity.getRsaEncrypt(mContext, input.toString());
        // post加密后的随机数并得到返回的随机
        JSONObject responseJson = getHttpResponse(url, encrypted, transId);
        // A null response covers no network and any failure while parsing or decrypting; the token
        // key is then cleared rather than left holding the client key.
        if (responseJson != null) {
            // getString throws JSONException when "random" is absent, and that exception
            // propagates to the caller.
            String random = responseJson.getString("random");
            if (clientKey.length() == 16) {
                // The first 8 characters of the client key are followed by the server random, e.g.
                // client key ABCDEFGH12345678 and random 87654321 give ABCDEFGH87654321; if the
                // client key is not 16 long, null is stored and returned.
                sessionKey = clientKey.substring(0, 8) + random;
            }
            BusinessData.getInstance().setTokenKey(sessionKey);
        } else {
            BusinessData.getInstance().setTokenKey(null);
        }

        return sessionKey;
    }

    // 获取httpResponse对象
    private JSONObject getHttpResponse(String serverUrl, String requestBody, String transId) throws Exception {

        // Lazily fills the server URL that every request from this method is sent to.
        if (Constans.APP_SERVER_URL1 == null) {
            Constans.initUrl();
        }
        String url = Constans.APP_SERVER_URL1;

        // 响应对象
        JSONObject object = null;
        // 需要的参数列表
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        /** 请求报文头的拼装 **/
        // 添加请求json到参数列表
        String requestJson = null;
        // Without a connection the user sees a dialog and null is returned, which initSessionKey
        // treats as a failed handshake.
        if(!CommonUtils.isNetworkConnected(act)){
            CustomDialog.createDialog(act, "您的网络好像不太给力，请稍后重试", true);
            return null;
        }else {
            Log.i(TAG, "requestBody =========>" + requestBody);
            // The encrypted payload becomes the body of the standard header/body envelope.
            requestJson = getRequestJson(requestBody, transId, act);
        }
        params.add(new BasicNameValuePair("requestJson", requestJson));      //没用到
        /**************************** 开始与服务器进行交互 *********************************/
        HttpUrlConnectionClient client = new HttpUrlConnectionClient();
        String response = client.sendRequest(act, null, url, requestJson, true);

        // 对响应结果进行json对象解析
        JSONObject responseJson;
        // Any exception from parsing the outer reply, extracting sendData or decrypting it lands
        // in the catch, is shown as a timeout toast, and leaves object null.
        try {

            responseJson = new JSONObject(response);

            // 获取body对象
            String responseBodyJson = decrypt(getReponseBody(responseJson));

            object = new JSONObject(responseBodyJson);
        } catch (Exception e) {
            // 返回超时
           e.printStackTrace();
           // runOnUiThread lets the toast be shown even when this method runs off the main thread.
           act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, "网络超时...", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return object;

    }


    /**
     * Adds the common request fields: the 14-digit yyyyMMddHHmmss timestamp plus 6 random digits
     * forms a 20-character reqSsn, the first 8 digits become reqDate and the last 6 reqTime, with
     * a fixed channel; returns null if request is not valid JSON.
     */
    @SuppressLint("SimpleDateFormat")
    private String addPublicBody(String request) {

        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = time.format(new Date());
        String fullBody = null;
        JSONObject bodyJson = null;
        try {
            bodyJson = new JSONObject(request);
            bodyJson.put("reqSsn", date.substring(0, 14) + Utility.generateNumString(6));
            bodyJson.put("reqDate", date.substring(0, 8));
            bodyJson.put("reqTime", date.substring(8, 14));
            bodyJson.put("channel", "000001");
            fullBody = bodyJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fullBody;

    }

    /**
     * @param responseJson 返回包
     * @return String
     */
    private String getReponseBody(JSONObject responseJson) {
        // Only returnCode "00000" yields the encrypted sendData string; any other code, or a
        // missing field, gives null.
        try {
            String responseBodyJson = null;
            String retCode = responseJson.getString("returnCode");
            /********************** 判断是否有异常 ******************************/

            if ("00000".equals(retCode)) {
                responseBodyJson = responseJson.getString("sendData");
            }
            return responseBodyJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  获取请求报文
     * @param bodyJson
     * @param transId
     * @param context
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public String getRequestJson(String bodyJson, String transId, Activity context) {
    	
    	// Preferences and the userId lookup go through the act field, not the context argument, so
    	// act must already be set by initSessionKey.
    	SharedPreferences enter = act.getSharedPreferences("SolreFen", Constans.MODE);
        // 日期处理
        SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = time.format(new Date());

        JSONObject headerJson = new JSONObject();
        JSONObject requestJson = new JSONObject();
        try {

            // The 14-character timestamp splits into yyyyMMdd for transData and HHmmss for
            // transTime.
            headerJson.put("transData", date.substring(0, 8));
            headerJson.put("transTime", date.substring(8, 14));
            headerJson.put("transId", transId);
            // Only the getRandom handshake (matched ignoring case) uses channel 00 and creates the
            // device uuid; the literal string "null" is the not-yet-set marker, so the uuid is
            // generated once and then reused.
            if ("getRandom".equalsIgnoreCase(transId)) {
                headerJson.put("sysChlNo", "00");
                
                
                if (enter.getString("uuid", "null").equals("null")) {
                    enter.edit().putString("uuid", AndroidUtil.getUUID(context)).commit();
                }
            } else {
                headerJson.put("sysChlNo", "01");
            }
            headerJson.put("userId", StoreUtil.get(act, "userId"));
            // 设置设备属性
            JSONObject device = new JSONObject();

            device.put("osType", "02");
            device.put("osVersion", AndroidUtil.getOsVersion());
            // 品牌
            device.put("brand", AndroidUtil.getDeviceBrand());
            // 型号
            device.put("model", AndroidUtil.getDeviceModel());


            // Sends the stored uuid, or the literal "null" if no getRandom request has stored one
            // yet.
            device.put("uuid",enter.getString("uuid", "null"));
            
            Log.i("TAG", "service----uuid==================>"+enter.getString("uuid", "null"));

            // imei
            device.put("imei", AndroidUtil.getDeviceId(context));
            // mac地址
            device.put("mac", AndroidUtil.getMAC(context));
            // NFC 0 无 1有
            device.put("nfc", (Integer.toString(NFCClient.isNFCAvailable(context) ? 1 : 0)));
            // Root status is sent like nfc, as the string 1 or 0.
            device.put("isRoot", (Integer.toString(CmbcSecurity.isRootSystem() ? 1 : 0)));
            // "imsi"
            device.put("imsi", AndroidUtil.getSimSerialNumber(context));
            headerJson.put("device", device);
            requestJson.put("header", headerJson);
            // bodyJson is a String, so it is serialized as a quoted JSON string inside the
            // envelope rather than as a nested object.
            requestJson.put("body", bodyJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the partly filled envelope is still returned.
        return requestJson.toString();
    }

    /**
     * @param str
     * @return
     */
    private String decrypt(String str) {

        // During initSessionKey's handshake this is the raw client key, so the handshake reply is
        // decrypted with it.
        String tokenKey = BusinessData.getInstance().getTokenKey();
        String decrypt2String = null;
        try {
            EncryptUtil encrypUtil = new EncryptUtil();
            AESEncrypt aesEncrypt = (AESEncrypt) encrypUtil.getEncrypt(AESEncrypt.class.getName());
            // The key string's bytes in the platform default charset form the AES key; any
            // failure, including a null token key, makes this return null.
            decrypt2String = aesEncrypt.decryptWithBase64(str, tokenKey.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypt2String;
    }

}
