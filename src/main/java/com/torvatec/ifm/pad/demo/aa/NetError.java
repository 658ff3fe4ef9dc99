/*
 * Defines integer error codes: 0 for success and codes above BASE_ERROR_CODE for client-side
 * failures. NetClient also stores raw HTTP statuses in the same field. getErrorMsg turns a code
 * plus a business code into a short bracketed string, and isSSLError groups the SSL-related codes.
 */
package com.torvatec.ifm.pad.demo.aa;

public class NetError {
    /**
     * This offset keeps client codes far above HTTP statuses (100–599), which NetClient also
     * stores as error codes, so the two ranges do not overlap.
     */
    private static final int BASE_ERROR_CODE = 100000;
    /**
     * 访问成功
     */
    public static final int NET_SUCCESS = 0;
    /**
     * 请求错误
     */
    public static final int DEFAULT_ERROR_CODE = BASE_ERROR_CODE + 1;
    /**
     * 空指针异常
     */
    public static final int NULL_POINTER_EXCEPTION = BASE_ERROR_CODE + 2;
    /**
     * Socket超时异常
     */
    public static final int SOCKET_TIMEOUT_EXCEPTION = BASE_ERROR_CODE + 3;
    /**
     * 客户端通讯异常
     */
    public static final int CLIENT_PROTOCOL_EXCEPTION = BASE_ERROR_CODE + 4;
    /**
     * Socket异常
     */
    public static final int SOCKET_EXCEPTION = BASE_ERROR_CODE + 5;
    /**
     * SSL异常
     */
    public static final int SSL_EXCEPTION = BASE_ERROR_CODE + 6;
    /**
     * IO异常
     */
    public static final int IO_EXCEPTION = BASE_ERROR_CODE + 7;
    /**
     * 内部响应为null
     */
    public static final int RESPONSE_IS_NULL = BASE_ERROR_CODE + 8;
    /**
     * 解析异常
     */
    public static final int PARSE_EXCEPTION = BASE_ERROR_CODE + 9;
    /**
     * 网络不可用
     **/
    public static final int NET_NOT_AVALIBLE = BASE_ERROR_CODE + 10;
    /**
     * JSON格式异常
     **/
    public static final int JSON_EXCEPTION = BASE_ERROR_CODE + 11;
    /**
     * 状态异常
     **/
    public static final int ILLEGAL_STATE_EXCEPTION = BASE_ERROR_CODE + 12;
    /**
     * 非法格式异常
     **/
    public static final int UNSUPPORTED_ENCODING_EXCEPTION = BASE_ERROR_CODE + 13;
    /**
     * URL为空
     */
    public static final int URL_IS_EMPTY = BASE_ERROR_CODE + 14;

    /**
     * 没有可验证的证书
     */
    public static final int SSL_PEER_UNVERIFIED_EXCEPTION = BASE_ERROR_CODE + 15;

    /**
     * 块大小非法异常
     */
    public static final int ILLEGAL_BLOCK_SIZE_EXCEPTION = BASE_ERROR_CODE + 16;
    /**
     * Padding格式异常
     */
    public static final int BAD_PADDING_EXCEPTION = BASE_ERROR_CODE + 17;

    /**
     * 文件更名失败
     */
    public static final int FILE_RENAME_FAILED = BASE_ERROR_CODE + 18;

    /**
     * 文件没有保存到SDCard上
     */
    public static final int FILE_NOT_FOUNED = BASE_ERROR_CODE + 19;

    /**
     * 文件下载MD5检查校验出错
     */
    public static final int CHECK_MD5_FAILED = BASE_ERROR_CODE + 20;
    /**
     * SSL 握手异常
     */
    public static final int SSL_HANDSHAKE_EXCEPTION = BASE_ERROR_CODE + 22;
    /**
     * SSL 密钥异常
     */
    public static final int SSL_KEY_EXCEPTION = BASE_ERROR_CODE + 23;
    /**
     * SSL 协议异常
     */
    public static final int SSL_PROTOCOL_EXCEPTION = BASE_ERROR_CODE + 24;
    
    /**
     * 非法参数异常
     */
    public static final int ILLEGAL_ARGUMENT_EXCEPTION = BASE_ERROR_CODE + 25;
    
