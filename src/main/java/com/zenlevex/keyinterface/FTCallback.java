/*
 * Defines the callback contract for asynchronous key operations: implementers get UI prompts
 * through onShowUI, tagged with a UICallbackType, and the final outcome through onResult, which
 * carries an FTUserErrCode plus two caller-chosen generic payloads.
 */
package com.zenlevex.keyinterface;

/**
 * 回调接口
 */
public interface FTCallback<ResultInfo, ExtraInfo> {
    /**
     * 显示UI回调类型
     */
    public static enum UICallbackType {
        FTF_CLOSE_WINDOW(0), FTF_USER_VERIFY_PIN(1), FTF_USER_CHANGE_PIN(2), FTF_CHECK_SIGN(5), FTF_DO_SIGN(6),
        FT_CLOSE_LOADING(100), FT_GET_SN(101), FT_ENUM_CERT(102), FT_READ_CERT(103), FT_SIGNNING(104),
        FT_REVERSE(105), FT_MODIFYING_PWD(106), FT_CONNECTING_BTKEY(107), FT_GET_PIN_RETRY_TIMES(108), FT_IS_DEFAULT_PIN(109);
        /**
         * Holds the code given in each constant's declaration; the codes are not contiguous and
         * jump from 6 to 100.
         */
        private int value;

        private UICallbackType(int value) {
            this.value = value;
        }

        /**
         * Maps only codes 0, 1, 2, 5 and 6; any other number, including 100 to 109, yields null,
         * e.g. valueOf(104).
         */
        public static UICallbackType valueOf(int value) {
            UICallbackType type;
            switch (value) {
                case 0: type = FTF_CLOSE_WINDOW; break;
                case 1: type = FTF_USER_VERIFY_PIN; break;
                case 2: type = FTF_USER_CHANGE_PIN; break;
                case 5: type = FTF_CHECK_SIGN; break;
                case 6: type = FTF_DO_SIGN; break;
                default: type = null; break;
            }
            return type;
        }
    }

    /**
     * 显示UI回调
     */
    public void onShowUI(final UICallbackType uiType, final String info);

    /**
     * 结果信息回调
     */
    public void onResult(FTUserErrCode errCode, ResultInfo resultInfo, ExtraInfo extraInfo);
}
