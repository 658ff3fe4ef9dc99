/*
 * Builds a transfer to a payee identified by phone number. After the check started in onCreate,
 * the form lists the signed accounts in a spinner and requests the usable balance of each account
 * the user picks. The reply fills the shared remain field. The Next button validates the phone,
 * payee name, amount and the instant-transfer box, and compares the amount with remain. It then
 * asks the server for the payee behind the phone number. Only when the server's payee name equals
 * the typed one does the merged map go to ViewUtil.requestRepeatWarn with an intent for the
 * confirmation screen. With no signed accounts the form is hidden and the user is sent back.
 */
package com.gallalin.ui.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTransferAccountPhoneNumber extends ActivityBaseBussinessClode {
    /**
     * Pay account currently chosen in the spinner, written by its listener and sent as "account"
     * in the transfer map; stays empty until a selection is reported.
     */
    String account = "";
    /**
     * Usable balance from the latest successful balance reply; null until one arrives, and passed
     * to Common.compareAmount before any payee lookup is sent.
     */
    String remain;
    private EditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_phone_number);
        // The same code "003004" is used as trxCode by both requests below; initViewafterCheck,
        // which builds the form, is the override tied to this check.
        requestCheckBussinessClosed("003004");
    }

    @Override
    public void initViewafterCheck() {
        // The loading indicator from the business check is dismissed before the views are set up.
        Common.cancelLoading();
        initView();
    }

    private void initView() {
        // 设置标题
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PHONE_NUMBER));
        setBtnBack();
        // 设置标题右侧button
        setBtnTitleRight();

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // 筛选已签约账户
        ArrayList<String> signAccounts = AccountInfo
                .getHaveSignAccountList(AccountInfo.AccountList);
        // 备注
        et_remark = (EditText) findViewById(R.id.et_remark);
        ViewUtil.EditHintGone(et_remark);
        ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60,
                getResources().getString(R.string.TRANSFER_REMARK));

        // A null or empty signed-account list hides the whole form and calls ViewUtil.goback with
        // a dictionary message and ActivityTransferAccount.
        if (signAccounts == null || signAccounts.size() == 0) {
            linearLayout.setVisibility(View.GONE);
            Intent intent = new Intent();
            ViewUtil.goback(Common.getDict("commVersionTransfer"),
                    intent, this, ActivityTransferAccount.class);
        } else {
        	// 选择转出账户
            final Spinner sp_pay_account = (Spinner) findViewById(R.id.sp_pay_account);
            final ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(
                    ActivityTransferAccountPhoneNumber.this, R.layout.spinner, signAccounts);
            spTypeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_pay_account.setAdapter(spTypeAdapter);
            // Index 0 is the default; when the launching intent carries a non-blank "accountNo",
            // the loop picks its position, e.g. list [A, B, C] with extra "B" gives 1, a duplicate
            // match keeps the last index and no match keeps 0.
            int select = 0;
            if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
                int count = signAccounts.size();
                for (int i = 0; i < count; i++) {
                    String accountNo = signAccounts.get(i);
                    if (accountNo.equals(getIntent().getStringExtra("accountNo"))) {
                        select = i;
                    }
                }
            }
            sp_pay_account.setSelection(select);

            // Every reported selection stores the account and starts a new balance request with
            // its own loading indicator, so remain and the balance text follow the spinner.
            sp_pay_account
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int position, long arg3) {
                            account = sp_pay_account.getItemAtPosition(position).toString();
                            requestAccountRemain(account);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            final EditText et_collection_phone_num = (EditText) findViewById(R.id.et_collection_phone_num);
            ViewUtil.EditHintGone(et_collection_phone_num);
            ViewUtil.setPhoneEdit(ActivityTransferAccountPhoneNumber.this, et_collection_phone_num);

            final EditText et_collection_name = (EditText) findViewById(R.id.et_collection_name);
            ViewUtil.EditHintGone(et_collection_name);

            final EditText et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
            ViewUtil.EditAmount(et_transfer_amount);

            Button btn_next = (Button) findViewById(R.id.btn_next);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityTransferAccountPhoneNumber.this);
                    String mobileNo = et_collection_phone_num.getText().toString();
                    String recAlias = et_collection_name.getText().toString();

                    String amount = et_transfer_amount.getText().toString();

                    ViewUtil.hideSysKeyboard(et_transfer_amount, et_collection_name, et_collection_phone_num, null, ActivityTransferAccountPhoneNumber.this);
                    // The amount was already read into the local variable, so the field is emptied
                    // on every tap, whether or not the checks below pass.
                    et_transfer_amount.setText("");
                    // Checks run in order and the first failure shows a hint and stops: blank
                    // phone, phone length other than 11 (only the length is checked, so
                    // "1380013800" fails with 10 characters), blank payee name, blank amount.
                    if (StringUtil.isBlank(mobileNo)) {
                        Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, "请输入手机号");
                    } else if (mobileNo.length() != 11) {
                        Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, "请输入正确的手机号");
                    } else if (StringUtil.isBlank(recAlias)) {
                        Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, "请输入收款户名");
                    } else if (StringUtil.isBlank(amount)) {
                        Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, "请输入金额");
                    } else {
                        // 校验交易金额
                        amount = Common.CheckAmount(amount);
                        if (amount == null) {
                            Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, "金额格式不正确");
                        } else {
                            final CheckBox cb_now = (CheckBox) findViewById(R.id.cb_now);
                            // Only instant-arrival transfers are accepted here, so an unchecked
                            // box always ends with a hint.
                            if (!cb_now.isChecked()) {//即时到账
                                Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, getString(R.string.OnlySupportTransferNow));
                            } else if (Common.compareAmount(remain, amount) == -1) {
                                Common.showHintDialog(ActivityTransferAccountPhoneNumber.this, Common.getDict("remainNotEnough"));
                            } else {
                                // These keys are read by requestReAccount and carried on to the
                                // next screens.
                                final HashMap<String, String> map = new HashMap<String, String>();
                                map.put("mobileNo", mobileNo);
                                map.put("recAlias", recAlias);
                                map.put("amount", amount);
                                map.put("account", account);
                                map.put("remark", et_remark.getText()
                                        .toString());
                                // 请求转账
                                requestReAccount(map);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 按手机号转账请求1
     *
     * @param map
     */
    private void requestReAccount(final HashMap<String, String> map) {
        // The payee lookup sends only mobileNo, payAccount and recAlias; amount and remark stay in
        // the local map until the lookup succeeds.
        RequestBaseInfo rbi = new RequestBaseInfo();
        // Guards against a request object whose map starts null before keys are added.
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "FJGZrzBAeFddapEkUuuR";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003004";
        rbi.log_opType = "4";
        rbi.map.put("mobileNo", map.get("mobileNo"));
        rbi.map.put("payAccount", map.get("account"));
        rbi.map.put("recAlias", map.get("recAlias"));
        // The dialog builder is created here on the activity and handed to
        // ViewUtil.requestRepeatWarn once the reply arrives.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 请求进度条
        Common.showLoading(ActivityTransferAccountPhoneNumber.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(
                            ResponseBaseInfo responseBaseInfo) {
                        // Only a reply carrying a map is handled; any other reply is ignored.
                        if (responseBaseInfo.map != null) {
                            // The typed name must equal the server's recAccountName exactly, so
                            // "Li Lei " with a trailing space fails; recAlias cannot be null here
                            // because it was checked non-blank.
                            if (map.get("recAlias").equals(responseBaseInfo.map.get("recAccountName"))) {
                                // Server fields are merged over the local map, so a server key
                                // with the same name replaces the local value.
                                map.putAll(responseBaseInfo.map);
                                Common.cancelLoading();
                                Intent intent = new Intent();
                                intent.putExtra("map", map);
                                intent.setClass(ActivityTransferAccountPhoneNumber.this, ActivityTransferAccountPhoneNumberNext.class);
                                // The payee account, payee name and amount are duplicated under
                                // the et_ keys in the map handed to ViewUtil.requestRepeatWarn.
                                map.put("et_collections_account", map.get("recAccount"));
                                map.put("et_collections_name", map.get("recAccountName"));
                                map.put("et_transfer_amount", map.get("amount"));
                                ViewUtil.requestRepeatWarn(map, intent, ActivityTransferAccountPhoneNumber.this, builder, "003004");
                            } else {
                                // 提示
                                Common.cancelLoading();
                                Common.showHintDialog(ActivityTransferAccountPhoneNumber.this,
                                        "输入的收款户名不正确");
                            }
                        }
                    }
                });
    }

    /**
     * 查询该账户是可用余额
     *
     * @param accountNo
     */
    private void requestAccountRemain(final String accountNo) {
        // Balance query for one account with fixed currency "01", cash flag "2", flag "0", and
        // empty password and account name.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003004";
        rbi.log_opType = "4";
        rbi.map.put("accountNo", accountNo);
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        rbi.map.put("accountName", "");

        Common.showLoading(ActivityTransferAccountPhoneNumber.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        if (responseBaseInfo.map != null) {
                            // Balance is stored and shown only when checkBusinessOpen returns
                            // true; otherwise remain keeps its previous value.
                            if (Common.checkBusinessOpen(responseBaseInfo, ActivityTransferAccountPhoneNumber.this, ActivityTransferAccount.class)) {
                                remain = responseBaseInfo.map.get("usableBalance");
                                // 可用余额
                                TextView tv_available = (TextView) findViewById(R.id.tv_available);
                                tv_available.setText(remain);
                                Common.cancelLoading();
                                // A reply whose "ec" is "EBMB0041" still shows the balance and
                                // also shows its "em" text in a dialog with a confirm button; the
                                // constant-first equals tolerates a missing "ec".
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
        // Back calls goback, and returning true for every key consumes all key events, so none
        // reaches default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }
}
