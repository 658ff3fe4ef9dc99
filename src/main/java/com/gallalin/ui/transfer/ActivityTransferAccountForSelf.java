/*
 * Lets a user move money between two of their own accounts. It fills pay and receive pickers from
 * AccountInfo.AccountList, loads the usable balance of the chosen pay account, checks the entered
 * amount, and on Next picks a transaction code and channel from the two account types. Each step
 * is an asynchronous RequestManager call whose callback starts the next one: business-open check,
 * an optional receiving-account check, a repeat-transfer check, and then
 * ActivityTransferAccountForSelfNext opens with the form map. The selected indexes, the balance
 * string and the receiving TextView are shared between listeners, so the Next handler depends on
 * fields that both initView and inSpAccount set.
 */
package com.gallalin.ui.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.gallalin.sdtk.request.RequestCardDetailInfo;
import com.gallalin.sdtk.response.ResponseCardDetailInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTransferAccountForSelf extends ActivityBaseBussinessClode {
    /**
     * Assigned in initView and cleared both by the Next handler and by the receiving-account
     * picker, so a typed amount never survives either action.
     */
    EditText et_transfer_amount = null;
    /**
     * Set only in the requestAccountRemain callback, so it stays null until the first balance
     * reply arrives; the Next handler compares the amount against it.
     */
    String remainStr;// 可用余额
    /**
     * Starts as the "accountNo" intent extra or the first pay account, and is replaced whenever
     * the pay picker changes.
     */
    String payAccount = "";// 付款账号

    private EditText et_remark;

    private ArrayList<String> pay_account_no = null;// 付款账号列表
    private ArrayList<String> pay_account_type = null;// 付款账号类型
    /**
     * rece_account_no and rece_account_type are filled in one loop in inSpAccount, so rece_index
     * selects both the number and its type.
     */
    private ArrayList<String> rece_account_no = null;// 收款账号列表
    private ArrayList<String> rece_account_type = null;// 收款账号类型

    /**
     * Must stay in step with payAccount, because the Next handler reads pay_account_type at this
     * index to choose the route.
     */
    private int pay_index = 0;// 付款账户位置
    private int rece_index = 0;// 收款账户位置
    /**
     * Used for the business-closed check at startup and set as trxCode on every request this class
     * builds itself; the trxCode parameter of checkIsClose hides it inside that method.
     */
    private String trxCode="003013";
    private TextView sp_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_for_self);
        // onCreate only sets the layout and starts the check for trxCode; the views are wired
        // later in initViewafterCheck.
        requestCheckBussinessClosed(trxCode);
    }
    @Override
    public void initViewafterCheck() {
        // initView sets et_transfer_amount, which the receiving picker in inSpAccount clears, and
        // inSpAccount sets sp_account, which the Next handler reads.
        initView();
        inSpAccount();
    }
    /**
     * 点击下一步
     */
    public void checkIsClose(final String trxCode,final HashMap<String,String> map,final boolean checkOwnBank){
        // On the success path the loading indicator is left showing because requestAccountCheck or
        // requestRepeatWarn takes over and cancels it; only the failure branches here cancel it.
        Common.showLoading(this);
        // Here trxCode is the routed parameter, such as "003001", not the screen's "003013" field.
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo t) {
                Class<?>clz=ActivityTransferAccount.class;
               
                if(t.map!=null){
                    if ( Common.checkBusinessOpen(t,ActivityTransferAccountForSelf.this, clz)) {
                        String recName;
                        // If no name is found for the receiving number, the accountName of the
                        // first entry in AccountInfo.AccountList is used instead.
                        if(StringUtil.isBlank(Common.getAccountNameByNo(sp_account.getText().toString()))){
                            recName=AccountInfo.AccountList.get(0).get("accountName");
                        }else{
                            recName=Common.getAccountNameByNo(sp_account.getText().toString());
                        }
                        // Only the "012012" route passes false; it skips the receiving-account
                        // check and writes recAccount and recAccountName into the map itself
                        // before the repeat check.
                        if(checkOwnBank){
                            requestAccountCheck(sp_account.getText().toString(),recName,map);
                        }else{
                            map.put("recAccount", sp_account.getText().toString());
                            map.put("recAccountName",recName);
                            requestRepeatWarn(map);
                        }
                        
                    }else{
                        Common.cancelLoading();
                    }
                }else{
                    Common.cancelLoading();
                }

               
             
            }
        });
    }
    

    private void initView() {
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PHONE_FOR_SELF));
        setBtnBack();
        setBtnTitleRight();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        // pay_account_no and pay_account_type are filled in the same loop, so pay_index selects
        // both the number and its type.
        ArrayList<HashMap<String, String>> signAccounts = AccountInfo.getAccountCreditAndstdCrad(AccountInfo.AccountList);
        pay_account_no = new ArrayList<String>();
        pay_account_type = new ArrayList<String>();
        for(HashMap<String, String>m:signAccounts){
            pay_account_no.add(m.get("accountNo"));
            pay_account_type.add(m.get("accountType"));
        }
        // With fewer than two accounts a one-button dialog is shown, confirming it goes back, and
        // the rest of the setup is skipped.
        if (pay_account_no.size() < 2) {
            Common.cancelLoading();
            Common.showOneBtnDialog(this, "该功能至少应有两个及以上的活期账户！",
                    new Common.onSubmitClickListener() {

                        @Override
                        public void onSubmitClick() {
                            goback();
                        }
                    });
            return;
        }
        et_remark = (EditText) findViewById(R.id.et_remark);
        ViewUtil.EditHintGone(et_remark);
        // 长度验证
        ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60,
                getResources().getString(R.string.TRANSFER_REMARK));

        if (signAccounts == null || signAccounts.size() == 0) {
            linearLayout.setVisibility(View.GONE);
            Common.cancelLoading();
            Common.showOneBtnDialog(this, getResources().getString(R.string.NO_ACCOUNT), new Common.onSubmitClickListener() {

                @Override
                public void onSubmitClick() {
                    goback();
                }
            });
            return;
        }
        et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);

        // 付款账户
        final TextView sp_pay_account = (TextView) findViewById(R.id.sp_pay_account);
        int index = 0;
        // The extra is matched against the pay list and the loop stops at the first hit; for
        // example, a match at position 2 makes index 2, and no match leaves index at 0.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
            payAccount = getIntent().getStringExtra("accountNo");
            for (int i = 0; i < pay_account_no.size(); i++) {
                String accountNo = pay_account_no.get(i);
                if (payAccount.equals(accountNo)) {
                    index = i;
                    break;
                }
            }
        } else {
            payAccount = pay_account_no.get(0);
        }
        pay_index = index;

        sp_pay_account.setText(payAccount);
        // Loads the balance for the initial account; its callback fills remainStr and
        // tv_available.
        requestAccountRemain(payAccount, pay_account_type.get(index));

        initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), index, pay_account_no,
                new ActivityBase.onItemClick() {

                    @Override
                    public void onItemClickListener(String data, int position) {
                        // Picking a pay account updates payAccount and pay_index together and
                        // reloads the balance, so remainStr follows the selected account.
                        payAccount = pay_account_no.get(position);
                        pay_index = position;
                        requestAccountRemain(payAccount, pay_account_type.get(position));
                        sp_pay_account.setText(pay_account_no.get(position));
                    }
                });

        sp_pay_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.togglePopwindow(v);
            }
        });

        ViewUtil.EditAmount(et_transfer_amount);
        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 转账金额
                String transfer_amount = et_transfer_amount.getText().toString();
                // 隐藏软键盘
                ViewUtil.hideSysKeyboard(et_transfer_amount, ActivityTransferAccountForSelf.this);
                // The field is cleared before validation, so any rejected attempt needs the amount
                // typed again; the local transfer_amount still holds the value that was read.
                et_transfer_amount.setText("");
                // 判断输入金额是为空
                if (StringUtil.isBlank(transfer_amount)) {

                    Common.showHintDialog(ActivityTransferAccountForSelf.this, "请输入金额");
                    return;
                }

                // 验证金额格式
                transfer_amount = Common.CheckAmount(transfer_amount);
                if (transfer_amount == null) {
                    Common.showHintDialog(ActivityTransferAccountForSelf.this, "金额格式不正确");
                    return;
                }
                ToggleButton cb_now=(ToggleButton) findViewById(R.id.cb_now);
                // Only the immediate-transfer option is accepted; an unchecked toggle stops here.
                if(!cb_now.isChecked()){
                    Common.showHintDialog(ActivityTransferAccountForSelf.this,getString(R.string.OnlySupportTransferNow));
                    return;
                }
                // 验证可用余额
                if (Common.compareAmount(remainStr, transfer_amount) == -1) {
                    Common.showHintDialog(ActivityTransferAccountForSelf.this, Common.getDict("remainNotEnough"));
                    return;
                }

                String pay_type = pay_account_type.get(pay_index);// 付款账号类型
                // rece_index stays 0 until the user picks a receiving account, so until then the
                // type of the first receiving account is read.
                String rece_type = rece_account_type.get(rece_index);// 收款账号账号类型
                if (StringUtil.isBlank(sp_account.getText().toString().trim())) {
                    Common.showOneBtnDialog(ActivityTransferAccountForSelf.this, "请选择收款账号");
                    return;
                }
                if (payAccount.equals(sp_account.getText().toString().trim())) {
                    Common.showOneBtnDialog(ActivityTransferAccountForSelf.this, "付款账号、收款账号不能一致！");
                    return;
                }
                // Pay type C with a receiving type of C or D is rejected here, so the C branch
                // below only has to handle receiving types 2 and 4.
                if ("C".equals(pay_type) && ("D".equals(rece_type) || "C".equals(rece_type))) {
                    Common.showOneBtnDialog(ActivityTransferAccountForSelf.this, "付款账号为信用卡时，收款账号不能为信用卡或随贷通卡");
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("payAccount", payAccount);// 付款账号
                // Stored under "reAccount", the key requestRepeatWarn reads; "recAccount" is added
                // later by checkIsClose or requestAccountCheck.
                map.put("reAccount", sp_account.getText().toString());// 收款账号
                map.put("amount", transfer_amount);// 金额
                map.put("remark", et_remark.getText().toString());// 备注

                // 按付款、收款账号类型选择交易码和渠道
                if ("2".equals(pay_type) || "4".equals(pay_type)) {
                    if ("2".equals(rece_type) || "4".equals(rece_type)) {
                        map.put("channel", "0");
                        checkIsClose("003001", map,true);
                        return;
                    } else if ("D".equals(rece_type)) {
                        map.put("channel", "1");
                        checkIsClose("012012", map, false);
                        return;
                    } else if ("C".equals(rece_type)) {
                        map.put("channel", "0");
                        checkIsClose("005001", map, true);
                        return;
                    }
                } else if ("C".equals(pay_type)) {
                    if ("2".equals(rece_type) || "4".equals(rece_type)) {
                        map.put("channel", "2");
                        checkIsClose("005002",map,true);
                        return;
                    }
                } else if ("D".equals(pay_type)) {
                    if ("2".equals(rece_type) || "4".equals(rece_type) || "C".equals(rece_type) || "D".equals(rece_type)) {
                        map.put("channel", "3");
                        checkIsClose("012013",map,true);
                        return;
                    }
                    
                }

            }
        });
    }

    /**
     * 重复转账检查：有重复时提示确认，否则进入下一步
     */
    private void requestRepeatWarn(final HashMap<String, String> map) {
        final RequestBaseInfo rbi = new RequestBaseInfo();
        // Creates the parameter map if RequestBaseInfo did not, so the puts below have somewhere
        // to go.
        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }
        rbi.messageID = "VYPexNayXbvhFQjEVTCY";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey =AccountInfo.accountMap.get("appKey");
        rbi.trxCode=trxCode;
        rbi.log_opType = "4";
        rbi.map.put("payAccount", map.get("payAccount"));
        rbi.map.put("recAccount", map.get("reAccount"));
        rbi.map.put("isRetransferType", "1");
        rbi.map.put("transferSum", map.get("amount"));
        Common.showLoading(ActivityTransferAccountForSelf.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo t) {

                // Built before the result is inspected so that both the confirm path and the
                // direct path pass the same full form map on to the next screen.
                final Intent intent = new Intent();
                intent.putExtra("map", map);
                Common.cancelLoading();
                if (t.map != null) {
                    // The count is parsed as an int; for example "2" shows the repeat-transfer
                    // confirmation first, while "0" opens the next screen directly.
                    if (StringUtil.isNotBlank(t.map.get("isRetransferCount"))) {
                        int times = Integer.parseInt(t.map.get("isRetransferCount"));
                        if (times > 0) {
                            // 判断是否重复
                            Common.showDoubleBtnDialog(ActivityTransferAccountForSelf.this, getResources()
                                    .getString(R.string.TRANSFER_REPEAT_TRANSFER), new Common.mCustomDialogCallBack() {
                                @Override
                                public void onSubmit(Dialog dialog) {

                                    // 下一步
                                    intent.setClass(ActivityTransferAccountForSelf.this,
                                            ActivityTransferAccountForSelfNext.class);
                                    ActivityTransferAccountForSelf.this.startActivityForResult(intent, 11);
                                }

                                // Cancelling leaves the user on the form; the loading indicator
                                // was already dismissed before the dialog appeared.
                                @Override
                                public void onCancle() {
                                }  

                            });
                        } else {
                            // 下一步
                            intent.setClass(ActivityTransferAccountForSelf.this, ActivityTransferAccountForSelfNext.class);
                            ActivityTransferAccountForSelf.this.startActivityForResult(intent, 11);
                        }
                    }
                } 
            }
        });
    }

    /**
     * 本行账号校验：通过后进行重复转账检查，否则提示非本行账号
     */
    private void requestAccountCheck(final String reAccountNum, final String reAccountName,final HashMap<String, String> map) {
        final RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }
        rbi.messageID = "kyJybWTFsABmaQfKmyCP";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode=trxCode;
        rbi.log_opType = "4";
        rbi.map.put("recAccount", reAccountNum);
        rbi.map.put("recAccountName", reAccountName);
        rbi.map.put("flag", "2");
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        Common.showLoading(ActivityTransferAccountForSelf.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo t) {
                // A non-null response map counts as a passed check: the receiving number and name
                // are copied into the form map and the repeat check follows. A null map cancels
                // loading and shows the not-own-bank hint.
                if (t.map != null) {
                    map.put("recAccount", reAccountNum);
                    map.put("recAccountName", reAccountName);
                    requestRepeatWarn(map);
                } else {
                    Common.cancelLoading();
                    Common.showHintDialog(ActivityTransferAccountForSelf.this, "非本行账号");
                }
            }
        });
    }

    /** 收款账号 */
    private void inSpAccount() {
        // Built from the same source as the pay list, so both pickers offer the same accounts; the
        // Next handler rejects choosing the same account on both sides.
        ArrayList<HashMap<String, String>> arr = AccountInfo.getAccountCreditAndstdCrad(AccountInfo.AccountList);
        rece_account_no = new ArrayList<String>();
        rece_account_type = new ArrayList<String>();

        for (HashMap<String, String> hashMap : arr) {
            rece_account_no.add(hashMap.get("accountNo"));
            String type = hashMap.get("accountType");
            rece_account_type.add(type);
        }

        sp_account = (TextView) findViewById(R.id.sp_account);
        // The receiving picker opens at position 0, the same default that rece_index holds before
        // any pick.
        initPopWindow2(this, getString(R.string.PROMPT_CHANGE_REC_ACCOUNT), 0, rece_account_no, new ActivityBase.onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                // Changing the receiving account clears the amount, so the user re-enters it after
                // each receiving change.
                et_transfer_amount.setText("");
                rece_index = position;
                sp_account.setText(rece_account_no.get(position));
            }
        });

        sp_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.togglePopwindow(v);
            }
        });
    }

    /**
     * type储蓄账户类型 可用余额查询
     * 
     * @param accountNo
     * @param type
     */
    private void requestAccountRemain(final String accountNo, final String type) {
        // The request is shaped by account type: 2 and 4 share one message, C has its own, and D
        // is built from a card-detail request.
        RequestBaseInfo rbi = new RequestBaseInfo();
       
        if ("2".equals(type) || "4".equals(type)) {
            // Sets the shared UserInfo.currMsgId only for types 2 and 4; the C and D branches
            // leave it unchanged.
            UserInfo.currMsgId="XwHSNzpXsqGCBzHsukVQ";
            if (rbi.map == null) {
                rbi.map = new HashMap<>();
            }
            rbi.messageID="XwHSNzpXsqGCBzHsukVQ";
            rbi.customerId = UserInfo.SSID;
            rbi.appKey =AccountInfo.accountMap.get("appKey");
            rbi.trxCode=trxCode;
            rbi.log_opType = "4";
            rbi.map.put("accountNo", accountNo);
            rbi.map.put("currencyType", "01");
            rbi.map.put("cashFlag", "2");
            rbi.map.put("flag", "0");
            rbi.map.put("password", "");
            rbi.map.put("accountName","");
            
        } else if ("C".equals(type)) {
            if (rbi.map == null) {
                rbi.map = new HashMap<>();
            }
            rbi.messageID = "TjYfmsqWZJCfnOUlqLOV";
            // goSecurity is turned off only in the C branch.
            rbi.goSecurity=false;
            rbi.customerId = UserInfo.SSID;
            rbi.log_opType = "4";
            rbi.trxCode=trxCode;
            rbi.appKey = AccountInfo.accountMap.get("appKey");
            rbi.map.put("accountNo", accountNo);
            rbi.map.put("flag", "0");
            rbi.map.put("password", "");
        } else if ("D".equals(type)) {
            if (rbi.map == null) {
                rbi.map = new HashMap<>();
            }
            rbi.messageID = "qunJewaPttozVTpTwoxy";
            // The D branch takes appKey from UserInfo instead of AccountInfo.accountMap, which the
            // other branches use.
            rbi.appKey = UserInfo.appKey;
            rbi.customerId = UserInfo.SSID;
            rbi.trxCode=trxCode;
            rbi.log_opType = "4";
            RequestCardDetailInfo info = new RequestCardDetailInfo();
            info.cardNo = accountNo;
            info.certType = AccountInfo.accountMap.get("certType");
            info.certNo = AccountInfo.accountMap.get("certNo");
            info.PinChkFlag = "0";
            info.password="";
            info.ToFlag = "1";
            // Replaces the map created above with the card-detail fields, so only info.getMap() is
            // sent for type D.
            rbi.map = info.getMap();
        }
        Common.showLoading(ActivityTransferAccountForSelf.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo t) {
                Common.cancelLoading();
                // An "ec" of "0" is treated as success; any other value shows the server's "em"
                // text on the current activity.
                if("0".equals(t.map.get("ec"))){
                    if(t.map!=null){
                        if(Common.checkBusinessOpen(t,ActivityTransferAccountForSelf.this, ActivityTransferAccount.class)){
                            if ("2".equals(type) || "4".equals(type)) {
                                // Each type reads a different field: usableBalance for 2 and 4, a
                                // formatted usableLimit for C, and for D the usableBalance of the
                                // first listInfo entry.
                                remainStr = t.map.get("usableBalance");
                            } else if ("C".equals(type)) {
                                remainStr = Common.amountFormat(t.map.get("usableLimit"));
                            } else if ("D".equals(type)) {
                                // Only the first entry of listInfo is parsed, on the assumption
                                // that the card-detail reply puts the queried card there.
                                ResponseCardDetailInfo info = ResponseCardDetailInfo.parseMap(t.listInfo.get(0));
                                remainStr = info.usableBalance;
                            }
                            TextView tv_available = (TextView) findViewById(R.id.tv_available);
                            tv_available.setText(remainStr);
                        }
                    }
                }else{
                    Common.showOneBtnDialog(TLApplication.currentActivity, t.map.get("em"));
                }
               
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键执行代码
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        // Returns true for every key, so the back key runs goback and all other key events are
        // consumed without default handling.
        return true;
    }
}
