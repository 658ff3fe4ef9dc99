/*
 * Collects an in-bank transfer: a signed paying account, payee name and account, amount, remark
 * and arrival type, then chains three server calls before opening the confirmation screen. The
 * view is built in initViewafterCheck after onCreate starts the base-class check for business code
 * 003001. Each choice of paying account calls requestAccountRemain, which stores the balance and
 * the state flags in fields that the Next button later checks. Next validates the input and calls
 * requestAccountCheck, whose success calls requestRepeatWarn, which starts
 * ActivityTransferAccountInternalNext with a map of all fields under request code 11. The payee
 * list screen, opened under request code 12, returns a payeeMap that onActivityResult copies into
 * the payee fields and recAlias.
 */
package com.gallalin.ui.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTransferAccountInternal extends ActivityBaseBussinessClode {

    private TextView general_toast;
    private CheckBox checkBox;//是否加入常用收款账号
    private EditText et_remark;//添加备注
    /**
     * Set only from the usableBalance field of the balance response, and compared against the
     * amount when Next is pressed.
     */
    private String remain;//账户余额
    /**
     * Replaced whenever a paying account is chosen, and sent as payAccount in the repeat-transfer
     * request.
     */
    private String account = "";//付款账号
    private EditText et_payee;//收款人
    private EditText et_payee_account;//收款账号
    /**
     * Filled only from a payee picked in the payee list; it stays as it was when the payee is
     * typed in by hand, and it is passed on in the map.
     */
    private String recAlias;//收款人别名
    private EditText et_transfer_money;//转账金额
    //转账类型
    private String transferType = "2";
    //账号状态，该状态为2或3时不允许转账
    private String accountState = "";
    //账户标识，取返回值的第3位
    private String accountFlag = "";
    //密码状态
    private String pwdFlag = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_internal);
        // The same code 003001 is sent as trxCode in every request this screen makes.
        requestCheckBussinessClosed("003001");
    }


    @Override
    public void initViewafterCheck() {
        // The whole form is built here rather than in onCreate, so it exists only once this
        // callback has run.
        inintView();
    }

    /*
     * 初始化界面
     */
    private void inintView() {
        setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTERNAL));
        setBtnTitleRight();
        setBtnBack();
        general_toast = (TextView) findViewById(R.id.general_toast);
        checkBox = (CheckBox) findViewById(R.id.cb_add);
        et_remark = (EditText) findViewById(R.id.et_remark);
        ViewUtil.EditHintGone(et_remark);
        ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60, getResources().getString(R.string.TRANSFER_REMARK));
        //选择付款账号
        final ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
        // With no signed account nothing more is built: the loading indicator is cleared, and a
        // one-button dialog leaves the screen when confirmed.
        if (signAccounts == null || signAccounts.size() == 0) {
            Common.cancelLoading();
            Common.showOneBtnDialog(this,
                    Common.getDict("commVersionTransfer"), new Common.onSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            goback();
                        }
                    });
        } else {
            final TextView sp_pay_account = (TextView) findViewById(R.id.sp_pay_account);
            //转账方式
            final TextView tv_transfer_way = (TextView) findViewById(R.id.tv_transfer_way);
            final LinearLayout lin_tansfer_way = (LinearLayout) findViewById(R.id.lin_tansfer_way);
            final RadioGroup radio_group_btn = (RadioGroup) findViewById(R.id.radio_group_btn);
            //隐藏选择转账方式
            lin_tansfer_way.setVisibility(View.GONE);
            tv_transfer_way.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示选择转账方式
                    lin_tansfer_way.setVisibility(View.VISIBLE);
                    // Tapping reselects real time, and disabling the label means the choices open
                    // only once.
                    transferType = "2";
                    radio_group_btn.check(R.id.rb_shishi);
                    tv_transfer_way.setEnabled(false);
                }
            });
            // Maps the checked button to transferType and a hint: real time gives "2" with an
            // empty hint, next day gives "1", and any other button gives "0". The completion
            // screen reads the same codes.
            radio_group_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_shishi) {
                        transferType = "2";
                        tv_transfer_way.setText("实时到账");
                        general_toast.setText("");
                    } else {
                        if (checkedId == R.id.rb_ciri) {
                            transferType = "1";
                            tv_transfer_way.setText("次日到账");
                            general_toast.setText(ActivityTransferAccountInternal.this.getResources().getString(R.string.general02));
                        } else {
                            transferType = "0";
                            tv_transfer_way.setText("普通到账");
                            general_toast.setText(ActivityTransferAccountInternal.this.getResources().getString(R.string.general01));
                        }
                    }
                }
            });
            // Index of the preselected entry in the account popup. If the accountNo extra is not
            // in the signed list, account still takes the extra but the popup keeps index 0. For
            // example, an extra equal to the third entry gives position 2.
            int position = 0;
            if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
                account = getIntent().getStringExtra("accountNo");
                for (int i = 0; i < signAccounts.size(); i++) {
                    if (account.equals(signAccounts.get(i))) {
                        position = i;
                        break;
                    }
                }
            } else {
                account = signAccounts.get(0);
            }
            sp_pay_account.setText(account);
            // Fetches balance and flags for the initial account before the user can press Next.
            requestAccountRemain(account);
            // Choosing another account in the popup replaces account, shows it and fetches its
            // balance and flags again.
            initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), position, signAccounts, new ActivityBase.onItemClick() {
                @Override
                public void onItemClickListener(String data, int position) {
                    account = signAccounts.get(position);
                    sp_pay_account.setText(account);
                    requestAccountRemain(account);
                }
            });

            sp_pay_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });
            et_payee = (EditText) findViewById(R.id.et_payee);
            ViewUtil.EditHintGone(et_payee);
            et_payee_account = (EditText) findViewById(R.id.et_payee_account);
            ViewUtil.EditHintGone(et_payee_account);
            et_transfer_money = (EditText) findViewById(R.id.et_transfer_money);
            ViewUtil.EditAmount(et_transfer_money);

        /*
          常用收款人账号列表
		 */
            final LinearLayout btn_conlection_list = (LinearLayout) findViewById(R.id.lin_conlection_list);
            // Opens the payee list with flag "0" under request code 12; the chosen payee comes
            // back through onActivityResult.
            btn_conlection_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(et_payee, ActivityTransferAccountInternal.this);
                    ViewUtil.hideSysKeyboard(et_payee_account, ActivityTransferAccountInternal.this);
                    ViewUtil.hideSysKeyboard(et_transfer_money, ActivityTransferAccountInternal.this);
                    // The amount is cleared each time the payee list is opened.
                    et_transfer_money.setText("");
                    Intent intent = new Intent();
                    intent.putExtra("flag", "0");//转账标识
                    intent.setClass(ActivityTransferAccountInternal.this, ActivityTransferAccountPayeeList.class);
                    startActivityForResult(intent, 12);
                }
            });
            /**
             * 进入下一步
             */
            Button btn_next = (Button) findViewById(R.id.btn_next);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityTransferAccountInternal.this);
                    // All three texts are read before the amount field is cleared, so the checks
                    // below use the typed values while the user must enter the amount again on
                    // every attempt.
                    String et_payeeStr = et_payee.getText().toString();
                    String et_payee_accountStr = et_payee_account.getText().toString();
                    String et_transfer_moneyStr = et_transfer_money.getText().toString();
                    ViewUtil.hideSysKeyboard(et_payee, et_payee_account, et_transfer_money, null, ActivityTransferAccountInternal.this);
                    et_transfer_money.setText("");
                    // Checks run in a fixed order and stop at the first failure: payee name, payee
                    // account, payee equal to paying account, blank amount, amount format, zero
                    // amount, balance, account state, and only then the server check.
                    if (StringUtil.isBlank(et_payeeStr)) {
                        Common.showHintDialog(ActivityTransferAccountInternal.this, "请输入收款户名");
                    } else {
                        if (StringUtil.isBlank(et_payee_accountStr)) {
                            Common.showHintDialog(ActivityTransferAccountInternal.this, "请输入收款账号");
                        } else {
                            if (account.equals(et_payee_accountStr)) {
                                Common.showHintDialog(ActivityTransferAccountInternal.this, "收款账号不能与付款账号相同");
                                return;
                            }
                            if (StringUtil.isBlank(et_transfer_moneyStr)) {
                                Common.showHintDialog(ActivityTransferAccountInternal.this, "请输入金额");
                            } else {
                                // CheckAmount1 returns null for a bad format and "zero" for a zero
                                // amount; any other result replaces the typed text and is the
                                // amount sent on.
                                et_transfer_moneyStr = Common.CheckAmount1(et_transfer_moneyStr);
                                if (et_transfer_moneyStr == null) {
                                    Common.showHintDialog(ActivityTransferAccountInternal.this, "金额格式不正确");
                                } else {
                                    if ("zero".equals(et_transfer_moneyStr)) {
                                        Common.showHintDialog(ActivityTransferAccountInternal.this, "金额不能为0，请重新输入！");
                                    } else {
                                        // 金额比较
                                        if (Common.compareAmount(remain, et_transfer_moneyStr) == -1) {
                                            Common.showHintDialog(ActivityTransferAccountInternal.this, Common.getDict("remainNotEnough"));
                                            return;
                                        }
                                        // Blocks the transfer when accountState is "2" or "3", the
                                        // kept third character of accountFlag is "1" or "2", or
                                        // pwdFlag is "1"; all three come from the last balance
                                        // response.
                                        if ("2".equals(accountState) || "3".equals(accountState)
                                                || "1".equals(accountFlag) || "2".equals(accountFlag)
                                                || "1".equals(pwdFlag)) {
                                            Common.showHintDialog(ActivityTransferAccountInternal.this, "该账号状态异常，请至柜面操作");
                                            return;
                                        }
                                        requestAccountCheck(et_payee_accountStr, et_payeeStr, et_transfer_moneyStr);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

	/*
	 * 检查收款账号是否合法
	 * reAccountNum 收款账号 reAccountName 收款账户名 amount 金额
	 */

    private void requestAccountCheck(final String reAccountNum, final String reAccountName,
                                     final String amount) {
        // Asks the server to check the payee with flag "2", currency "01" and cashFlag "2". A
        // response with a map goes on to the repeat-transfer check. The loading indicator started
        // here is only cleared by that later response.
        RequestBaseInfo rbi = new RequestBaseInfo();
        // Guards against RequestBaseInfo arriving without a map, so the puts below always have a
        // target.
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "kyJybWTFsABmaQfKmyCP";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003001";
        rbi.log_opType = "4";
        rbi.map.put("recAccount", reAccountNum);
        rbi.map.put("recAccountName", reAccountName);
        rbi.map.put("flag", "2");//2查询本行账户
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // A null response map is reported as a payee outside this bank, and the chain
                // stops.
                if (responseBaseInfo.map != null) {
                    // Only these three fields are passed on; requestRepeatWarn reads them back and
                    // adds the rest of the form.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("recAccount", reAccountNum);
                    map.put("recAccountName", reAccountName);
                    map.put("transferSum", amount);
                    requestRepeatWarn(map);
                } else {
                    Common.cancelLoading();
                    Common.showHintDialog(ActivityTransferAccountInternal.this, "非本行账号");
                }


            }
        });

    }

	/**
	 * 获取付款账号内容
	 *
	 * @param accountNo
	 */
    private void requestAccountRemain(String accountNo) {
        // Fetches the chosen account's details with flag "0" and empty password and name, and
        // stores the results in fields that the Next button reads.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "003001";
        rbi.log_opType = "4";
        rbi.map.put("accountNo", accountNo);
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        rbi.map.put("accountName", "");
        Common.showLoading(this);

        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // With no response map the earlier balance and flags are kept.
                if (responseBaseInfo.map != null) {
                    accountState = responseBaseInfo.map.get("accountState");
                    // Only the third character of accountFlag is kept, for example "0010" gives
                    // "1". A missing or shorter value leaves it empty.
                    String flag = responseBaseInfo.map.get("accountFlag");
                    accountFlag = (flag != null && flag.length() >= 3) ? flag.substring(2, 3) : "";
                    pwdFlag = responseBaseInfo.map.get("pwdFlag");
                    // The balance is shown exactly as it was received.
                    remain = responseBaseInfo.map.get("usableBalance");
                    TextView tv_available = (TextView) findViewById(R.id.tv_available);
                    tv_available.setText(remain);
                    Common.cancelLoading();
                    // For this error code the server's em text is shown, after the fields above
                    // have already been stored.
                    if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
                        Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
                    }
                }
            }
        });
    }

	/**
	 * 重复转账提醒
	 */
    private void requestRepeatWarn(final HashMap<String, String> map) {
        // Runs only after a successful payee check and shows no loading of its own, because the
        // indicator from requestAccountCheck is still up.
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
        rbi.trxCode = "003001";
        rbi.log_opType = "4";
        rbi.map.put("payAccount", account);
        rbi.map.put("recAccount", recAccount);
        // Marks the query as a transfer, so the server counts earlier transfers from payAccount to
        // recAccount for this sum.
        rbi.map.put("isRetransferType", "1");//转账
        rbi.map.put("transferSum", transferSum);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // The map passed to the next screen gets the save-payee choice as "1" or "0", plus
                // the paying account, alias, remark and transfer type.
                final Intent intent = new Intent();
                if (checkBox.isChecked()) {
                    map.put("checkBox", "1");//是否加入常用转账为是
                } else {
                    map.put("checkBox", "0");
                }

                map.put("account", account);//付款账号
                map.put("recAlias", recAlias);//别名
                map.put("remark", et_remark.getText().toString());//备注
                map.put("transferType", transferType);//转账类型
                intent.putExtra("map", map);
                // The next screen opens only when isRetransferCount is present. Otherwise the
                // loading is cleared and the user stays on this screen.
                if (responseBaseInfo.map != null
                        && StringUtil.isNotBlank(responseBaseInfo.map.get("isRetransferCount"))) {
                    Common.cancelLoading();
                    int isRetransferCount = Integer.parseInt(responseBaseInfo.map.get("isRetransferCount"));

                    // A count above zero asks for confirmation first, and cancelling leaves the
                    // user here; zero goes straight on.
                    if (isRetransferCount > 0) {
                        // 存在重复转账时先弹框确认
                        Common.showDoubleBtnDialog(ActivityTransferAccountInternal.this, getResources().getString(R.string.TRANSFER_REPEAT_TRANSFER),
                                new Common.mCustomDialogCallBack() {

                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        intent.setClass(ActivityTransferAccountInternal.this, ActivityTransferAccountInternalNext.class);
                                        startActivityForResult(intent, 11);
                                    }

                                    @Override
                                    public void onCancle() {
                                    }
                                });
                    } else {
                        intent.setClass(ActivityTransferAccountInternal.this, ActivityTransferAccountInternalNext.class);
                        startActivityForResult(intent, 11);
                    }
                } else {
                    Common.cancelLoading();
                }

            }
        });
    }

	/**
	 * 显示确认返回框
	 */
    private void showNoticeDailog(String message, final Intent intent) {
        // Shows a message with a confirm button that opens the next screen under request code 11,
        // and a back button that only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intent.setClass(ActivityTransferAccountInternal.this, ActivityTransferAccountInternalNext.class);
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
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or without payeeMap leave the form as it is.
        if (data == null) {
            return;
        }
        HashMap<String, String> payeeMap = (HashMap<String, String>) data.getSerializableExtra("payeeMap");
        if (payeeMap == null) {
            return;
        }
        recAlias = payeeMap.get("recAlias");
        et_payee.setText(payeeMap.get("recAccountName"));
        et_payee_account.setText(payeeMap.get("recAccount"));
    }

    /**
     * Back leaves through goback; true is returned for every key, so the default key handling is
     * skipped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }

}
