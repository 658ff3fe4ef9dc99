/*
 * Builds outgoing request messages as strings. createXML (fields from map) and createHtmlDateXML
 * (preformatted mapOfString) both join a request head, a message element and a closing part. The
 * message content gets shared customer and device fields in front unless flag is "0". When
 * goSecurity is set, esc encrypts it under a freshly generated 3DES key, and getXmlEnd then writes
 * that key into the key element. encryptXML builds a separate reqBean document whose body comes
 * from the property rows via createBodyXML.
 */
package com.gallalin.request;

import android.util.Xml;

import com.gallalin.info.UserInfo;
import com.gallalin.security.DESede;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

/**
 * 上送报文基类
 *
 */
public class RequestBaseInfo extends RequestBaseHeader {

    public String appSysId = "";
    public String typeId = "";
    public String messageID;
    /**
     * Created once when the class loads and shared by every instance; the message code below uses
     * the per-message key field instead.
     */
    public static byte[] privatekey = Common.getRandom3DES();
    public String customerId = "";
    /**
     * Read from UserInfo.SSID when the object is constructed, so a later change to UserInfo.SSID
     * does not reach existing objects.
     */
    public String SSID = UserInfo.SSID;
    public String srcChannel = "MBC";
    /**
     * "0" drops the shared fields in getBaseXmlMessage; any non-blank value adds a workFlow
     * element in encryptXML.
     */
    public String flag = "";//工作步骤
    public String sign = "";
    public String log_opType = "";
    public String trxCode = "";
    /**
     * Rows of {tagName, value} read by createBodyXML; only indices 0 and 1 of each row are used.
     */
    public String[][] property = null;
    public boolean goSecurity;// 是否加密报文
    /**
     * When true, getBaseXmlMessage also writes the caType element.
     */
    public boolean payOfCredit = false;
    public String caType = "";
    public String defaultCaType = "";
    // 加密报文所用的3DES密钥
    public byte[] key = null;
    public String appKey = "";
    public String checkValue = "";

    /**
     * Fields for createXML; it must be non-null there, since getKeySet calls keySet() on it.
     */
    public HashMap<String, String> map = null;
    public String mapOfString = "";

