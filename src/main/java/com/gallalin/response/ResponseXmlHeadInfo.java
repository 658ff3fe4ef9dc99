/*
 * Holds head values of a response: type, ver and seq strings, the return code, and further head
 * fields in headMap.
 */
package com.gallalin.response;

import java.util.HashMap;

/**
 * 回复报文中 request标签内容
 *
 */
public class ResponseXmlHeadInfo {
    public String type = null;
    public String ver = null;
    public String seq = null;
    //报文中返回码
    public String resCode = null;
    public HashMap<String, String> headMap = null;
}
