/*
 * Confirms a phone-number transfer on top of TransferDayLimite, overriding its getTrxCode,
 * btnCheck, requestWithSMSAndRing and resetHandleResponse. On creation it reads the map from the
 * previous screen and starts the fee request. It shows the payer, payee and amount, and passes
 * signature data to initSafetyView. That data is built from payee account, amount, payee name,
 * customer id, code and a random number. btnCheck copies the fee and the notification phone into
 * the map and validates the phone when the box is checked. requestWithSMSAndRing builds the
 * transfer request from the map. resetHandleResponse forwards the map to the completion screen.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.TransferDayLimite;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityTransferAccountPhoneNumberNext extends
        TransferDayLimite {
    /**
     * Transfer map from the previous screen; btnCheck adds handFee and inputPhoneNum, and the
     * completion screen receives it.
     */
    HashMap<String, String> map;
    CheckBox cb;
    /**
     * Payer, amount, payee account and payee name handed to initSafetyView along with the
     * signature data.
     */
    HashMap<String, String> mparams = new HashMap<String, String>();
    /**
     * Notification phone, assigned only in btnCheck when the box is checked; a non-blank value
     * makes the transfer request ask for an SMS.
     */
    String inputPhoneNum;
    /**
     * Fee from the fee reply; null until that reply is handled.
     */
    String handFee;
    EditText et_input_phone_num;

    /**
     * Public and static, so every instance and any other class read the same code; getTrxCode
     * returns it.
     */
    public static String trxCode = "003004";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_phone_number_next);
        initView();
    }

    @Override
    public String getTrxCode() {
        return trxCode;
    }

    /**
     * 初始化画面
     */
    private void initView() {
        // 设置标题
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PHONE_NUMBER));
        setBtnBack();
        // 设置标题右侧button
        setBtnTitleRight();
        // Unchecked cast of the serializable extra; the map is needed by requestGetFee and every
        // view filled below.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        // 获得手续费
        requestGetFee(map);
        et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
        cb = (CheckBox) findViewById(R.id.cb_internal);
        ViewUtil.setPhoneNum(cb, et_input_phone_num);

        TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        TextView tv_collection_phoneNum = (TextView) findViewById(R.id.tv_collection_phoneNum);
        TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
        TextView tv_transfer_amount = (TextView) findViewById(R.id.tv_transfer_amount);
        tv_pay_account.setText(map.get("account"));
        tv_collection_phoneNum.setText(map.get("mobileNo"));
        tv_collection_name.setText(map.get("recAccountName"));
        tv_transfer_amount.setText(Common.amountFormat(map.get("amount")));
        mparams.put("payAccount", map.get("account"));
        mparams.put("transferSum", map.get("amount"));
        mparams.put("recAccount", map.get("recAccount"));
        mparams.put("recAccountName", map.get("recAccountName"));
        // 获取随机数
        String mRandomno = UkeyManager.getRandomNo();
        // 生成签名数据
        String mSignData = UkeyManager.getSignData(map.get("recAccount"),
                map.get("amount"), map.get("recAccountName"),
                AccountInfo.accountMap.get("customerId"), trxCode, mRandomno);

        // The same random number is passed both into the signature data and to initSafetyView, so
        // the two stay paired.
        this.initSafetyView(this, UserInfo.caType, true, false, trxCode,
                mSignData, mRandomno, mparams);
    }

    /**
     * 获得手续费
     *
     * @param map
     */
    private void requestGetFee(final HashMap<String, String> map) {
        // 组织需要发送的数据
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "EUIQitgCBckXOqCsHRnq";
        // 是否加密
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = trxCode;

        // 消息字段
        rbi.map.put("transferType", "0");
        // Fee query with transferType "0", the amount and both accounts; it is sent with
        // goSecurity off.
        rbi.map.put("transferSum", map.get("amount"));
        rbi.map.put("recAccount", map.get("recAccount"));
        rbi.map.put("payAccount", map.get("account"));

        // 请求进度条
        Common.showLoading(ActivityTransferAccountPhoneNumberNext.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {

                    @Override
                    public void handleResponse(
                            ResponseBaseInfo responseBaseInfo) {
                        if (responseBaseInfo.map != null) {
                            // The fee is shown formatted and kept for btnCheck to copy into the
                            // map.
                            handFee = responseBaseInfo.map.get("chargeFee");
                            TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
                            tv_fee.setText(Common.amountFormat(handFee));
                            Common.cancelLoading();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the other two screens, back also hides the keyboard, and every key event is
            // passed on to the superclass handler.
            ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
            goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void resetHandleResponse(final ResponseBaseInfo responseBaseInfo) {
        // A reply carrying a map ends the loading and opens the completion screen with request
        // code 11, passing the map unchanged.
        if (responseBaseInfo.map != null) {
            Common.cancelLoading();
            Intent intent = new Intent();
            intent.putExtra("map", map);
            intent.setClass(ActivityTransferAccountPhoneNumberNext.this,
                    ActivityTransferAccountPhoneNumberComplete.class);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected boolean btnCheck() {
        // The map receives the fee and phone values held when btnCheck starts, before
        // inputPhoneNum is read below.
        map.put("inputPhoneNum", inputPhoneNum);
        map.put("handFee", handFee);
        // With the box checked, the phone must be non-blank, 11 characters long and begin with
        // "1": "13800138000" passes, "23800138000" fails on the first character; with it unchecked
        // no check runs and true is returned.
        if (cb.isChecked()) {
            inputPhoneNum = et_input_phone_num.getText().toString();
            if (StringUtil.isBlank(inputPhoneNum)) {
                Common.showHintDialog(ActivityTransferAccountPhoneNumberNext.this, "请输入手机号");
                return false;
            } else if ((inputPhoneNum.length() != 11) || !("1".equals(inputPhoneNum.substring(0, 1)))) {
                Common.showHintDialog(ActivityTransferAccountPhoneNumberNext.this, Common.getDict("mobileStyleError"));
                return false;
            }
        }
        return true;
    }

    @Override
    protected RequestBaseInfo requestWithSMSAndRing() {

        // 转出账号
        String payAccount = map.get("account");
        String payAccountName = "";
        // The payer name is looked up by account number in AccountInfo.AccountList; a duplicate
        // keeps the last match, and no match leaves it empty.
        for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
            if (payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))) {
                payAccountName = AccountInfo.AccountList.get(i).get("accountName");
            }
        }
        // 转入账号
        String recAccount = map.get("recAccount");

        // 转入账户户名
        String recAccountName = map.get("recAccountName");
        // 转账金额
        String amount = map.get("amount");

        // 收款人别名
        String recAlias = map.get("recAlias");
        // 组织需要发送的数据
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "IfacRkDRBBsdCAJGiNOj";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "11";
        rbi.trxCode = trxCode;
        rbi.defaultCaType = UserInfo.defaultCaType;
        rbi.map.put("payAccount", payAccount);
        rbi.map.put("payAccountName", payAccountName);
        rbi.map.put("payCurrencyType", "01");
        rbi.map.put("recAccount", recAccount);
        rbi.map.put("payCashFlag", "2");
        rbi.map.put("recAccountName", recAccountName);
        rbi.map.put("remark", map.get("remark"));
        rbi.map.put("transferSum", amount);
        // 是否发送短信
        if (StringUtil.isNotBlank(inputPhoneNum)) {
            rbi.map.put("sendMessageFlag", "1");
            rbi.map.put("mobilePhone", inputPhoneNum);
        } else {
            rbi.map.put("sendMessageFlag", "0");
            rbi.map.put("mobilePhone", "");
        }
        rbi.map.put("recCurrencyType", "01");
        rbi.map.put("recCashFlag", "2");
        rbi.map.put("addPayBook", "0");
        rbi.map.put("recBankType", "0");
        rbi.map.put("currencyType", "01");
        rbi.map.put("recAlias", recAlias);
        rbi.map.put("recBankName", "样例金融机构");
        rbi.map.put("unionBankNo", "313345010019");
        // 请求进度条
        Common.showLoading(ActivityTransferAccountPhoneNumberNext.this);

        // The request is returned without being sent; the loading started here is cancelled in
        // resetHandleResponse when a reply with a map arrives.
        return rbi;
    }
}