    /**
     * Generates a new key into the key field on every call, encrypts the platform-default bytes of
     * str with it and returns the cipher bytes as hex. Errors are printed, not thrown; if
     * encryption fails the result is an empty string.
     */
    private String esc(String str) {
        StringBuilder esc_string = new StringBuilder();
        try {

            key = DESede.initKey();
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            byte[] encode_string = DESede.encrypt(str.getBytes(), key);
            esc_string.append(Common.bytesToHexStr(encode_string));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return esc_string.toString();
    }

    public String createXML() {
        String xmlString = "";

        // Operands are evaluated left to right, so getXmlMessage, and esc within it, sets key
        // before getXmlEnd reads it.
        xmlString = this.getXmlHead() + getXmlMessage(map) + this.getXmlEnd();

        Common.log("request==========" + xmlString);

        return xmlString;
    }



    public String createHtmlDateXML() {
        String xmlString = "";
        // The logged text is the raw mapOfString body, before shared fields are added and before
        // any encryption.
        Common.log("requestHtmlDate==========" + this.getXmlHead()
                + mapOfString);
        xmlString = this.getXmlHead() + this.getHtmlXmlMessage(mapOfString)
                + this.getXmlEnd();

        return xmlString;
    }

    /**
     * messageID is inserted unescaped; a null messageID is written as the text null.
     */
    private String getXmlHead() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<request ver=\"01\" seq=\"snmb_test\" messageID=\"");
        sb.append(messageID);
        sb.append("\">");
        return sb.toString();
    }

    private String getXmlEnd() {
        StringBuffer sb = new StringBuffer();
        String privateKeyStr = "";
        // Uses the key that esc set while building this same message; with goSecurity off the key
        // element stays empty.
        if (goSecurity) {
            privateKeyStr = Common.encodeHexString(DESede
                    .insertBytes(key));
        }
        sb.append("<key>");

        sb.append(privateKeyStr);

        sb.append("</key>");

        sb.append("<sign>");
        sb.append(sign);
        sb.append("</sign></request>");
        return sb.toString();
    }

    /**
     * 生成请求报文xml
     *
     * @param map
     * @return
     */
    private String getXmlMessage(HashMap<String, String> map) {
        // <message>………</message>
        StringBuffer jcrySb = new StringBuffer();
        // Tags and values are inserted without escaping, in the HashMap's iteration order rather
        // than insertion order; a null value is written as the text null.
        for (int i = 0; i < getKeySet(map).size(); i++) {
            jcrySb.append("<");
            jcrySb.append(getKeySet(map).get(i));
            jcrySb.append(">");
            jcrySb.append(map.get(getKeySet(map).get(i)));
            jcrySb.append("</");
            jcrySb.append(getKeySet(map).get(i));
            jcrySb.append(">");
        }
        String xml = getBaseXmlMessage(jcrySb.toString());
        Common.log("messageXml----" + xml);
        StringBuffer sb = new StringBuffer();
        sb.append("<message>");
        // The whole combined string, shared fields included, is encrypted as one piece.
        if (goSecurity) {
            sb.append(esc(xml));
        } else {
            sb.append(xml);
        }
        sb.append("</message>");
        return sb.toString();
    }

    /**
     * 在报文体前加上公共参数，flag为"0"时只返回报文体
     *
     * @param messageBody
     * @return
     */
    private String getBaseXmlMessage(String messageBody) {
        StringBuffer sb = new StringBuffer();
        // Only the exact string "0" skips the shared fields; null or any other value includes
        // them.
        if ("0".equals(flag)) {
            sb.append(messageBody);
        } else {
            sb.append("<customerId>" + customerId + "</customerId>");
            sb.append("<format>XML</format>");
            sb.append("<appKey>" + appKey + "</appKey>");
            sb.append("<srcChannel>" + srcChannel + "</srcChannel>");
            sb.append("<log_opType>" + log_opType + "</log_opType>");
            sb.append("<trxCode>" + trxCode + "</trxCode>");
            sb.append("<defaultCaType>" + defaultCaType + "</defaultCaType>");
            if (payOfCredit) {
                sb.append("<caType>" + caType + "</caType>");
            }
            sb.append("<IMEIS>" + UserInfo.IMEI + "</IMEIS>");
            sb.append("<ebankId>020200</ebankId>");
            sb.append("<sysName>Android</sysName>");
            sb.append("<versionNo>" + UserInfo.VERSION_NAME + "</versionNo>");
            sb.append("<versionSys>" + UserInfo.SDK_LEVEL + "</versionSys>");
            // Date only: eight digits in yyyyMMdd form, with no time part.
            sb.append("<submitTimeStamp>"
                    + DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyyMMdd")
                    + "</submitTimeStamp>");
            sb.append(messageBody);
        }
        return sb.toString();
    }

    /**
     * Same wrapping and encryption as getXmlMessage, but the body arrives as an already formatted
     * string.
     */
    private String getHtmlXmlMessage(String messageStr) {
        StringBuffer sb = new StringBuffer();
        String xml = getBaseXmlMessage(messageStr);
        Common.log("test", "上送报文-------------------------:" + xml);
        sb.append("<message>");
        if (goSecurity){
            sb.append(esc(xml));
        }else {
            sb.append(xml);
        }
        sb.append("</message>");
        return sb.toString();
    }

    /**
     * 返回HashMap对应的key集合
     *
     * @param map
     * @return
     */
    private ArrayList<String> getKeySet(HashMap<String, String> map) {
        Object[] key_arr = map.keySet().toArray();
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < key_arr.length; i++) {
            list.add(key_arr[i].toString());
        }
        return list;
    }

    /**
     * 生成请求报文body
     *
     * @return String
     */
    public String createBodyXML() {
        // Example: property {{"a","1"},{"b",null}} gives <cd><a>1</a><b></b></cd>; a null or empty
        // property gives <cd></cd>. Names and values are not escaped.
        StringBuffer sb = new StringBuffer();
        sb.append("<cd>");
        if (property != null) {
            for (int i = 0; i < property.length; i++) {
                sb.append("<" + property[i][0] + ">");
                sb.append(property[i][1] == null ? "" : property[i][1]);
                sb.append("</" + property[i][0] + ">");
            }
        }
        sb.append("</cd>");
        Common.log("createBodyXML = " + sb.toString());
        return sb.toString();
    }

    public String encryptXML() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String data = null;
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", "reqBean");

            serializer.startTag("", "head");
            // 校验码
            serializer.startTag("", "checkValue");
            serializer.text(checkValue);
            serializer.endTag("", "checkValue");

            // 服务类别
            serializer.startTag("", "serviceType");
            serializer.text("typeId");
            serializer.endTag("", "serviceType");

            // 这里的值为sessionId
            serializer.startTag("", "sessionId");
            serializer.text(SSID);
            serializer.endTag("", "sessionId");

            serializer.endTag("", "head");
            serializer.startTag("", "body");
            // Flushing pushes the pending body start tag into writer, so the raw body string
            // written straight to writer lands after it; the serializer never sees or escapes that
            // text.
            serializer.flush();
            writer.write(createBodyXML());
            serializer.endTag("", "body");
            // A blank flag leaves out the workFlow element entirely.
            if (StringUtil.isNotBlank(flag)) {

                serializer.startTag("", "workFlow");
                serializer.startTag("", "flag");
                serializer.text(flag);
                serializer.endTag("", "flag");
                serializer.endTag("", "workFlow");
            }
            serializer.endTag("", "reqBean");
            serializer.endDocument();
            data = writer.toString();
            Common.log("encryptXML = " + data);
        } catch (Exception e) {
            Common.log("encryptXML Exception = " + e.toString());
        }

        return data;
    }
}
