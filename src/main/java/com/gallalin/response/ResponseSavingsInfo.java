/*
 * Holds a savings detail response: body fields in map plus separate string lists of account
 * numbers and business types.
 */
package com.gallalin.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存蓄明细应答报文参数
 *
 */
public class ResponseSavingsInfo extends ResponseXmlHeadInfo {
    //报文中body内容
    public HashMap<String, String> map = null;
    public ArrayList<String> outAccountNoList = null;
    public ArrayList<String> bsnTypeList = null;
}
