/*
 * Holds a response body: single fields in map, repeated records in listInfo, plus inherited head
 * values.
 */
package com.gallalin.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应答报文参数基类
 *
 */
public class ResponseBaseInfo extends ResponseXmlHeadInfo {
    //报文中body内容
    public HashMap<String, String> map = null;
    public ArrayList<HashMap<String, String>> listInfo = null;
}
