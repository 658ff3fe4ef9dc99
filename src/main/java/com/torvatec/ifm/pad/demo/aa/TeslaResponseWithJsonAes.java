package com.torvatec.ifm.pad.demo.aa;

import android.text.TextUtils;

import cn.com.cmbc.mbank.security.AESSecurity;

/**
 * TeslaResponseWithJson 的子类AES<BR>
 *
 */
public class TeslaResponseWithJsonAes extends TeslaResponseWithJson {

    private static final String TAG = TeslaResponseWithJsonAes.class.getName();

    /**
     * 构造函数<BR>
     * */
    public TeslaResponseWithJsonAes(TeslaResponseWithJsonAes other) {
        super(other);
        setOutput(other.getOutput());
    }

    /**
     * 构造函数<BR>
     * */
    public TeslaResponseWithJsonAes(TeslaResponseWithJson responseWithJson,
                                    String keyStr) {
        // Decryption runs in the constructor, so the new object's output already holds plaintext.
        super(responseWithJson);
        parse(keyStr);
    }

    /**
     * 解析网络返回的JSON，并根据secKey解析
     *
     * @param keyStr
     *            随机密钥
     */
    public void parse(String keyStr) {
        // Null, empty or "{}" output becomes null. Otherwise output is replaced by its decryption
        // with keyStr. If decryption throws, output becomes null.
        String output = this.getOutput();
        if (TextUtils.isEmpty(output)) {
            this.setOutput(null);
        } else if (output.equals("{}")) {
            this.setOutput(null);
        } else {
            try {
                output = AESSecurity.decrypt(output, keyStr);
                this.setOutput(output);
            } catch (Exception e) {
                e.printStackTrace();
                this.setOutput(null);
            }
        }
    }
}
