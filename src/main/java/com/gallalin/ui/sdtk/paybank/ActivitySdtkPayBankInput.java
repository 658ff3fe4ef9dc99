/*
 * Collects the input for a 随贷通卡 repayment, paid either to the user's own card or to another card
 * at this bank, checks it and passes it to ActivitySdtkPayBankConfirm. onCreate binds the views
 * and wires the next button, then checkIsClose asks whether the business is open; initView, which
 * builds the tabs and picks the first payable account, runs only when that check passes. Choosing
 * a pay account calls getBalance, whose response fills the available balance and then calls
 * nextOperation to rebuild the repayment-account list without the pay account. For another
 * person's card, checkAccount sends a verification request, and its response handler opens the
 * confirm screen. Fields such as payAccountNo, payAmount, isSelfPayFlag, isSdtkFlag and isHasSdtk
 * carry state between these asynchronous steps.
 */
package com.gallalin.ui.sdtk.paybank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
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
import com.gallalin.sdtk.request.RequestCheckAccountInfo;
import com.gallalin.sdtk.response.ResponseBalanceInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.TabIndifcationView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 随贷通卡还款
 */
public class ActivitySdtkPayBankInput extends ActivityBase {


    /**
     * 用户登录标记
     */
    private String flagLogin = null;

    /**
     * 本人随贷通卡TAB
     */
    private LinearLayout linear_self_sdtk_back_loan = null;

    /**
     * 本行其他随贷通卡TAB
     */
    private LinearLayout linear_other_sdtk_back_loan = null;

    /**
     * 本人无随贷通卡表格
     */
    private TableLayout tableNotice = null;

    /**
     * 本人随贷通表格
     */
    private TableLayout tableSdtkAccount = null;

    /**
     * 下一步按钮
     */
    private Button btn_next = null;

    /**
     * 付款帐户下拉框
     */
    private TextView sp_account = null;

    /**
     * 可用余额
     */
    private TextView tv_available_remain = null;

    /**
     * 还款账号下拉框（本人帐户）
     */
    private TextView sp_sdtk_account_self = null;

    /**
     * 本人帐户还款金额
     */
    private EditText et_back_amount = null;

    /**
     * 本人随贷通账号户名
     */
    private TextView tv_sdtk_account_name = null;

    /**
     * 其他帐户账号
     */
    private EditText et_sdtk_account_other = null;

    /**
     * 其他帐户还款金额
     */
    private EditText et_other_back_amount = null;

    /**
     * 其他帐户账号户名
     */
    private EditText et_sdtk_card_name = null;

    /**
     * 个人还款标记
     */
    private boolean isSelfPayFlag = true;

    /**
     * 付款账户
     */
    private String payAccountNo = null;

    /**
     * 本人帐户账号
     */
    private String sdtkAccountSelf = null;

    //　他人帐户账号　
    String accountOther;
    //　他人帐户账号户名　
    String cardName;
    //　付款金额　
    String payAmount;
    // 付款账户是否为随贷通卡或信用卡（决定余额的取值方式）
    boolean isSdtkFlag = false;

    /**
     * Candidate repayment accounts for the own-card tab, loaded from AccountInfo.AccountList;
     * nextOperation reloads it and removes the current pay account.
     */
    ArrayList<String> listSdtk;
    /**
     * Accounts allowed to pay; if it is null or empty, initView goes back to ActivitySdtkIndex,
     * otherwise its first entry becomes the default payer.
     */
    ArrayList<String> listPayCard;

