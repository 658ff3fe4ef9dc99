/*
 * Runs the first step of a pre-load (预圈存) from a non-designated account onto a financial IC card.
 * The screen first runs a business-closed check for code 002072, and only then builds its views in
 * initViewafterCheck. The user picks one of their signed accounts as payer, and its usable balance
 * is fetched at once. The user then enters the card number, the payee name and an amount. Once
 * these pass local checks, an account-check request is sent. When it answers, the user's input map
 * goes on to the confirm screen. The payAccountNo and remain fields are shared: the popup and the
 * balance callback write them, and the confirm button reads them.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityElectronicCashAppointPrestoreNo extends ActivityBaseBussinessClode {
    /**
     * payAccountNo holds the selected payer account, and remain holds the latest usableBalance
     * string from requestAccountRemain.
     */
    String payAccountNo,remain,getAccountNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_appoint_prestore_no);
        setTitle(this.getResources().getString(R.string.ELECTRONIC_CASH_APPOINT_PRESTORE_NO));
        setBtnBack();
        setBtnTitleRight();
        // The same code, 002072, is used by the balance query and the pre-load request. View setup
        // waits for initViewafterCheck, so nothing is built until this check passes.
        requestCheckBussinessClosed("002072");
    }

    @Override
    public void initViewafterCheck() {
        initView();
    }

    private void initView() {

        final ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
        // With no signed accounts there is nothing to pay from. Loading is dismissed and the user
        // is sent back to ActivityElectronicCash, and the returnToAccountManager extra is carried
        // along when it is not blank.
        if(signAccounts==null|| signAccounts.size()==0){
        Common.cancelLoading();
        Intent intent = new Intent();
        String returnToAccountManager = getIntent().getStringExtra("returnToAccountManager");
        if(StringUtil.isNotBlank(returnToAccountManager)){
        intent.putExtra("returnToAccountManager",returnToAccountManager);
        }
            ViewUtil.goback(null,intent,this,ActivityElectronicCash.class);
        }
        else {
            final TextView spType = (TextView) findViewById(R.id.sp_account);
            // The first signed account is preselected, and its balance is requested right away so
            // that remain can be filled before the user confirms.
            payAccountNo = signAccounts.get(0);
            spType.setText(payAccountNo);
            requestAccountRemain(payAccountNo);
            // The popup lists the same accounts. Picking a position replaces payAccountNo, updates
            // the label and queries that account's balance again, so remain follows the current
            // payer.
            initPopWindow(this, "提示",0, signAccounts, new ActivityBase.onItemClick() {
                @Override
                public void onItemClickListener(String data, int position) {
                    payAccountNo = signAccounts.get(position);
                    spType.setText(payAccountNo);
                    requestAccountRemain(payAccountNo);
                }

            });
            spType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });


            final EditText et_get_account = (EditText) findViewById(R.id.et_get_account);
            ViewUtil.EditHintGone(et_get_account);

            final EditText et_get_account_name = (EditText) findViewById(R.id.et_get_account_name);
            ViewUtil.EditHintGone(et_get_account_name);

            final EditText et_money = (EditText) findViewById(R.id.et_money);
            ViewUtil.EditAmount(et_money);

            Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
            btn_confirm.setText("下一步");
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityElectronicCashAppointPrestoreNo.this);
                    String getAccountNo = et_get_account.getText().toString();
                    String getAccountName = et_get_account_name.getText().toString();
                    String amount = et_money.getText().toString();
                    // The checks run in a fixed order, and the first failure shows a hint dialog
                    // and stops. The order is: blank card number, a number that Common.isIC
                    // rejects, blank payee name, then blank amount.
                    if (StringUtil.isBlank(getAccountNo)) {
                        Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"请输入金融IC卡账号！");
                    } else if (!Common.isIC(getAccountNo)) {
                        Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"请输入金融IC卡卡号！");
                    } else if (StringUtil.isBlank(getAccountName)) {
                        Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"请输入收款户名！");
                    } else if (StringUtil.isBlank(amount)) {
                        Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"请输入预圈存金额！");
                    } else {
                        // CheckAmount returns null for a badly formed amount. Otherwise its result
                        // replaces the typed text, and that result is what goes into the map and
                        // is compared below.
                        amount = Common.CheckAmount(amount);
                        if (amount==null){
                            Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"金额格式不正确！");
                        }else if (Common.compareAmount("1000", amount)==-1) {
                            Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,"预圈存金额最大值为1000元！");
                        }else if (Common.compareAmount(remain, amount)==-1) {
                            Common.showHintDialog(ActivityElectronicCashAppointPrestoreNo.this,Common.getDict("remainNotEnough"));
                        }else {
                            // These four keys are the ones the confirm and complete screens read
                            // back.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("getAccountNo", getAccountNo);
                            map.put("getAccountName", getAccountName);
                            map.put("amount", amount);
                            map.put("payAccountNo", payAccountNo);
                            requestAccountCheck(map);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends transaction 003001 with the payee account and name. On a response that carries a map,
     * the original input map is forwarded to the confirm screen with request code 11, and the
     * response contents are not forwarded. If the response map is null, this callback neither
     * dismisses loading nor navigates.
     */
    private void requestAccountCheck(final HashMap<String, String> map) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "kyJybWTFsABmaQfKmyCP";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003001";
        rbi.log_opType = "4";
        rbi.map.put("recAccount", map.get("getAccountNo"));
        rbi.map.put("recAccountName", map.get("getAccountName"));
        rbi.map.put("flag","2");
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag","2");

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    Common.cancelLoading();
                    Intent intent = new Intent();
                    intent.putExtra("map",map);
                    intent.setClass(ActivityElectronicCashAppointPrestoreNo.this,ActivityElectronicCashAppointPrestoreNoConfirm.class);
                    startActivityForResult(intent,11);
                }
            }
        });
    }

    /**
     * remain and the label are updated only when the response has a map and passes
     * checkBusinessOpen.
     */
    private void requestAccountRemain(String accountNo) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "002072";
        rbi.log_opType = "4";
        rbi.map.put("accountNo", accountNo);
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        rbi.map.put("accountName","");

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Both a non-null map and a passing checkBusinessOpen are needed. Loading is
                // dismissed only inside this branch.
                if(responseBaseInfo.map != null && Common.checkBusinessOpen(responseBaseInfo,ActivityElectronicCashAppointPrestoreNo.this,ActivityElectronicCash.class)) {
                    // This balance string is what the confirm button compares the amount against.
                    remain = responseBaseInfo.map.get("usableBalance");
                    TextView tv_available = (TextView)findViewById(R.id.tv_available);
                    tv_available.setText(remain);
                    Common.cancelLoading();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goback. The method returns true for every key code, so no key falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }

}
