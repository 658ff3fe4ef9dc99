/*
 * Builds and runs a form for a transfer between accounts at the same bank, but only once the
 * server confirms that trade code 003005 is open. Choosing a payer account in the spinner requests
 * that account's usable balance, which is stored in remain and shown on screen. Pressing next runs
 * local checks and then two chained server calls: a payee account check, then a repeat-transfer
 * check whose count decides whether a confirmation dialog appears before
 * ActivityOwnBankTransferNext starts. The fields account, remain, recAlias and seleteType are
 * written by listeners and callbacks and read when the payload map is put together. A payee picked
 * from the payee list comes back through onActivityResult and fills the name and account fields.
 */
package com.gallalin.ui.generalTransfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.ui.transfer.ActivityTransferAccountPayeeList;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both back paths check for a flagLogin extra. The title back button and the hardware back key
 * each reopen ActivityTransferAccount with that extra when it is present, so the two paths must be
 * changed together.
 */
public class ActivityOwnBankTransferInput extends ActivityBase {

    private EditText et_payee, et_payee_account, et_transfer_money, et_remark;
    private RadioGroup rg_type;
    private RadioButton rb_normal, rb_tomorrow;
    /**
     * Holds the usableBalance string from the latest balance response. It stays null until the
     * first such response with a map arrives, and the next button compares the amount against it.
     */
    private String remain;
    private CheckBox checkBox;
    /**
     * The payer account currently selected in the spinner. It starts empty, so until a selection
     * is reported, the check that payee and payer differ compares the payee account against an
     * empty string.
     */
    private String account = "";
    /**
     * Set only when a payee is picked from the payee list. If the payee is typed by hand, this
     * stays null and null is what goes into the payload under recAlias.
     */
    private String recAlias;
    /**
     * Set to "0" by rb_normal or "1" by rb_tomorrow. While it stays empty, the next button refuses
     * to submit.
     */
    private String seleteType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_own_transfer_input);

        // The form is not built here. inintView runs only after the server's answer to trade code
        // 003005 passes Common.checkBusinessOpen. A response without a map leaves the screen
        // unbuilt.
        checkIsClose("003005");
    }

    //检查是否关闭
    public void checkIsClose(String trxCode) {
        // The request is built by Common.getRequestBaseInfo from the trade code alone. The other
        // requests in this class fill in their fields by hand.
        Common.showLoading(this);

        RequestBaseInfo r = Common.getRequestBaseInfo(trxCode);
        RequestManager.getInstance().requestBaseInfo(r, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo res) {
                if (res.map == null) {
                    return;
                }

                if (Common.checkBusinessOpen(res,
                        ActivityOwnBankTransferInput.this,
                        ActivityTransferAccount.class)) {
                    inintView();
                }
            }
        });
    }

    private void inintView() {
        setTitle("普通行内转账");
        // When flagLogin is present, the back button opens ActivityTransferAccount and passes
        // flagLogin on, rather than using the default back behaviour. onKeyDown does the same for
        // the back key.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityOwnBankTransferInput.this);
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    intent.setClass(ActivityOwnBankTransferInput.this, ActivityTransferAccount.class);
                    startActivity(intent);
                }
            });
        } else {
            setBtnBack();
        }
        setBtnTitleRight();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        checkBox = (CheckBox) findViewById(R.id.cb_add);
        et_remark = (EditText) findViewById(R.id.et_remark);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_normal = (RadioButton) findViewById(R.id.rb_normal);
        rb_tomorrow = (RadioButton) findViewById(R.id.rb_tomorrow);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_normal.getId()) {
                    seleteType = "0";
                } else if (checkedId == rb_tomorrow.getId()) {
                    seleteType = "1";
                }
            }
        });

        ViewUtil.EditHintGone(et_remark);
        ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60, getResources().getString(R.string.TRANSFER_REMARK));

        // Only accounts returned by getHaveSignAccountList are offered as payers. A null or empty
        // list hides the form and sends the user back to ActivityTransferAccount with the
        // commVersionTransfer dictionary text, and none of the other fields are looked up.
        ArrayList<String> signAccounts = AccountInfo
                .getHaveSignAccountList(AccountInfo.AccountList);
        if (signAccounts == null || signAccounts.size() == 0) {
            linearLayout.setVisibility(View.GONE);
            Intent intent = new Intent();
            ViewUtil.goback(Common.getDict("commVersionTransfer"), intent,
                    this, ActivityTransferAccount.class);
        } else {
            Spinner spType = (Spinner) findViewById(R.id.sp_account);
            // A final alias so the anonymous listener below can read items from the spinner.
            final Spinner spType2 = spType;
            ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(
                    this, R.layout.spinner, signAccounts);
            spTypeAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spType.setAdapter(spTypeAdapter);
            int position = 0;
            // Preselects the account passed in the accountNo extra. The loop does not stop early,
            // so a repeated entry resolves to its last index; for example, with list [A, B, C] and
            // extra B, position becomes 1. With no match, position stays 0.
            if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
                int size = signAccounts.size();
                for (int i = 0; i < size; i++) {
                    String accountNo = signAccounts.get(i);
                    if (accountNo.equals(getIntent().getStringExtra("accountNo"))) {
                        position = i;
                    }
                }
            }
            // A Spinner normally reports its first selection through onItemSelected once it is
            // laid out. That call sets account and requests the balance without any tap from the
            // user.
            spType.setSelection(position);
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // position 为点击Item 在整个列表中的位置 默认从0开始
                    account = spType2.getItemAtPosition(position).toString();
                    requestAccountRemain(account);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Falls back to the first account so that account and remain still match some
                    // listed entry.
                    account = spType2.getItemAtPosition(0).toString();
                    requestAccountRemain(account);
                }
            });

            et_payee = (EditText) findViewById(R.id.et_payee);
            ViewUtil.EditHintGone(et_payee);

            et_payee_account = (EditText) findViewById(R.id.et_payee_account);
            ViewUtil.EditHintGone(et_payee_account);

            et_transfer_money = (EditText) findViewById(R.id.et_transfer_money);
            ViewUtil.EditAmount(et_transfer_money);

            // 打开常用收款人
            ImageView btn_conlection_list = (ImageView) findViewById(R.id.iv_conlection_list);
            // Opens the payee list with flag "0" and request code 12 after clearing the amount;
            // the chosen payee arrives in onActivityResult.
            btn_conlection_list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(et_payee,
                            ActivityOwnBankTransferInput.this);
                    ViewUtil.hideSysKeyboard(et_payee_account,
                            ActivityOwnBankTransferInput.this);
                    ViewUtil.hideSysKeyboard(et_transfer_money,
                            ActivityOwnBankTransferInput.this);
                    et_transfer_money.setText("");
                    Intent intent = new Intent();
                    intent.putExtra("flag", "0");
                    intent.setClass(ActivityOwnBankTransferInput.this,
                            ActivityTransferAccountPayeeList.class);
                    startActivityForResult(intent, 12);
                }
            });

            // 确认转账
            Button btn_next = (Button) findViewById(R.id.btn_next);
            btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityOwnBankTransferInput.this);
                    // The texts are read before the amount field is cleared below, or the amount
                    // would always be empty. Because the field is cleared on every press, the user
                    // must type the amount again after any failed check.
                    String et_payeeStr = et_payee.getText().toString();
                    String et_payee_accountStr = et_payee_account.getText().toString();
                    String et_transfer_moneyStr = et_transfer_money.getText().toString();
                    ViewUtil.hideSysKeyboard(et_payee, et_payee_account,
                            et_transfer_money, null,
                            ActivityOwnBankTransferInput.this);
                    et_transfer_money.setText("");
                    // The checks run in order and the first failure shows its hint and stops:
                    // payee name, payee account, payee equal to payer, then an empty amount.
                    if (StringUtil.isBlank(et_payeeStr)) {
                        Common.showHintDialog(ActivityOwnBankTransferInput.this, "请输入收款户名");
                    } else if (StringUtil.isBlank(et_payee_accountStr)) {
                        Common.showHintDialog(ActivityOwnBankTransferInput.this, "请输入收款账号");
                    } else if (account.equals(et_payee_accountStr)) {
                        Common.showHintDialog(ActivityOwnBankTransferInput.this, "收款账号不能与付款账号相同");
                    } else if (StringUtil.isBlank(et_transfer_moneyStr)) {
                        Common.showHintDialog(ActivityOwnBankTransferInput.this, "请输入金额");
                    } else {
                        // CheckAmount1 returns null for a bad format, the literal "zero" for a
                        // zero amount, and otherwise an amount string that replaces the typed text
                        // from here on.
                        et_transfer_moneyStr = Common.CheckAmount1(et_transfer_moneyStr);
                        if (et_transfer_moneyStr == null) {
                            Common.showHintDialog(ActivityOwnBankTransferInput.this, "金额格式不正确");
                        } else if ("zero".equals(et_transfer_moneyStr)) {
                            Common.showHintDialog(ActivityOwnBankTransferInput.this, "金额不能为0，请重新输入！");
                        } else if (-1 == Common.compareAmount(remain, et_transfer_moneyStr)) {
                            Common.showHintDialog(ActivityOwnBankTransferInput.this, Common.getDict("remainNotEnough"));
                        } else if (StringUtil.isBlank(seleteType)) {
                            Common.showHintDialog(ActivityOwnBankTransferInput.this, "请选择转账方式");
                        } else {
                            ViewUtil.hideSysKeyboard(ActivityOwnBankTransferInput.this);
                            requestAccountCheck(et_payee_accountStr, et_payeeStr,
                                    et_transfer_moneyStr);
                        }
                    }
                }
            });
        }

    }

    /**
     * 校验收款帐号是否为本行帐号
     */
    private void requestAccountCheck(final String reAccountNum, final String reAccountName,
                                     final String amount) {
        // Built field by field instead of through Common.getRequestBaseInfo. The map is created
        // only if the new request does not already have one.
        RequestBaseInfo rbi = new RequestBaseInfo();

        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "kyJybWTFsABmaQfKmyCP";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003005";
        rbi.log_opType = "4";
        // Sends the payee account and name with fixed flag, currencyType and cashFlag values.
        rbi.map.put("recAccount", reAccountNum);
        rbi.map.put("recAccountName", reAccountName);
        rbi.map.put("flag", "2");
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // A response without a map means the payee is treated as not being an
                        // account at this bank: loading is cancelled and a hint is shown. On
                        // success, loading stays visible into requestRepeatWarn, which cancels it.
                        if (responseBaseInfo.map == null) {
                            Common.cancelLoading();
                            Common.showHintDialog(ActivityOwnBankTransferInput.this,"非本行账号");
                            return;
                        }
                        // A fresh map carrying payee account, name and amount. requestRepeatWarn
                        // later adds the remaining fields and sends it to the next screen.
                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put("recAccount", reAccountNum);
                        map.put("recAccountName", reAccountName);
                        map.put("transferSum", amount);
                        requestRepeatWarn(map);
                    }
                });


    }


    /**
     * 查询账户余额
     * @param accountNo
     */
    private void requestAccountRemain(String accountNo) {
        // Fetches the usable balance of the given payer account. This runs again each time the
        // spinner selection changes.
        RequestBaseInfo rbi = new RequestBaseInfo();

        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }

        rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003005";
        rbi.log_opType = "4";

        rbi.map.put("accountNo", accountNo);
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        rbi.map.put("flag", "0");
        // Password and account name are sent as empty strings for this query.
        rbi.map.put("password", "");
        rbi.map.put("accountName", "");

        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {

                        // Only a response with a map updates remain and the tv_available label.
                        // Without a map, nothing here changes, and the earlier balance stays in
                        // remain.
                        if (responseBaseInfo.map != null) {
                            remain = responseBaseInfo.map.get("usableBalance");
                            TextView textView = (TextView) ActivityOwnBankTransferInput.this.findViewById(R.id.tv_available);
                            textView.setText(remain);
                            Common.cancelLoading();
                            // With error code EBMB0041, the server's em text is shown in a dialog
                            // after the balance has already been written.
                            if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
                                Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
                            }
                        }
                    }
                });

    }

    /**
     * 判断交易重复
     */
    private void requestRepeatWarn(final HashMap<String, String> map) {
        // No showLoading here: the indicator started by requestAccountCheck is still showing, and
        // this callback cancels it.
        RequestBaseInfo rbi = new RequestBaseInfo();
        final String recAccount = map.get("recAccount");
        final String recAccountName = map.get("recAccountName");
        final String transferSum = map.get("transferSum");
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "VYPexNayXbvhFQjEVTCY";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003005";
        rbi.log_opType = "4";

        // payAccount is read from the account field when this request is built, not when next was
        // pressed.
        rbi.map.put("payAccount", account);
        rbi.map.put("recAccount", recAccount);
        rbi.map.put("isRetransferType", "1");
        rbi.map.put("transferSum", transferSum);

        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {

                    @Override
                    public void handleResponse(ResponseBaseInfo res) {
                        Intent intent = new Intent();
                        // The response arrives after the server call, so the checkbox, remark and
                        // transfer type are read at that moment and sent as "1" or "0", text and
                        // "0" or "1".
                        if (checkBox.isChecked()) {
                            map.put("checkBox", "1");
                        } else {
                            map.put("checkBox", "0");
                        }
                        map.put("account", account);

                        map.put("recAlias", recAlias);
                        map.put("remark", et_remark.getText().toString());
                        map.put("transferType", seleteType);
                        // HashMap is Serializable, so the whole map travels as one extra named
                        // map.
                        intent.putExtra("map", map);
                        // A response with no map or no isRetransferCount returns here. The loading
                        // indicator is cancelled, and no next screen is opened.
                        if (res.map == null || StringUtil.isBlank(res.map.get("isRetransferCount"))) {
                            Common.cancelLoading();
                            return;
                        }
                        Common.cancelLoading();
                        // The count is parsed as an int. Any value above zero, such as 1, opens
                        // the confirmation dialog first, while 0 goes straight to the next screen.
                        int isRetransferCount = Integer.parseInt(res.map.get("isRetransferCount"));
                        if (isRetransferCount > 0) {
                            showNoticeDailog("您24小时内已经做过相同的汇款指令, 为防止重复交易。请确认余额或查看交易明细，如无问题，请点击确定继续交易。", intent);
                        } else {
                            intent.setClass(ActivityOwnBankTransferInput.this, ActivityOwnBankTransferNext.class);
                            // Request code 11 is also used by the dialog's confirm button, so both
                            // paths return through onActivityResult the same way.
                            startActivityForResult(intent, 11);
                        }
                    }
                });
    }

    /**
     * Only the confirm button moves on, to ActivityOwnBankTransferNext with request code 11. The
     * return button does nothing, which leaves the user on the form with the amount field already
     * cleared.
     */
    private void showNoticeDailog(String message, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                intent.setClass(ActivityOwnBankTransferInput.this, ActivityOwnBankTransferNext.class);
                startActivityForResult(intent, 11);
            }
        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for both request codes 11 and 12 end up here, and only a payeeMap extra is acted
        // on.
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without a selected payee delivers no data
        if (data == null) {
            return;
        }
        HashMap<String, String> payeeMap = (HashMap<String, String>) data.getSerializableExtra("payeeMap");
        if (payeeMap == null) {
            return;
        }
        // recAlias is replaced each time a payee is picked. Editing the fields by hand afterwards
        // does not clear it.
        recAlias = payeeMap.get("recAlias");
        et_payee.setText(payeeMap.get("recAccountName"));
        et_payee_account.setText(payeeMap.get("recAccount")); //收款账号
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so each key event is reported as handled. Only the back
        // key has any action.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    intent.setClass(ActivityOwnBankTransferInput.this, ActivityTransferAccount.class);
                    startActivity(intent);
                } else {
                    goback();
                }
                break;
            }
        }
        return true;
    }

}
