/*
 * Sets up a session AES key with the server and sends AES-encrypted requests. initSessionKey sends
 * a random 16-character client key, RSA-encrypted, inside a POST envelope, decrypts the reply's
 * output with that client key, and builds the session key from it. It also keeps the server's
 * secRan value in mPassguardKey. login encrypts its body with a caller-supplied key, and the
 * reply's output is decrypted with the same key through TeslaResponseWithJsonAes.
 */
package com.torvatec.ifm.pad.demo.aa;

import android.content.Context;

import cn.com.cmbc.mbank.security.AESSecurity;
import cn.com.cmbc.mbank.security.CmbcSecurity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全性相关操作类<BR>
 *
 */
public class SecurityManager {

    private Context mContext;

    private String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbhvv3/bOUsdy9UzeKRAdn4mcvC8aqheIq9fqKpB9thzAP0Zi4" +
            "Zm1kIpzLXXEMJBT/0tfNaI7wYSmGbqb4vJxesTYKlM6BfkvdzDAioL3VGY9t5n5Tc+wd0A2PfMwwTDbNwPL0HFF9odqmc2zovV63TIBOTgAp/KfY" +
            "TSsVJcv00QIDAQAB";

    /*
     * 密码相关密钥
     */
    private String mPassguardKey;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SecurityManager(Context context) {
        // Holds the application context rather than the context passed in, so keeping this object
        // does not hold an Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 与服务端交换随机数，生成会话AES密钥
     *
     *
     * @return 会话AES密钥，失败时为null
     * @throws Exception 加密失败
     */
    public String initSessionKey(String url, String transId, String appChannel, String appCode) throws Exception {
        String aesKey = null;

        // 生成客户端加密数据,这里AES秘钥用的是客户端生成的，不是铁塔下发的。
        String random = Utility.generateString(16);
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("ckey", random);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }

        String params = CmbcSecurity.getRsaEncrypt(mContext, jParams.toString());
        jParams = NetClient.genParamaters(mContext, transId, params, appChannel, appCode);

        TeslaResponseWithJson responseJson = NetClient.getJsonFromTeslaWeb(mContext, url,
                jParams, NetClient.HttpType.HTTP_POST);

        // The transport and envelope error codes are not checked. A failed request leaves output
        // unset, and the decryption below then fails into the catch, which returns null.
        String output = responseJson.getOutput();

        try {
            output = AESSecurity.decrypt(output, random);

            String key = null;
            try {
                JSONObject jOutput = new JSONObject(output);
                key = jOutput.optString("random");

                mPassguardKey = jOutput.optString("secRan");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The session key is the first 8 client characters followed by the server's random
            // value. For example, "abcdefghijklmnop" and "xyz" give "abcdefghxyz". If decryption
            // throws, aesKey stays null.
            aesKey = random.substring(0, 8) + key;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aesKey;
    }

    public TeslaResponseWithJsonAes login(String url, String transId, String params, String keyStr, String appChannel, String appCode) {

        // When encryption fails, params becomes null, so genParamaters leaves out the body and the
        // request is sent without one.
        params = encypt(params, keyStr);
        JSONObject jParams = NetClient.genParamaters(mContext, transId, params, appChannel, appCode);
        return NetClient.getJsonFromTeslaWebByAes(mContext,
                url, jParams, NetClient.HttpType.HTTP_POST, keyStr);
    }

    /**
     * Returns null instead of throwing when AESSecurity.encrypt fails.
     */
    public String encypt(String param, String keyStr) {
        String output = null;
        try {
            output = AESSecurity.encrypt(param, keyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }
}
