package com.zenlevex.keyinterface;

/**
 * 设备通讯类型枚举
 */
public enum FTUserDeviceType {
    FT_COMMTYPE_AUDIO,  //音频key
    FT_COMMTYPE_BT4;    //蓝牙4.0 key
}
