/*
 * Enumerates certificate kinds by key algorithm and size (RSA 1024, RSA 2048, SM2) and by purpose,
 * plus an ALL entry, and converts integer codes back to constants.
 */
package com.zenlevex.keyinterface;

/**
 * 证书类型枚举
 */
public enum FTUserCertType {
    FTO_CERTTYPE_ALL,              //所有
    FTO_CERTTYPE_RSA1024_PLAIN,    //RSA 1024 平台签名证书
    FTO_CERTTYPE_RSA1024_REEXAMINE,//RSA 1024 核身请求签名证书
    FTO_CERTTYPE_RSA1024_MIX,      //RSA 1024 全功能证书
    FTO_CERTTYPE_RSA2048_PLAIN,    //RSA 2048 平台签名证书
    FTO_CERTTYPE_RSA2048_REEXAMINE,//RSA 2048 核身请求签名证书
    FTO_CERTTYPE_RSA2048_MIX,      //RSA 2048 全功能证书
    FTO_CERTTYPE_SM2_PLAIN,        //SM2 平台签名证书
    FTO_CERTTYPE_SM2_REEXAMINE,    //SM2 核身请求签名证书
    FTO_CERTTYPE_SM2_MIX;          //SM2 全功能证书

    /**
     * Codes follow declaration order, so the result's ordinal() equals the input: valueOf(4) gives
     * FTO_CERTTYPE_RSA2048_PLAIN. Inputs outside 0 to 9, including negatives, return null instead
     * of throwing, so callers must check for it. This int overload is separate from the
     * compiler-generated valueOf(String).
     */
    public static FTUserCertType valueOf(int value) {
        FTUserCertType type;
        switch (value) {
            case 0:
                type = FTO_CERTTYPE_ALL; break;
            case 1:
                type = FTO_CERTTYPE_RSA1024_PLAIN; break;
            case 2:
                type = FTO_CERTTYPE_RSA1024_REEXAMINE; break;
            case 3:
                type = FTO_CERTTYPE_RSA1024_MIX; break;
            case 4:
                type = FTO_CERTTYPE_RSA2048_PLAIN; break;
            case 5:
                type = FTO_CERTTYPE_RSA2048_REEXAMINE; break;
            case 6:
                type = FTO_CERTTYPE_RSA2048_MIX; break;
            case 7:
                type = FTO_CERTTYPE_SM2_PLAIN; break;
            case 8:
                type = FTO_CERTTYPE_SM2_REEXAMINE; break;
            case 9:
                type = FTO_CERTTYPE_SM2_MIX; break;
            default:
                type = null; break;
        }
        return type;
    }
}
