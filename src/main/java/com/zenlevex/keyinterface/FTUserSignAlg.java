package com.zenlevex.keyinterface;

/**
 * 签名算法枚举
 */
public enum FTUserSignAlg {
    FTM_RSA_SHA1,  //RSA证书，SHA1摘要
    FTM_SM2;       //SM2证书
}
