/*
 * Collects the details of a UnionPay card transfer. After the business-open check for code 003003,
 * it lists the signed payer accounts, shows the selected account's available balance and validates
 * the receiver account, amount and remark entered by the user. Each change of payer account
 * triggers a new balance query, and its result is kept in remain for the amount check. A valid
 * entry is first sent to a repeat-transfer query: if the server reports earlier identical
 * transfers the user must confirm, otherwise the details go straight to
 * ActivityTransferAccountUnionPayCardNext. Without any usable account, the form is hidden and the
 * user is sent back to ActivityTransferAccount.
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银联卡转账
 */
public class ActivityTransferAccountUnionPayCard extends ActivityBaseBussinessClode {
    private EditText et_remark;
    /**
     * Currently selected payer account, set in initView and again by each popup selection.
     */
    String account = "";
    ArrayList<String> accountList = new ArrayList<>();
    /**
     * Available balance text from the latest balance response; null until one arrives, and
     * compared with the amount before the transfer continues.
     */
    String remain;
    /**
     * Records which kind of balance query requestAccountRemain sent, so its callback reads the
     * matching balance key.
     */
    boolean isSdtkFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_union_pay_card);
        // The screen is built in initViewafterCheck rather than here.
        requestCheckBussinessClosed("003003");
    }

    @Override
    public void initViewafterCheck() {
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_UNIONPAY_CARD));
        final Button btn_next = (Button) findViewById(R.id.btn_next);
        setBtnBack();
        setBtnTitleRight();

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // Only the accounts returned by getHaveSignAccountListKK can be chosen as payer.
        accountList = AccountInfo.getHaveSignAccountListKK(AccountInfo.AccountList);
        et_remark = (EditText) findViewById(R.id.et_remark);
        ViewUtil.EditHintGone(et_remark);
        ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60, getResources().getString(R.string.TRANSFER_REMARK));
        if (accountList != null && accountList.size() != 0) {//有可用账户
            final EditText et_collections_account = (EditText) findViewById(R.id.et_collections_account);
            ViewUtil.EditHintGone(et_collections_account);
            final EditText et_confirm_collections_account = (EditText) findViewById(R.id.et_confirm_collections_account);
            ViewUtil.EditHintGone(et_confirm_collections_account);
            final EditText et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
            ViewUtil.EditAmount(et_transfer_amount);

            final TextView spType = (TextView) findViewById(R.id.sp_pay_account);
            int position = 0;
            boolean found = false;
            // An accountNo extra preselects that account if it is in the list, and its index
            // becomes the popup's initial position; otherwise the first account is used with
            // position 0. For example, an extra matching the third entry gives position 2.
            if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
                for (int i = 0; i < accountList.size(); i++) {
                    if (getIntent().getStringExtra("accountNo").equals(accountList.get(i))) {
                        found = true;
                        position = i;
                        break;
                    }
                }
            } else {
                account = accountList.get(0);
            }

            if (found) {
                account = getIntent().getStringExtra("accountNo");
            } else {
                account = accountList.get(0);
            }
            spType.setText(account);
            requestAccountRemain(account);
            // Choosing another account in the popup updates the label and reruns the balance
            // query, so remain follows the selection.
            initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), position, accountList, new ActivityBase.onItemClick() {
                @Override
                public void onItemClickListener(String data, int position) {
                    account = accountList.get(position);
                    spType.setText(account);
                    requestAccountRemain(account);
                }
            });
            spType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityTransferAccountUnionPayCard.this);
                    String recAccount = et_collections_account.getText().toString();
                    String recAccountConfirm = et_confirm_collections_account.getText().toString();
                    String amount = et_transfer_amount.getText().toString();
                    et_transfer_amount.setText("");
                    // The checks run in order and stop at the first failure, each with its own
                    // hint: receiver present, confirmation present and equal to it, amount present
                    // and accepted by CheckAmount, the 50,000 yuan limit, the balance in remain,
                    // and payer different from receiver.
                    if (StringUtil.isBlank(recAccount)) {
                        Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "请输入收款账号");
                    } else if (StringUtil.isBlank(recAccountConfirm)) {
                        Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "请确认收款账号");
                    } else if (!recAccountConfirm.equals(recAccount)) {
                        Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "输入的收款账号不一致");
                    } else if (StringUtil.isBlank(amount)) {
                        Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "请输入金额");
                    } else {
                        amount = Common.CheckAmount(amount);
                        if (amount == null) {
                            Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "金额格式不正确");
                        } else if (Common.compareAmount("50000", amount) == -1) {
                            Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "银联卡卡转账金额不能超过5万元");
                        } else if (Common.compareAmount(remain, amount) == -1) {
                            Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, Common.getDict("remainNotEnough"));
                        } else if (account.equals(recAccount)) {
                            Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, "收款账号不能与付款账号相同");
                        } else {
                            // Only immediate transfers are accepted; with cb_now off, the
                            // OnlySupportTransferNow hint is shown instead.
                            final ToggleButton cb_now = (ToggleButton) findViewById(R.id.cb_now);
                            if (!cb_now.isChecked()) {
                                Common.showHintDialog(ActivityTransferAccountUnionPayCard.this, getString(R.string.OnlySupportTransferNow));
                            } else {
                                // These keys are what the next screen receives through the "map"
                                // extra.
                                final HashMap<String, String> map = new HashMap<String, String>();
                                map.put("payAccount", account);
                                map.put("recAccount", recAccount);
                                map.put("recAccountConfirm", recAccountConfirm);
                                map.put("amount", amount);
                                map.put("remark", et_remark.getText().toString());
                                requestRepeatWarn(map);
                            }
                        }
                    }
                }
            });
        } else {
            // With no signed account, the loading indicator is cancelled, the form is hidden, and
            // goback shows the commVersionTransfer message and returns to ActivityTransferAccount.
            Common.cancelLoading();
            linearLayout.setVisibility(View.GONE);
            Intent intent = new Intent();
            ViewUtil.goback(Common.getDict("commVersionTransfer"), intent, ActivityTransferAccountUnionPayCard.this, ActivityTransferAccount.class);
        }
    }

    /**
     * 重复交易提醒（整合）
     */
    private void requestRepeatWarn(final HashMap<String, String> map) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) rbi.map = new HashMap<String, String>();
        rbi.messageID = "VYPexNayXbvhFQjEVTCY";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003003";
        rbi.log_opType = "4";
        // Uses the account field, which holds the same value as map's payAccount because the
        // button handler builds the map from it.
        rbi.map.put("payAccount", account);
        rbi.map.put("recAccount", map.get("recAccount"));
        rbi.map.put("isRetransferType", "1");
        rbi.map.put("transferSum", map.get("amount"));
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Intent intent = new Intent();
                intent.putExtra("map", map);
                // Navigation happens only when the response contains a non-blank
                // isRetransferCount.
                if (responseBaseInfo.map != null && StringUtil.isNotBlank(responseBaseInfo.map.get("isRetransferCount"))) {
                    int isRetransferCount = Integer.parseInt(responseBaseInfo.map.get("isRetransferCount"));
                    Common.cancelLoading();
                    // A count above zero means earlier identical transfers were found, so the user
                    // must confirm first; zero goes straight to the next screen with request code
                    // 11.
                    if (isRetransferCount > 0) {
                        showNoticeDailog("您24小时内已经做过相同的汇款指令, 为防止重复交易。请确认余额或查看交易明细，如无问题，请点击确定继续交易。", intent);
                    } else {
                        intent.setClass(ActivityTransferAccountUnionPayCard.this, ActivityTransferAccountUnionPayCardNext.class);
                        startActivityForResult(intent, 11);
                    }
                }
            }
        });
    }

    /**
     * 显示提示信息
     */
    private void showNoticeDailog(String str, final Intent intent) {
        // Confirming opens the next screen with the prepared intent and request code 11; the
        // cancel callback is empty, so the user stays on the form.
        Common.showDoubleBtnDialog(ActivityTransferAccountUnionPayCard.this, str, "确定", "返回", new Common.mCustomDialogCallBack() {
            @Override
            public void onSubmit(Dialog dialog) {
                intent.setClass(ActivityTransferAccountUnionPayCard.this, ActivityTransferAccountUnionPayCardNext.class);
                startActivityForResult(intent, 11);
            }

            @Override
            public void onCancle() {
            }
        });
    }

    /**
     * 查询付款账号的余额
     */
    private void requestAccountRemain(final String accountNo) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        // The customer name is read before the branch, but it is sent only for the isSdtk query
        // and only when not null or empty.
        String CustName = AccountInfo.accountMap.get("customerNameCN").toString();
        if (rbi.map == null) rbi.map = new HashMap<String, String>();
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003003";
        rbi.log_opType = "4";
        // Accounts for which Common.isSdtk returns true use a different message ID and different
        // fields; isSdtkFlag records the branch for the callback.
        if (Common.isSdtk(accountNo)) {
            isSdtkFlag = true;
            rbi.messageID = "XYqIDtJYRReIxrSFnbSb";
            rbi.map.put("accountNo", accountNo);
            rbi.map.put("flag", "1");
            if (!Common.isNullOrEmpty(CustName)) {
                rbi.map.put("CustName", CustName);
            }
        } else {
            isSdtkFlag = false;
            rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
            rbi.map.put("accountNo", accountNo);
            rbi.map.put("currencyType", "01");
            rbi.map.put("cashFlag", "2");
            rbi.map.put("flag", "0");
            rbi.map.put("password", "");
            rbi.map.put("accountName", "");
        }
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    // The balance is read only when checkBusinessOpen returns true.
                    if (Common.checkBusinessOpen(responseBaseInfo, ActivityTransferAccountUnionPayCard.this, ActivityTransferAccount.class)) {
                        // The balance key depends on the query type: balanceAvailable for isSdtk
                        // accounts, usableBalance otherwise.
                        if (isSdtkFlag) {
                            remain = responseBaseInfo.map.get("balanceAvailable");
                        } else {
                            remain = responseBaseInfo.map.get("usableBalance");
                        }
                        TextView tv_available = (TextView) findViewById(R.id.tv_available);
                        tv_available.setText(Common.amountFormat(remain));
                        Common.cancelLoading();
                        // For ec EBMB0041 the balance is still shown, and the server message em is
                        // also displayed in a dialog with a confirm button.
                        if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
                            Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goback, and returning true for every key keeps key events from reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            goback();
        }
        return true;
    }
}
