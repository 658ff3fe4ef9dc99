/*
 * Lists the result codes delivered to callbacks, each pairing a fixed integer with a Chinese
 * message for display. Every constant supplies its own getInfo through a constant-specific class
 * body that overrides the abstract method, so a new constant without one fails to compile. Codes
 * run from 0 to 36 with no gaps and in declaration order, so getValue() equals ordinal() for every
 * constant.
 */
package com.zenlevex.keyinterface;

/**
 * 错误码枚举
 */
public enum FTUserErrCode {
    /**
     * Code 0 is the success result; the codes after it cover failures as well as status reports
     * such as codes 32 to 36.
     */
    FT_SUCCESS(0) {
        @Override
        public String getInfo() {
            return "操作成功";
        }
    },
    FT_OPERATION_FAILED(1) {
        @Override
        public String getInfo() {
            return "操作失败";
        }
    },
    FT_NO_DEVICE(2) {
        @Override
        public String getInfo() {
            return "设备未连接";
        }
    },
    FT_DEVICE_BUSY(3) {
        @Override
        public String getInfo() {
            return "设备忙";
        }
    },
    FT_INVALID_PARAMETER(4) {
        @Override
        public String getInfo() {
            return "参数错误";
        }
    },
    /**
     * Codes 5, 21, 22, 23 and 24 all concern PIN input: wrong password, new equal to old, wrong
     * length, special characters and too simple.
     */
    FT_PASSWORD_WRONG(5) {
        @Override
        public String getInfo() {
            return "密码错误";
        }
    },
    FT_USER_CANCEL(6) {
        @Override
        public String getInfo() {
            return "用户取消操作";
        }
    },
    FT_OPERATION_TIMEOUT(7) {
        @Override
        public String getInfo() {
            return "操作超时";
        }
    },
    FT_NO_CERT(8) {
        @Override
        public String getInfo() {
            return "没有找到证书或对应密钥对";
        }
    },
    FT_CERT_INVALID(9) {
        @Override
        public String getInfo() {
            return "证书格式不正确";
        }
    },
    FT_OTHER_ERROR(10) {
        @Override
        public String getInfo() {
            return "其他错误";
        }
    },
    FT_PIN_LOCK(11) {
        @Override
        public String getInfo() {
            return "PIN码锁定";
        }
    },
    FT_OPERATION_INTERRUPT(12) {
        @Override
        public String getInfo() {
            return "操作被打断（如来电等）";
        }
    },
    FT_COMM_ERROR(13) {
        @Override
        public String getInfo() {
            return "通讯错误";
        }
    },
    FT_ENERGY_LOW(14) {
        @Override
        public String getInfo() {
            return "设备电量不足，不能进行通讯";
        }
    },
    FT_INVALID_DEVICE_TYPE(15) {
        @Override
        public String getInfo() {
            return "设备类型不匹配";
        }
    },
    FT_CERT_EXPIRED(16) {
        @Override
        public String getInfo() {
            return "证书过期";
        }
    },
    FT_CERT_NOT_FROM_FUTURE(17) {
        @Override
        public String getInfo() {
            return "证书未生效";
        }
    },
    FT_NO_RECORD_PERMISSION(18) {
        @Override
        public String getInfo() {
            return "沒有录音权限";
        }
    },
    FT_COMM_TIMEOUT(19) {
        @Override
        public String getInfo() {
            return "通讯超时";
        }
    },
    FT_SN_NOTMATCH(20) {
        @Override
        public String getInfo() {
            return "序列号不匹配";
        }
    },
    FT_SAME_PASSWORD(21) {
        @Override
        public String getInfo() {
            return "新旧密码相同";
        }
    },
    FT_PASSWORD_INVALID_LENGTH(22) {
        @Override
        public String getInfo() {
            return "密码长度错误";
        }
    },
    FT_PASSWORD_INVALID(23) {
        @Override
        public String getInfo() {
            return "密码包含特殊字符";
        }
    },
    FT_PASSWORD_TOO_SIMPLE(24) {
        @Override
        public String getInfo() {
            return "简单密码";
        }
    },
    FT_CERT_NOTMATCH(25) {
        @Override
        public String getInfo() {
            return "没有匹配到证书";
        }
    },
    FT_BLE_APP_NOT_BLE_AUTHORIZE(26) {
        @Override
        public String getInfo() {
            return "此应用没有得到蓝牙设置的授权";
        }
    },
    FT_PHONE_BT_CLOSE(27) {
        @Override
        public String getInfo() {
            return "手机蓝牙未开启";
        }
    },
    FT_BLE_PLATFORM_NOT_SUPPORT_BLE(28) {
        @Override
        public String getInfo() {
            return "此设备不支持蓝牙4.0协议";
        }
    },
    FT_BLE_CANCEL_CONNECT_DEVICE(29) {
        @Override
        public String getInfo() {
            return "取消连接设备";
        }
    },
    FT_SIGN_MESSAGE_ERROR(30) {
        @Override
        public String getInfo() {
            return "签名报文格式不正确";
        }
    },
    FT_SIGN_ALG_ERROR(31) {
        @Override
        public String getInfo() {
            return "签名算法错误";
        }
    },
    /**
     * Codes 32 and 33 report Bluetooth link changes rather than the failure of an operation.
     */
    FT_BT_CONNECT_SUCCESS(32) {
        @Override
        public String getInfo() {
            return "蓝牙连接成功";
        }
    },
    FT_BT_DISCONNECT(33) {
        @Override
        public String getInfo() {
            return "蓝牙连接断开";
        }
    },
    /**
     * The message tells the user that location service must be on to use Bluetooth under Android
     * 6.0.
     */
    FT_LOCATION_CLOSE(34) {
        @Override
        public String getInfo() {
            return "您的定位服务未开启，安卓6.0系统使用蓝牙需要开启位置服务!";
        }
    },
    /**
     * Codes 35 and 36 are the two possible answers to a default-PIN check, so neither one is an
     * error by itself.
     */
    FT_DEFAULT_PIN(35) {
        @Override
        public String getInfo() {
            return "设备密码为初始密码！";
        }
    },
    FT_NOT_DEFAULT_PIN(36) {
        @Override
        public String getInfo() {
            return "设备密码不是初始密码！";
        }
    };

    /**
     * Starts at 0, but the constructor always overwrites it with the declared code, so only
     * FT_SUCCESS ends up at 0, and only because that is its declared code.
     */
    private int value = 0;

    /**
     * Enum constructors must be private; each constant passes its code here once, when the enum is
     * initialized.
     */
    private FTUserErrCode(int value) {
        this.value = value;
    }

    /**
     * Returns the declared integer code, e.g. FT_PIN_LOCK gives 11, which is also its ordinal.
     */
    public int getValue() {
        return value;
    }

    /**
     * Each constant's body overrides this and returns a fixed literal, never null, e.g.
     * FT_DEVICE_BUSY gives a short device-busy message.
     */
    abstract public String getInfo();
}
