/*
 * Holds a login response: single body fields in loginMap, with account and notice records each
 * kept as lists of field maps.
 */
package com.gallalin.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录应答报文参数
 *
 */
public class ResponseLoginInfo extends ResponseXmlHeadInfo {
    //报文中body内容
    public HashMap<String, String> loginMap = null;
    public ArrayList<HashMap<String, String>> loginAccount = null;
    public ArrayList<HashMap<String, String>> loginNotice = null;
}