    /**
     * SDCard 未安装
     */
    public static final int SDCARD_NOT_MOUNTED = BASE_ERROR_CODE + 26;
    
    /**
     * 文件合成失败
     */
    public static final int MERGED_APP_FAILED = BASE_ERROR_CODE + 27;

    /**
     * 获取中转返回码信息
     *
     * @param errorCode 错误码
     * @return 返回处理好的错误码
     */
    private static String getErrorMsg(int errorCode) {
        // Maps a code to a three-digit string. For example, SOCKET_TIMEOUT_EXCEPTION (100003)
        // gives "004" and IO_EXCEPTION (100007) gives "016". Codes with no case, such as
        // NET_SUCCESS, DEFAULT_ERROR_CODE, ILLEGAL_ARGUMENT_EXCEPTION and MERGED_APP_FAILED, keep
        // "099".
        String rstStr = "099";
        switch (errorCode) {
            case NULL_POINTER_EXCEPTION:
                rstStr = "003";
                break;
            case SOCKET_TIMEOUT_EXCEPTION:
                rstStr = "004";
                break;
            case CLIENT_PROTOCOL_EXCEPTION:
                rstStr = "005";
                break;
            case SOCKET_EXCEPTION:
                rstStr = "006";
                break;
            case SSL_EXCEPTION:
                rstStr = "007";
                break;
            case RESPONSE_IS_NULL:
                rstStr = "008";
                break;
            case PARSE_EXCEPTION:
                rstStr = "009";
                break;
            case NET_NOT_AVALIBLE:
                rstStr = "010";
                break;
            case JSON_EXCEPTION:
                rstStr = "011";
                break;
            case ILLEGAL_STATE_EXCEPTION:
                rstStr = "012";
                break;
            case UNSUPPORTED_ENCODING_EXCEPTION:
                rstStr = "013";
                break;
            case URL_IS_EMPTY:
                rstStr = "014";
                break;
            case SSL_PEER_UNVERIFIED_EXCEPTION:
                rstStr = "015";
                break;
            case IO_EXCEPTION:
                rstStr = "016";
                break;
            case ILLEGAL_BLOCK_SIZE_EXCEPTION:
                rstStr = "017";
                break;
            case BAD_PADDING_EXCEPTION:
                rstStr = "018";
                break;
            case FILE_RENAME_FAILED:
                rstStr = "019";
                break;
            case FILE_NOT_FOUNED:
                rstStr = "020";
                break;
            case CHECK_MD5_FAILED:
                rstStr = "021";
                break;
            case SSL_HANDSHAKE_EXCEPTION:
                rstStr = "022";
                break;
            case SSL_KEY_EXCEPTION:
                rstStr = "023";
                break;
            case SSL_PROTOCOL_EXCEPTION:
                rstStr = "024";
                break;
            case SDCARD_NOT_MOUNTED:
            	rstStr = "026";
                break;
        }
        //返回码在100-599之间时，返回源码
        if (errorCode < 600 && errorCode >= 100) {
            rstStr = errorCode + "";
        }
        return rstStr;
    }

    /**
     * 根据业务代码和Msg代码进行错误终止处理
     *
     * @param businessCode 业务代码
     * @param errorCode Msg代码
     * @return 错误码
     */
    public static String getErrorMsg(String businessCode, int errorCode) {
        // Joins the business code and the mapped code inside brackets: ("A1",
        // SOCKET_TIMEOUT_EXCEPTION) gives "[A1004]". Java string concatenation turns a null
        // businessCode into "null".
        String rstStr = "[";
        rstStr += businessCode;
        rstStr += getErrorMsg(errorCode);
        rstStr += "]";
        return rstStr;
    }

    /**
     * 是否是SSL错误
     *
     * @param errorCode 错误码
     * @return yes or no
     */
    public static boolean isSSLError(int errorCode) {
        // Only these four codes count. SSL_PEER_UNVERIFIED_EXCEPTION, which sendHttpResponse can
        // set, returns false.
        boolean isError = false;
        if (errorCode == NetError.SSL_EXCEPTION ||
                errorCode == NetError.SSL_HANDSHAKE_EXCEPTION ||
                errorCode == NetError.SSL_KEY_EXCEPTION ||
                errorCode == NetError.SSL_PROTOCOL_EXCEPTION) {
            isError = true;
        }
        return isError;
    }
}
