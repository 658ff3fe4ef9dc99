/*
 * Shows the entered pre-load details for the user to confirm, and sets up the verification view of
 * the ActivitySafety base. initView shows the input map and builds the sign data from the amount,
 * payer, customer ID, code 002072 and a random number, and it builds the SMS parameters. The
 * overridden hooks then complete the flow: requestWithSMSAndRing builds the pre-load request from
 * the stored map, and resetHandleResponse merges the reply into that map and opens the complete
 * screen. initView must therefore run before either hook, because it sets the map field they read.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityElectronicCashAppointPrestoreNoConfirm extends ActivitySafety {
    /**
     * This is the input map from the previous screen. initView sets it, the request hook reads it,
     * and the response hook extends it.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_appoint_no_confirm);
        setTitle(this.getResources().getString(R.string.ELECTRONIC_CASH_APPOINT_PRESTORE_NO));
        setBtnBack();
        setBtnTitleRight();
        initView();
    }

    private void showTextView(HashMap<String,String> map) {
        TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        TextView tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
        TextView tv_pay_list = (TextView) findViewById(R.id.tv_pay_list);
        TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_pay_account.setText(map.get("payAccountNo"));
        tv_collection_account.setText(map.get("getAccountNo"));
        tv_pay_list.setText(map.get("getAccountName"));
        tv_amount.setText(Common.amountFormat(map.get("amount")));
    }
    private void initView() {
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        showTextView(map);

        // Only the payer and amount go into the SMS parameters, and the receiving account fields
        // are left as empty strings.
        HashMap<String,String> msmsParams = new HashMap<>();
        msmsParams.put("payAccount",map.get("payAccountNo"));
        msmsParams.put("transferSum",map.get("amount"));
        msmsParams.put("recAccount","");
        msmsParams.put("recAccountName","");

        // The same randomNo goes into the sign data and into initSafetyView, so the signed content
        // and the verification view use one value.
        String randomNo = UkeyManager.getRandomNo();
        String mSignData = UkeyManager.getZHYQCSignData(map.get("amount"),map.get("payAccountNo"), AccountInfo.accountMap.get("customerId"), "002072",randomNo);
        initSafetyView(this,UserInfo.caType,false,false,"002072",mSignData,randomNo,msmsParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
            goback();
        }
        // Unlike the input screen, this handler passes every key on to super.onKeyDown after its
        // own back handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo){
        if(responseBaseInfo.map!=null) {
            Common.cancelLoading();
            // putAll copies the response into the input map, and a response key overwrites an
            // input key of the same name. The complete screen reads orderFlowNo and chargeFee from
            // this merged map.
            map.putAll(responseBaseInfo.map);
            Intent intent = new Intent();
            intent.putExtra("flag","1");
            intent.putExtra("map",map);
            intent.setClass(this,ActivityElectronicCashAppointPrestoreNoComplete.class);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected boolean btnCheck() {
        return true;
    }

    @Override
    protected RequestBaseInfo requestWithSMSAndRing(){
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "YSWBdkWDoCCIlYhAIHHa";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "16";
        rbi.trxCode = "002072";
        rbi.defaultCaType = UserInfo.defaultCaType;
        // The input keys are renamed for the server: getAccountNo becomes cardNo, amount becomes
        // tranAmount, and payAccountNo becomes notAppointAcct. Loading is shown before the request
        // is returned, and it is dismissed in resetHandleResponse only when the reply has a map.
        rbi.map.put("loadType", "6");
        rbi.map.put("cardNo",map.get("getAccountNo"));
        rbi.map.put("tranAmount",map.get("amount"));
        rbi.map.put("notAppointAcct",map.get("payAccountNo"));
        rbi.map.put("channlNo", "PB");
        Common.showLoading(this);
        return rbi;
    }

}
