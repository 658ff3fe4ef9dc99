package com.zenlevex.keyinterface;

/**
 * 证书信息，由enumCert返回
 */
public class FTUserCertInfo {
    /**
     * 证书序列号
     */
    public byte[] SN;

    /**
     * 颁发者，如"O=…, CN=…"
     */
    public String IssuerDN;

    /**
     * 使用者，如"O=…, CN=…"
     */
    public String SubjectDN;

    /**
     * 有效期：起始日期yyyyMMdd紧接截止日期yyyyMMdd，共16位
     */
    public String Time;
}
