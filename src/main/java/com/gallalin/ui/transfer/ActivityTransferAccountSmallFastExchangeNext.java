/*
 * Shows the confirmation step of a small fast exchange transfer. It reads the transfer details
 * passed in the "map" intent extra, displays them and fetches the handling fee from the server. It
 * builds signature data with UkeyManager and hands it, along with mparams, to initSafetyView from
 * the TransferDayLimite base class. Before the transfer request is assembled, btnCheck validates
 * the optional notification phone number and copies it and the fee into map. requestWithSMSAndRing
 * then builds the transfer request from map and the account list, and resetHandleResponse routes
 * the server's answer to the completion screen, a login prompt or an error dialog.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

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

/**
 * 小额快兑输入验证
 */
public class ActivityTransferAccountSmallFastExchangeNext extends TransferDayLimite {
    /**
     * Transaction code used by getTrxCode, the signature data, initSafetyView and the transfer
     * request; requestGetFee writes the same value as a literal.
     */
    public static String trxCode = "003015";
    /**
     * Phone number for the optional notification, read from the input only when the toggle cb is
     * checked; requestWithSMSAndRing chooses sendMessageFlag by whether it is blank.
     */
    String inputPhoneNum;
    ToggleButton cb;
    EditText et_input_phone_num;
    /**
     * Text of the chargeFee entry from the fee response; null until that response arrives.
     */
    String handFee;//手续费;
    /**
     * Transfer details from the previous screen, later extended with the phone number, the fee
     * and, on success, every entry of the response map before being forwarded to the completion
     * screen.
     */
    HashMap<String, String> map;
    /**
     * Payer account, amount, receiver account and receiver name, passed to initSafetyView together
     * with the signature data.
     */
    HashMap<String, String> mparams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_small_fast_exchange_next);
        initView();
    }


    @Override
    public String getTrxCode() {
        return trxCode;
    }

    private void initView() {
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_SMALL_FAST_EXCHANGE));
        setBtnBack();
        setBtnTitleRight();
        // requestGetFee reads the intent extra itself, so it does not depend on map, which is only
        // assigned on the next line.
        requestGetFee();
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        TextView tv_account = (TextView) findViewById(R.id.tv_account);
        TextView tv_collection_number = (TextView) findViewById(R.id.tv_collection_number);
        TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
        TextView tv_collection_bank = (TextView) findViewById(R.id.tv_collection_bank);
        TextView tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_account.setText(map.get("account"));
        tv_collection_number.setText(map.get("et_collections_account"));
        tv_collection_name.setText(map.get("et_collections_name"));
        tv_collection_bank.setText(map.get("et_bank_of_deposit"));
        tv_order_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
        et_input_phone_num = (EditText) findViewById(R.id.et_input_phone_num);
        cb = (ToggleButton) findViewById(R.id.cb_internal);
        ViewUtil.setPhoneNum(cb, et_input_phone_num);
        mparams.put("payAccount", map.get("account"));
        mparams.put("transferSum", map.get("et_transfer_amount"));
        mparams.put("recAccount", map.get("et_collections_account"));
        mparams.put("recAccountName", map.get("et_collections_name"));
        // The same randomNo is passed both to getSignData and to initSafetyView.
        String randomNo = UkeyManager.getRandomNo();
                                // The signed input is the receiver account, amount, receiver name,
                                // the customerId from AccountInfo.accountMap, the transaction code
                                // and randomNo.
                                String mSignData = UkeyManager.getSignData(map.get("et_collections_account"), map.get("et_transfer_amount"), map.get("et_collections_name"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
        initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo,mparams);
    }

    /**
     * 请求手续费
     */
    private void requestGetFee() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) rbi.map = new HashMap<String, String>();
        rbi.messageID = "DTLfLomwhQmzpufcDIOY";
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "003015";
        // The fee is quoted for the entered amount and the payer account; the other entries are
        // fixed values for this query.
        rbi.map.put("transferSum", map.get("et_transfer_amount"));
        rbi.map.put("tranCode", "960001");
        rbi.map.put("businessType", "C200");
        rbi.map.put("accTypeForGetBal", "02");
        rbi.map.put("discount", "");
        rbi.map.put("payAccount", map.get("account"));

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // The fee label and the loading indicator are updated only when the response
                // carries a map.
                if (responseBaseInfo.map != null) {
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
        // Back hides the soft keyboard of the current activity before goback, and the event is
        // still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
            goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求结果回调
     */
    @Override
    protected void resetHandleResponse(final ResponseBaseInfo responseBaseInfo) {
        // Nothing happens for a response without a map.
        if (responseBaseInfo.map != null) {
            Common.cancelLoading();
            String ec = responseBaseInfo.map.get("ec");
            // ec "0" is the success case: the response entries are merged into map, replacing keys
            // of the same name, and the completion screen is started with request code 11.
            if ("0".equals(ec)) {
                Intent intent = new Intent();
                map.putAll(responseBaseInfo.map);
                intent.putExtra("map", map);
                intent.setClass(this, ActivityTransferAccountSmallFastExchangeComplete.class);
                startActivityForResult(intent, 11);
            } else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
                RequestManager.alertLogin(responseBaseInfo);
            } else if ("EBLN0052".equals(ec)) {
                Intent intent = new Intent();
                map.putAll(responseBaseInfo.map);
                intent.putExtra("map", map);
                intent.setClass(this, ActivityTransferAccountSmallFastExchangeComplete.class);
                ViewUtil.startActivityByConfirm(responseBaseInfo.map.get("em"), this, intent);
            } else {
                Common.showHintDialog(this, responseBaseInfo.map.get("em"));
            }
        }
    }

    /**
     * 设置手机号码相关参数
     */
    @Override
    protected boolean btnCheck() {
        map.put("inputPhoneNum", inputPhoneNum);
        map.put("handFee", handFee);
        // The phone number is checked only when the toggle is on. It must be non-blank, exactly 11
        // characters long and start with "1". For example, an 11-digit value starting with "1"
        // passes, while a 10-digit value or one starting with "2" shows mobileStyleError and
        // returns false.
        if (cb.isChecked()) {
            inputPhoneNum = et_input_phone_num.getText().toString();
            if (StringUtil.isBlank(inputPhoneNum)) {
                Common.showHintDialog(this, "请输入手机号");
                return false;
            } else if (inputPhoneNum.length() != 11 || !"1".equals(inputPhoneNum.substring(0, 1))) {
                Common.showHintDialog(this, Common.getDict("mobileStyleError"));
                return false;
            }
        }
        // With the toggle off, or with a valid number, the check passes.
        return true;
    }

    /**
     * 组装转账请求参数
     */
    @Override
    protected RequestBaseInfo requestWithSMSAndRing() {
        String payAccount = map.get("account");
        String payAccountOpenNode = "";
        String payAccountName = "";
        // Looks up the payer's open node and name in AccountInfo.AccountList by accountNo. With no
        // match both stay empty strings, and if several entries match, the last one wins.
        for(int i=0; i<AccountInfo.AccountList.size(); i++){
            if(payAccount.equals(AccountInfo.AccountList.get(i).get("accountNo"))){
                payAccountOpenNode = AccountInfo.AccountList.get(i).get("accountOpenNode");
                payAccountName = AccountInfo.AccountList.get(i).get("accountName");
            }
        }

        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) rbi.map = new HashMap<String, String>();
        rbi.messageID = "enhsEGcSbFdXRXpcHjtv";
        UserInfo.currMsgId = "enhsEGcSbFdXRXpcHjtv";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "11";
        rbi.trxCode = trxCode;
        rbi.defaultCaType = UserInfo.defaultCaType;
        rbi.map.put("transferCode", "01");
        rbi.map.put("tranCode", "96001");
        rbi.map.put("channelFlag", "03");
        rbi.map.put("transferNode", "");
        rbi.map.put("orderFlowNo", "");
        rbi.map.put("businessType", "C200");
        rbi.map.put("channelType", "02001");
        rbi.map.put("payAccount", payAccount);
        rbi.map.put("payAccountType", "AT01");
        rbi.map.put("payAccountLiquidNode", "313345010019");
        rbi.map.put("payAccountOpenNode", payAccountOpenNode);
        rbi.map.put("payAccountName", payAccountName);
        rbi.map.put("payAccountOpenBank", "示例金融机构");
        rbi.map.put("recAccount", map.get("et_collections_account"));
        rbi.map.put("recAccountLiquidNode", map.get("et_bank_of_deposit_num"));
        rbi.map.put("recAccountName", map.get("et_collections_name"));
        rbi.map.put("currencyType", "CNY");
        rbi.map.put("remark", map.get("remark"));
        rbi.map.put("transferSum", map.get("et_transfer_amount"));
        // chargeFee is taken from the handFee entry that btnCheck wrote into map.
        rbi.map.put("chargeFee", map.get("handFee"));
        rbi.map.put("payFeeAccount", payAccount);
        rbi.map.put("transferPassword", "");
        // A non-blank phone number sets sendMessageFlag to "1" and sends the number; otherwise the
        // flag is "0" and the number is empty.
        if (StringUtil.isNotBlank(inputPhoneNum)) {
            rbi.map.put("sendMessageFlag", "1");
            rbi.map.put("mobilePhone", inputPhoneNum);
        } else {
            rbi.map.put("sendMessageFlag", "0");
            rbi.map.put("mobilePhone", "");
        }
        rbi.map.put("addPayBook", map.get("addPayBook"));
        rbi.map.put("recBankType", "2");
        rbi.map.put("currencyType", "01");
        rbi.map.put("unionBankNo", map.get("et_bank_of_deposit_num"));
        rbi.map.put("recBankName", map.get("et_bank_of_deposit"));
        rbi.map.put("recAlias", map.get("recAlias"));

        // The loading indicator is shown before the request is returned; resetHandleResponse
        // cancels it when a response with a map arrives.
        Common.showLoading(this);
        return rbi;
    }
}