    //是否有本人随贷通卡
    boolean isHasSdtk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdtk_paybank_input);

        flagLogin = this.getIntent().getStringExtra("flagLogin");

        // TAB
        linear_self_sdtk_back_loan = (LinearLayout) findViewById(R.id.linear_self_sdtk_back_loan);
        linear_other_sdtk_back_loan = (LinearLayout) findViewById(R.id.linear_other_sdtk_back_loan);

        // 表格
        tableNotice = (TableLayout) findViewById(R.id.tableNotice);
        tableSdtkAccount = (TableLayout) findViewById(R.id.tableSdtkAccount);

        // 下一步
        btn_next = (Button) findViewById(R.id.btn_next);

        // 付款帐户
        sp_account = (TextView) findViewById(R.id.sp_account);
        // 可用余额
        tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
        // 还款帐户
        sp_sdtk_account_self = (TextView) findViewById(R.id.sp_sdtk_account_self);
        // 还款金额
        et_back_amount = (EditText) findViewById(R.id.et_back_amount);
        // 本人随贷通账号户名
        tv_sdtk_account_name = (TextView) findViewById(R.id.tv_sdtk_account_name);

        // 其他帐户还款金额
        et_other_back_amount = (EditText) findViewById(R.id.et_other_back_amount);

        // Both lists come from the same AccountInfo.AccountList; listSdtk is recomputed after
        // every balance query, so this first value is replaced once nextOperation runs.
        listSdtk = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
        listPayCard = AccountInfo.getSignCanPayBankAccountList(AccountInfo.AccountList);


        // 其他帐户账号
        et_sdtk_account_other = (EditText) findViewById(R.id.et_sdtk_account_other);
        // 其他帐户账号户名
        et_sdtk_card_name = (EditText) findViewById(R.id.et_sdtk_card_name);

        ViewUtil.EditAmount(et_back_amount);
        ViewUtil.EditAmount(et_other_back_amount);
        ViewUtil.EditHintGone(et_sdtk_account_other);
        ViewUtil.EditHintGone(et_sdtk_card_name);

        //检查业务是否关闭
        checkIsClose("012012");

        // 下一步按钮响应
        btn_next.setOnClickListener(new View.OnClickListener() {

            // The own-card branch validates the amount, checks it against the balance and the
            // cb_now toggle, then opens the confirm screen directly; the other-card branch first
            // checks account, name and amount in that order, uses cb_now2, and then verifies the
            // account remotely.
            @Override
            public void onClick(View v) {

                // 本人还款
                if (isSelfPayFlag) {
                    // 获取还款金额
                    payAmount = et_back_amount.getText().toString();
                    if (Common.isNullOrEmpty(payAmount)) {
                        Common.showHintDialog(ActivitySdtkPayBankInput.this, "提示", "请输入还款金额！");

                    } else {
                        // CheckAmount1 returns null for a bad format, the string "zero" for a zero
                        // amount, and otherwise a value that replaces payAmount, so null must be
                        // tested before "zero" and before the balance comparison.
                        payAmount = Common.CheckAmount1(payAmount);

                        if (payAmount == null)
                            Common.showHintDialog(TLApplication.currentActivity, "金额格式不正确");
                        else if ("zero".equals(payAmount))
                            Common.showHintDialog(TLApplication.currentActivity, "金额不能为0，请重新输入！");
                        else if (Common.compareAmount(tv_available_remain.getText().toString(), payAmount) == -1) {
                            // The balance is read from the label, so it is whatever the latest
                            // getBalance response wrote for the selected pay account.
                            Common.showHintDialog(TLApplication.currentActivity, Common.getDict("remainNotEnough"));

                        } else {
                            ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now);

                            // An unchecked immediate-transfer toggle stops here with a hint;
                            // nothing is sent.
                            if (!cb_now.isChecked()) {
                                Common.showHintDialog(ActivitySdtkPayBankInput.this, getString(R.string.OnlySupportTransferNow2));
                            } else {
                                // Uses the same four keys as getOtherMap so the confirm screen
                                // reads one format for both tabs; the name comes from the label
                                // set by getAccountNameByNo.
                                HashMap<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put("payAccountNo", payAccountNo);
                                dataMap.put("sdtkAccount", sdtkAccountSelf);
                                dataMap.put("sdtkAccountName", tv_sdtk_account_name.getText().toString());
                                dataMap.put("payAmount", payAmount);

                                showConfirm(dataMap);
                            }
                        }
                    }

                }
                // 他人还款
                else {

                    // 获取账号
                    accountOther = et_sdtk_account_other.getText().toString();
                    // 获取还款金额
                    payAmount = et_other_back_amount.getText().toString();
                    // 获取户名
                    cardName = et_sdtk_card_name.getText().toString();

                    // Checks stop at the first empty field: account number, then name, then
                    // amount.
                    if (Common.isNullOrEmpty(accountOther)) {
                        Common.showHintDialog(ActivitySdtkPayBankInput.this, "提示", "请输入随贷通卡卡号！");
                    } else if (Common.isNullOrEmpty(cardName)) {
                        Common.showHintDialog(ActivitySdtkPayBankInput.this, "提示", "请输入随贷通卡户名！");

                    } else if (Common.isNullOrEmpty(payAmount)) {
                        Common.showHintDialog(ActivitySdtkPayBankInput.this, "提示", "请输入还款金额！");
                    } else {
                        payAmount = Common.CheckAmount1(payAmount);

                        if (payAmount == null)
                            Common.showHintDialog(TLApplication.currentActivity, "金额格式不正确");
                        else if ("zero".equals(payAmount))
                            Common.showHintDialog(TLApplication.currentActivity, "金额不能为0，请重新输入！");
                        else if (Common.compareAmount(tv_available_remain.getText().toString(), payAmount) == -1) {
                            Common.showHintDialog(TLApplication.currentActivity, Common.getDict("remainNotEnough"));

                        } else {
                            // The other-card tab has its own toggle, cb_now2, separate from cb_now
                            // on the own-card tab.
                            ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now2);

                            // On this path showConfirm is called from the checkAccount response
                            // handler rather than from here.
                            if (!cb_now.isChecked()) {
                                Common.showHintDialog(ActivitySdtkPayBankInput.this, getString(R.string.OnlySupportTransferNow2));
                            } else {
                                // 检查他人账号
                                checkAccount();
                            }
                        }
                    }
                }
            }
        });

    }


    /***
     * 检查该业务是否暂停服务
     */
    public void checkIsClose(String trxCode) {
        // The loading dialog is shown before the status request; if the response map is null,
        // nothing further happens and initView does not run.
        Common.showLoading(ActivitySdtkPayBankInput.this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {

                    // initView runs only when checkBusinessOpen returns true; ActivitySdtkIndex is
                    // the class passed to that check.
                    boolean isOpen = Common.checkBusinessOpen(responseBaseInfo, TLApplication.currentActivity, ActivitySdtkIndex.class);
                    if (isOpen) {// 业务开放
                        initView();
                    }
                }
            }
        });
    }

    /**
     * Sets the title and buttons, returns to ActivitySdtkIndex when no account can pay, otherwise
     * builds the two tabs, shows the main layout, selects the first pay account, requests its
     * balance and wires the pay-account popup.
     */
    private void initView() {
        this.setTitle(getResources().getString(R.string.SDTK_PAYBACK));
        this.setBtnBack();
        this.setBtnTitleRight();
        // Leaves before any tabs or popups are created, so the rest of the screen is never built
        // without a payer.
        if (listPayCard == null || listPayCard.size() == 0) {
            Intent i = new Intent();
            ViewUtil.goback("", i, ActivitySdtkPayBankInput.this, ActivitySdtkIndex.class);
            return;
        }
        TabIndifcationView tab_groups = (TabIndifcationView) findViewById(R.id.tab_groups);
        String[] items = new String[]{"本人随贷通卡", "本行其他随贷通卡"};
        tab_groups.addItem(items);
        tab_groups.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {

            @Override
            public void onCheckedChange(RadioGroup mRadiogroup, int checkedId) {
                // checkedId follows the order of items: 0 is the own-card tab and 1 is the
                // other-card tab. isSelfPayFlag decides which branch of the next-button handler
                // runs.
                switch (checkedId) {
                    case 0:  // 切换到本人随贷通卡tab
                        linear_self_sdtk_back_loan.setVisibility(View.VISIBLE);
                        linear_other_sdtk_back_loan.setVisibility(View.GONE);
                        //如果有本人随贷通卡则显示有关信息，否则隐藏
                        if (isHasSdtk) {
                            tableNotice.setVisibility(View.GONE);
                            btn_next.setVisibility(View.VISIBLE);
                            tableSdtkAccount.setVisibility(View.VISIBLE);
                        } else {
                            tableNotice.setVisibility(View.VISIBLE);
                            btn_next.setVisibility(View.GONE);
                            tableSdtkAccount.setVisibility(View.GONE);
                        }

                        isSelfPayFlag = true;
                        break;

                    case 1:  // 切换到本行其他随贷通卡tab
                        linear_self_sdtk_back_loan.setVisibility(View.GONE);
                        linear_other_sdtk_back_loan.setVisibility(View.VISIBLE);
                        // The other-card tab always shows the next button, because it does not
                        // depend on the user having a card of their own.
                        btn_next.setVisibility(View.VISIBLE);
                        isSelfPayFlag = false;
                        break;
                }
            }
        });
        // Shown only after the business check has passed and a payable account exists.
        findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);

        // Defaults to the first payable account; the balance request for it later triggers
        // nextOperation, which fills the repayment list.
        sp_account.setText(listPayCard.get(0));
        payAccountNo = listPayCard.get(0);
        getBalance();

        // Picking a pay account updates payAccountNo and the label, then asks for the balance
        // again, which in turn rebuilds the repayment list.
        initPopWindow(this, "请选择付款账号", 0, listPayCard, new onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                payAccountNo = data;
                sp_account.setText(data);
                getBalance();
            }
        });

        // 付款帐户
        sp_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.togglePopwindow(v);
            }
        });

    }


    //余额查询后刷新还款账号
    private void nextOperation() {

        // Removes the current pay account so it is not offered as its own repayment target.
        // Example: card-loan accounts A and B with pay account A give [B]. The break removes only
        // the first match.
        listSdtk = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
        for (int i = 0; i < listSdtk.size(); i++) {
            if (payAccountNo.equals(listSdtk.get(i))) {
                listSdtk.remove(i);
                break;
            }
        }

        // On the own-card tab the views switch at once; on the other tab only isHasSdtk is
        // recorded, and case 0 of the tab listener applies it later.
        if (isSelfPayFlag) {
            if (listSdtk.size() == 0) {
                isHasSdtk = false;
                tableNotice.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                tableSdtkAccount.setVisibility(View.GONE);
            } else {
                isHasSdtk = true;
                tableNotice.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
                tableSdtkAccount.setVisibility(View.VISIBLE);
            }
        } else {
            if (listSdtk.size() == 0) {
                isHasSdtk = false;
            } else {
                isHasSdtk = true;
            }
        }

        // 没有可选的还款账号
        if (listSdtk.size() == 0) {
            // With no candidates it returns before setting sdtkAccountSelf or the second popup, so
            // values from an earlier call remain.
            return;
        }

        // A preselected account may come in the intent; if it is blank, the first candidate is
        // used. If it is not in the list, temp stays 0. Example: list [B, C] with extra "C" gives
        // temp 1.
        String accountNum = getIntent().getStringExtra("sdtkAccountNo");

        if (StringUtil.isBlank(accountNum) && listSdtk.size() > 0) {
            accountNum = listSdtk.get(0);
        }


        int temp = 0;
        for (int i = 0; i < listSdtk.size(); i++) {
            if (accountNum.equals(listSdtk.get(i))) {
                temp = i;
            }
        }
        sp_sdtk_account_self.setText(listSdtk.get(temp));
        sdtkAccountSelf = listSdtk.get(temp);
        tv_sdtk_account_name.setText(Common.getAccountNameByNo(sdtkAccountSelf));

        // The popup is rebuilt from the filtered list on every call, so it matches the current pay
        // account.
        initPopWindow2(this, "请选择还款账号", 0, listSdtk, new onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                sdtkAccountSelf = data;
                sp_sdtk_account_self.setText(data);
                tv_sdtk_account_name.setText(Common.getAccountNameByNo(sdtkAccountSelf));
            }
        });

        // 还款帐户
        sp_sdtk_account_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.togglePopwindow(v);
            }
        });

        return;
    }


    /**
     * 获取余额
     */
    private final void getBalance() {

        // The request type depends on the pay account: card-loan accounts send flag "1" and credit
        // accounts flag "0", both as a check-account request with the customer's name; other
        // accounts send account fields in rbi.map. isSdtkFlag records which one was sent so the
        // response can be read the right way.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<>();

        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.trxCode = "012012";
        rbi.log_opType = "4";
        if (Common.isSdtk(payAccountNo)) {
            isSdtkFlag = true;
            rbi.messageID = "XYqIDtJYRReIxrSFnbSb";
            RequestCheckAccountInfo info = new RequestCheckAccountInfo();
            info.accountNo = payAccountNo;
            info.flag = "1";
            // In the first two branches rbi.map is replaced by info.getMap(), so the map created
            // above is used only in the else branch.
            info.CustName = AccountInfo.accountMap.get("customerNameCN").toString();
            rbi.map = info.getMap();
        } else if (Common.isCredit(payAccountNo)) {
            isSdtkFlag = true;
            rbi.messageID = "XYqIDtJYRReIxrSFnbSb";
            RequestCheckAccountInfo info = new RequestCheckAccountInfo();
            info.accountNo = payAccountNo;
            info.flag = "0";
            info.CustName = AccountInfo.accountMap.get("customerNameCN").toString();
            rbi.map = info.getMap();
        } else {
            isSdtkFlag = false;
            rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
            rbi.map.put("accountNo", payAccountNo);
            rbi.map.put("currencyType", "01");
            rbi.map.put("cashFlag", "2");
            rbi.map.put("flag", "0");
            rbi.map.put("password", "");
            rbi.map.put("accountName", "");
        }

        Common.showLoading(ActivitySdtkPayBankInput.this);
        // The response is handled by iResponseBanlance, which ends by calling nextOperation.
        RequestManager.getInstance().requestBaseInfo(rbi, iResponseBanlance);
    }


    /**
     * 余额取得返回后处理
     */
    IHandleResponse iResponseBanlance = new IHandleResponse() {
        @Override
        public void handleResponse(ResponseBaseInfo responseBaseInfo) {
            // Card-loan and credit balances come from ResponseBalanceInfo.balance, others from the
            // usableBalance key of the raw map; isSdtkFlag is the value set by the latest
            // getBalance call.
            Common.cancelLoading();
            ResponseBalanceInfo info = ResponseBalanceInfo.parseMap(responseBaseInfo.map);
            if (isSdtkFlag) {
                tv_available_remain.setText(info.balance);
            } else {
                tv_available_remain.setText(responseBaseInfo.map.get("usableBalance"));
            }

            nextOperation();
        }
    };


    /**
     * 检查他人帐户
     */
    private final void checkAccount() {
        // Sends the account number and name typed for the other card, with flag "1", as a
        // check-account request; iResponseCheckAccount handles the reply.
        RequestBaseInfo baseInfo = new RequestBaseInfo();
        if (baseInfo.map == null) {
            baseInfo.map = new HashMap<>();
        }

        baseInfo.messageID = "hpOiQNjVsAZMawfDekTu";
        baseInfo.appKey = UserInfo.appKey;
        baseInfo.customerId = UserInfo.SSID;
        baseInfo.trxCode = "012012";
        baseInfo.log_opType = "4";
        RequestCheckAccountInfo reqInfo = new RequestCheckAccountInfo();
        reqInfo.accountNo = accountOther;
        reqInfo.flag = "1";
        reqInfo.CustName = cardName;
        baseInfo.map = reqInfo.getMap();
        Common.showLoading(ActivitySdtkPayBankInput.this);
        RequestManager.getInstance().requestBaseInfo(baseInfo, iResponseCheckAccount);
    }

    /**
     * 账号核对返回后处理
     */
    IHandleResponse iResponseCheckAccount = new IHandleResponse() {
        @Override
        public void handleResponse(ResponseBaseInfo responseBaseInfo) {

            // Builds the confirm data from the fields stored when the next button was pressed; the
            // content of the response is not read here.
            Common.cancelLoading();
            HashMap<String, String> dataMap = getOtherMap();

            showConfirm(dataMap);

        }
    };

    /**
     * Same keys as the own-card map, but with the typed account and name in place of the selected
     * own card.
     */
    final HashMap<String, String> getOtherMap() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("payAccountNo", payAccountNo);
        dataMap.put("sdtkAccount", accountOther);
        dataMap.put("sdtkAccountName", cardName);
        dataMap.put("payAmount", payAmount);
        return dataMap;
    }

    /**
     * Passes the tab flag and the map to the confirm screen, started with request code 11.
     */
    final void showConfirm(HashMap<String, String> dataMap) {
        Intent intent = new Intent();
        intent.putExtra("isSelfPayFlag", isSelfPayFlag);
        intent.putExtra("map", dataMap);
        intent.setClass(ActivitySdtkPayBankInput.this, ActivitySdtkPayBankConfirm.class);
        startActivityForResult(intent, 11);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key calls goback(); the method returns true for every key, so all key events
        // count as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 回退键
            goback();
        }

        return true;
    }

}
