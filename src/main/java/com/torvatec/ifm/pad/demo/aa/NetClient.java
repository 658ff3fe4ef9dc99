/*
 * Sends HTTP requests to the server and turns replies into TeslaResponseWithJson results. The URL
 * overloads build a GET, or a POST with a JSON body, and pass it to the request overload. That
 * overload calls sendHttpResponse, which checks connectivity, executes the request and maps
 * exceptions and statuses other than 200 or 206 to error codes. On success the body is read as
 * UTF-8 and parseJsonFitDS unpacks the reply envelope. genParamaters and getHeader build the
 * request envelope from app, network and device details. getJsonFromTeslaWebByAes wraps the result
 * so that its output is decrypted with a given key.
 */
package com.torvatec.ifm.pad.demo.aa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.com.cmbc.mbank.security.CmbcSecurity;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetClient {

    private static final String TAG = NetClient.class.getSimpleName();

    /**
     * JSON返回码Key
     */
    private static final String JSON_CODE = "code";

    /**
     * JSON有效的返回码
     */
    public static final String JSON_SUC = "0000";

    /**
     * 返回结果response
     */
    private static final String JSON_RESPONSE = "response";

    /**
     * 随机数范围标记
     */
    private static final String KEY_RANGE = "RANGE";

    /**
     * HTTP网络请求方式
     */
    public enum HttpType {
        /**
         * 请求类型为get
         */
        HTTP_GET,
        /**
         * 请求类型为post
         */
        HTTP_POST,
    }

    /**
     * 内部CMBCResponse
     *
     */
    static class CMBCResponse {
        /**
         * 错误码
         */
        public int errorCode = NetError.NET_SUCCESS;
        /**
         * cookie数据
         */
        public List<Cookie> cookies;
        public String errorCodeStr;

        /**
         * Stays null on success. sendHttpResponse sets the same generic message for every failure,
         * so the specific cause is kept only in errorCode.
         */
        public String errorMsg = null;
        /**
         * http返回数据
         */
        public HttpResponse response = null;
    }

    /**
     * 从铁塔取得JSON返回值
     *
     * @param context  上下文
     * @param url      地址
     * @param httpType 请求类型 Type=HTTP_GET为GET请求，Type=HTTP_POST为POST请求 默认为Get请求
     * @return JSON解析后的返回值
     */
    public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, String url,
                                                            HttpType httpType) {
        // Passes a null body, so an HTTP_POST through this overload is sent with no entity.
        return getJsonFromTeslaWeb(context, url, null, httpType);
    }

    /**
     * 从铁塔取得JSON返回值
     *
     * @param context           上下文
     * @param url               地址
     * @param jsonInter         入参参数
     * @param httpType          请求类型 Type=HTTP_GET为GET请求，Type=HTTP_POST为POST请求 默认为Get请求
     * @return JSON解析后的返回值
     */
    public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, String url, JSONObject jsonInter, HttpType httpType) {
        // This object is replaced by the one the request overload returns. Codes set on it
        // therefore survive only the empty-URL and charset-failure paths.
        TeslaResponseWithJson teslaResponse = new TeslaResponseWithJson();
        // A null or empty URL returns at once with the literal error code 1, and no request is
        // made.
        if (TextUtils.isEmpty(url)) {
            teslaResponse.setErrorCode(1);
            teslaResponse.setErrorMsg("url为空");
            return teslaResponse;
        }
        try {
            // A null httpType is treated as GET. HttpType has only two values, so the else branch
            // always builds a POST.
            if (httpType == null || HttpType.HTTP_GET.equals(httpType)) {
                HttpGet httpGet = new HttpGet(url);
                teslaResponse = getJsonFromTeslaWeb(context, httpGet);
            } else {
                HttpPost httpPost = new HttpPost(url);
                // With a null jsonInter the POST goes out with no body. This includes the null
                // that genParamaters returns on failure.
                if (jsonInter != null) {
                    // StringEntity(String, String) may throw UnsupportedCharsetException, which is
                    // reported below as error code 2.
                    StringEntity s = new StringEntity(jsonInter.toString(), "UTF-8");
                    s.setContentEncoding("UTF-8");
                    s.setContentType("application/json");
                    httpPost.setEntity(s);
                }
                teslaResponse = getJsonFromTeslaWeb(context, httpPost);
            }
        } catch (UnsupportedCharsetException e) {
            // The literal code 2 marks a failure to build the entity; no request was sent.
            teslaResponse.setErrorCode(2);
            teslaResponse.setErrorMsg("访问网络失败");
        }
        return teslaResponse;
    }

    /**
     * 从铁塔取得JSON返回值
     *
     * @param context     上下文
     * @param httpRequest HTTP请求
     * @return JSON解析后的返回值
     */
    public static TeslaResponseWithJson getJsonFromTeslaWeb(Context context, HttpRequestBase httpRequest) {
        TeslaResponseWithJson teslaResponse = new TeslaResponseWithJson();
        // 尝试访问网络
        CMBCResponse cmbcResponse;
        cmbcResponse = sendHttpResponse(context, httpRequest);
        // 是否有错误
        teslaResponse.setErrorCode(cmbcResponse.errorCode);
        teslaResponse.setErrorMsg(cmbcResponse.errorMsg);
        // The body is read only when sendHttpResponse reports NET_SUCCESS. Otherwise the result
        // carries just its code and the generic message. On success teslaResponse is replaced by
        // parseJsonObject's result, so the cookies must be set after that replacement or they
        // would be lost.
        if (cmbcResponse.errorCode == NetError.NET_SUCCESS) {
            // 没有错误则解析JSON
            try {
                // EntityUtils.toString reads and consumes the whole entity stream, so the body
                // cannot be read a second time.
                String jsonStr = EntityUtils.toString(cmbcResponse.response.getEntity(), "UTF-8");
                // 转成JSON对象
                JSONObject jsonInter = new JSONObject(jsonStr);
                // 重新生成JSON对象
                teslaResponse = parseJsonObject(context, jsonInter);
                // 获取cookies
                teslaResponse.setCookies(cmbcResponse.cookies);
            } catch (IOException e) {
                // Body-read failures leave the earlier result object in place and overwrite only
                // its code and message.
                teslaResponse.setErrorCode(NetError.IO_EXCEPTION);
                teslaResponse.setErrorMsg(e.getMessage());

            } catch (ParseException e) {
                teslaResponse.setErrorCode(NetError.PARSE_EXCEPTION);
                teslaResponse.setErrorMsg(e.getMessage());

            } catch (JSONException e) {
                // This catch handles only a body that is not valid JSON. parseJsonFitDS catches
                // its own JSONException, so an envelope with missing fields never reaches here.
                teslaResponse.setErrorCode(NetError.JSON_EXCEPTION);
                teslaResponse.setErrorMsg(e.getMessage());
            }
        }
        return teslaResponse;
    }


    /**
     * Passes straight through to parseJsonFitDS.
     */
    private static TeslaResponseWithJson parseJsonObject(Context context, JSONObject jsonInter) {
        return parseJsonFitDS(context, jsonInter);
    }

    /**
     * Expects {"reply":{"returnCode":{"code":...,"message":...},"response":...}}. Only the code
     * "0000" yields NET_SUCCESS; any other code yields DEFAULT_ERROR_CODE (100001), and the
     * server's own code and message are kept in errorCodeStr and errorMsg. A missing reply,
     * returnCode, code or response field throws JSONException, which sets JSON_EXCEPTION while
     * fields already stored remain. A null object returns success with nothing filled in.
     */
    private static TeslaResponseWithJson parseJsonFitDS(Context context, JSONObject jsonInter) {
        TeslaResponseWithJson teslaResponse = new TeslaResponseWithJson();
        teslaResponse.setErrorCode(NetError.NET_SUCCESS);
        teslaResponse.setErrorMsg(null);
        try {
            if (jsonInter != null) {
                JSONObject reply = jsonInter.getJSONObject("reply");
                JSONObject returnCode = reply.getJSONObject("returnCode");
                String errorCode = returnCode.getString("code");

                if (JSON_SUC.equals(errorCode)) {
                    teslaResponse.setErrorCode(NetError.NET_SUCCESS);
                } else {
                    teslaResponse.setErrorCode(NetError.DEFAULT_ERROR_CODE);
                }
                teslaResponse.setErrorCodeStr(returnCode.optString("code"));
                teslaResponse.setErrorMsg(returnCode.optString("message"));
                teslaResponse.setJsonResult(jsonInter);
                teslaResponse.setJsonStr(jsonInter.toString());
                // output holds the reply's response text. SecurityManager.initSessionKey and
                // TeslaResponseWithJsonAes pass this text to AESSecurity.decrypt.
                teslaResponse.setOutput(reply.getString("response"));
            }

        } catch (JSONException e1) {
            teslaResponse.setErrorCode(NetError.JSON_EXCEPTION);
            teslaResponse.setErrorMsg(e1.getMessage());
        }
        return teslaResponse;
    }

    /**
     * 尝试进行一次网络访问
     *
     * @param context     上下文
     * @param httpRequest Http请求
     * @return CMBC返回值
     */
    public static CMBCResponse sendHttpResponse(Context context, HttpRequestBase httpRequest) {
        // errorCode starts at NET_SUCCESS, so a path that records no failure reports success.
        CMBCResponse cmbcResponse = new CMBCResponse();
        boolean connected = true;
        // 判断网络是否连通
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conManager.getActiveNetworkInfo();
            connected = (info == null) ? true : info.isAvailable();
        }
        if (connected) {
            try {
                // 创建httpClient对象
                HttpClient httpClient = HttpClientFactory.makeHttpClient();

                // 获取HTTP返回数据
                cmbcResponse.response = httpClient.execute(httpRequest);
                // 获取HTTP返回数据cookies
                cmbcResponse.cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
                if (cmbcResponse.response == null) {
                    cmbcResponse.errorCode = NetError.RESPONSE_IS_NULL;
                }
                // 判断是否成功
                int responseCode = cmbcResponse.response.getStatusLine().getStatusCode();
                // 206 Partial Content counts as success alongside 200. Any other status is stored
                // as errorCode itself; for example, 404 becomes 404, which NetError.getErrorMsg
                // then returns as "404" because it lies in 100–599.
                if (HttpStatus.SC_OK != responseCode && HttpStatus.SC_PARTIAL_CONTENT != responseCode) {
                    cmbcResponse.errorCode = responseCode;
                }
            } catch (NullPointerException e) {
                cmbcResponse.errorCode = NetError.NULL_POINTER_EXCEPTION;
            } catch (SocketTimeoutException e) {
                cmbcResponse.errorCode = NetError.SOCKET_TIMEOUT_EXCEPTION;
            } catch (ClientProtocolException e) {
                cmbcResponse.errorCode = NetError.CLIENT_PROTOCOL_EXCEPTION;
            } catch (SocketException e) {
                cmbcResponse.errorCode = NetError.SOCKET_EXCEPTION;
            } catch (IllegalStateException e) {
                cmbcResponse.errorCode = NetError.ILLEGAL_STATE_EXCEPTION;

            } catch (SSLPeerUnverifiedException e) {
                // SSLPeerUnverifiedException extends SSLException, which extends IOException, as
                // do the socket and protocol exceptions above. The catches must stay ordered from
                // most specific to most general, or the code will not compile.
                cmbcResponse.errorCode = NetError.SSL_PEER_UNVERIFIED_EXCEPTION;

            } catch (SSLException e) {
                cmbcResponse.errorCode = NetError.SSL_EXCEPTION;
            } catch (IOException e) {
                cmbcResponse.errorCode = NetError.IO_EXCEPTION;
            }
        } else {
            // No network was reported, so no client is created and no request is sent.
            cmbcResponse.errorCode = NetError.NET_NOT_AVALIBLE;
        }

        // Every failure gets this same text: transport errors, HTTP statuses and no network alike.
        if (cmbcResponse.errorCode != NetError.NET_SUCCESS) {
            cmbcResponse.errorMsg = "网络错误";
        }
        return cmbcResponse;
    }

    /**
     * Builds {"request":{"header":{...},"body":requestParams}}, leaving out body when
     * requestParams is null or empty. Any exception returns null, including ones thrown from
     * getHeader's helper calls. A null return makes getJsonFromTeslaWeb send the POST with no
     * body.
     */
    public static JSONObject genParamaters(Context context, String transId, String requestParams, String appChannel, String appCode) {
        JSONObject jRequest = new JSONObject();
        JSONObject jParams = new JSONObject();
        try {
            jRequest.put("header", getHeader(context, transId, appChannel, appCode));
            if (!TextUtils.isEmpty(requestParams)) {
                // The body is stored as a JSON string value, not a nested object. SecurityManager
                // passes already-encrypted text here.
                jRequest.put("body", requestParams);
            }
            jParams.put("request", jRequest);
        } catch (JSONException e) {
            jParams = null;
        } catch (Exception ex) {
            jParams = null;
        }
        return jParams;

    }


    /**
     * Builds the header from the app fields plus nested "net" and "device" objects. A
     * JSONException returns null. Other exceptions from the AndroidUtil or security calls
     * propagate to the caller, which in genParamaters turns them into a null envelope.
     */
    public static JSONObject getHeader(Context context, String transId, String appChannel, String appCode) {
        JSONObject jHeader = new JSONObject();
        try {
            // 应用id
            jHeader.put("appId", "appid");
            // 版本号
            jHeader.put("appVersion", AndroidUtil.getAppVersion(context));
            // 交易码
            jHeader.put("transId", transId);
            // appChannel
            jHeader.put("appChannel", appChannel);
            //appCode
            jHeader.put("appCode", appCode);

            JSONObject jNet = new JSONObject();
            jNet.put("ip", AndroidUtil.getIp(context));
            jNet.put("netType", AndroidUtil.getNetworkTypeName(context));
            jNet.put("isp", AndroidUtil.getOperateName(context));
            jNet.put("ssid", AndroidUtil.getSSID(context));
            // lac and cid are sent as decimal strings, not JSON numbers.
            jNet.put("lac", Integer.toString(AndroidUtil.getLac(context)));
            jNet.put("cid", Integer.toString(AndroidUtil.getCid(context)));
            jHeader.put("net", jNet);

            JSONObject jDevice = new JSONObject();
            jDevice.put("osType", "02");
            jDevice.put("osVersion", AndroidUtil.getOsVersion());
            jDevice.put("brand", AndroidUtil.getDeviceBrand());
            jDevice.put("model", AndroidUtil.getDeviceModel());
            jDevice.put("uuid", AndroidUtil.getUUID(context));
            jDevice.put("imei", AndroidUtil.getDeviceId(context));
            jDevice.put("mac", AndroidUtil.getMAC(context));
            // The nfc and isRoot flags are encoded as the strings "1" or "0".
            jDevice.put("nfc", Integer.toString(NFCClient.isNFCAvailable(context) ? 1 : 0));
            jDevice.put("isRoot", Integer.toString(CmbcSecurity.isRootSystem()?1:0));
            jDevice.put("imsi", AndroidUtil.getSimSerialNumber(context));
            jHeader.put("device", jDevice);
        } catch (JSONException e) {
            jHeader = null;
        }
        return jHeader;
    }

    /**
     * Runs the ordinary request, then always wraps the result with keyStr, even when the request
     * failed. The wrapper's parse turns an empty output, "{}" or a failed decryption into null.
     */
    public static TeslaResponseWithJsonAes getJsonFromTeslaWebByAes(Context mContext, String url, JSONObject jParams, HttpType type, String keyStr) {
        TeslaResponseWithJson json = getJsonFromTeslaWeb(mContext, url, jParams, type);
        return new TeslaResponseWithJsonAes(json, keyStr);
    }


}
