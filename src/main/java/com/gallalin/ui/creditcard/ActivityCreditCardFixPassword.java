/*
 * Lets the user change the password of one of their credit card accounts. onCreate sets up the
 * screen and starts the business-status check for transaction 005009. initViewafterCheck, an
 * override of the base-class hook, hides the loading indicator and builds the form from
 * AccountInfo's credit account list; if that list is empty, it offers a dialog leading to
 * ActivityAccountAdd. The confirm button validates the three password fields on the device and
 * only then calls requestModifyPassword. requestModifyPassword sends the old and new passwords for
 * the card held in creditCardNum and opens the completion screen when the reply's ec is "0".
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCreditCardFixPassword extends ActivityBaseBussinessClode {// 信用卡管理->修改密码
    /**
     * The three password inputs stay null until hideEditHiht assigns them, and both the account
     * selector and the confirm button write to them.
     */
    EditText et_beford_password;
    EditText et_confirm_password;
    EditText et_new_password;
    /**
     * Account number the request is sent for: empty at first, set to the first credit account when
     * the form is built, then replaced by each pick in the pop-up.
     */
    String creditCardNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_fix_password);

        setTitle(getResources().getString(R.string.CREDIT_CARD_FIX_PASSWORD));
        setBtnBack();
        setBtnTitleRight();
        // The form is not built here; the status check for the same transaction code that
        // requestModifyPassword sends decides when initView runs.
        requestCheckBussinessClosed("005009");
    }

    @Override
    public void initViewafterCheck() {
        Common.cancelLoading();
        initView();
    }

    private void initView() {
        // With a null or empty account list, no listeners are registered and only the notice
        // dialog is shown.
        final ArrayList<String> accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
        if (accountList == null || accountList.size() == 0) {
            String message = Common.getDict("creditCardNoticeMessage");
            showNoticeDailog(message);
        } else {
            final TextView sp_credit_num = (TextView) findViewById(R.id.sp_credit_num);
            // The pop-up and its listener both use this list, so a tapped position picks the
            // matching account number from it.
            final ArrayList<String> list = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
            creditCardNum = list.get(0);
            sp_credit_num.setText(creditCardNum);
            initPopWindow(ActivityCreditCardFixPassword.this, "提示", 0, list, new ActivityBase.onItemClick() {

                @Override
                public void onItemClickListener(String data, int position) {
                    // Switching cards empties all three password fields, so passwords typed for
                    // one account are never submitted for another.
                    creditCardNum = list.get(position);
                    et_beford_password.setText("");
                    et_new_password.setText("");
                    et_confirm_password.setText("");
                    sp_credit_num.setText(creditCardNum);
                }
            });
            sp_credit_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });
            // Must run before the confirm listener can fire, because that listener reads the three
            // fields this call assigns.
            hideEditHiht();
            Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
            btn_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityCreditCardFixPassword.this);
                    String beford_password = et_beford_password.getText().toString();
                    String new_password = et_new_password.getText().toString();
                    String confirm_password = et_confirm_password.getText().toString();

                    // Checks run in order and stop at the first failure, each showing a hint and
                    // emptying fields. Example: old "123456", new "654321", confirm "65432" passes
                    // the blank checks but fails the length rule, which needs exactly six
                    // characters in every field, and all three are cleared.
                    if (StringUtil.isBlank(beford_password)) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "请输入原密码！");
                        et_new_password.setText("");
                        et_confirm_password.setText("");
                    } else if (StringUtil.isBlank(new_password)) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "请输入新密码！");
                        et_beford_password.setText("");
                        et_confirm_password.setText("");
                    } else if (StringUtil.isBlank(confirm_password)) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "请确认新密码！");
                        et_beford_password.setText("");
                        et_new_password.setText("");
                    } else if (beford_password.length() != 6 || new_password.length() != 6
                            || confirm_password.length() != 6) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "密码不足6位，请重新输入");
                        et_beford_password.setText("");
                        et_confirm_password.setText("");
                        et_new_password.setText("");
                    } else if (new_password.equals(beford_password)) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "新密码和原密码不能一样！");
                        et_beford_password.setText("");
                        et_new_password.setText("");
                        et_confirm_password.setText("");
                    } else if (!new_password.equals(confirm_password)) {
                        Common.showHintDialog(ActivityCreditCardFixPassword.this, "您输入的两次密码不一致，请重新输入！");
                        et_beford_password.setText("");
                        et_new_password.setText("");
                        et_confirm_password.setText("");
                    } else {
                        // Reached only when all three values are exactly six characters, the new
                        // one differs from the old one, and the confirmation equals the new one.
                        requestModifyPassword(beford_password, new_password, confirm_password);
                    }
                }
            });
        }
    }

    private void showNoticeDailog(String message) {
        Common.showDoubleBtnDialog(ActivityCreditCardFixPassword.this, message, "下挂", "返回",
                new Common.mCustomDialogCallBack() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "0");
                        intent.setClass(ActivityCreditCardFixPassword.this, ActivityAccountAdd.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancle() {
                        goback();
                    }
                });
    }

    /**
     * Builds the change request by hand and sends the confirmation as passwordNewAgain alongside
     * passwordNew, even though the button handler has already checked that they match.
     */
    private void requestModifyPassword(String beford_password, String new_password, String confirm_password) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "JtWkpGUeuEEKcNOALUax";
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "005009";
        rbi.map.put("accountNo", creditCardNum);
        // passwordType is fixed at "1" for every request from this screen.
        rbi.map.put("passwordType", "1");
        rbi.map.put("passwordOld", beford_password);
        rbi.map.put("passwordNew", new_password);
        rbi.map.put("passwordNewAgain", confirm_password);

        Common.showLoading(this);
        // The fields are emptied before the request goes out, so the form is blank whether the
        // reply succeeds or fails.
        et_beford_password.setText("");
        et_new_password.setText("");
        et_confirm_password.setText("");
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Only a reply that carries a map dismisses the loading indicator and is acted on.
                if (responseBaseInfo.map != null) {
                    Common.cancelLoading();
                    String error_code = responseBaseInfo.map.get("ec");
                    // On any code other than "0", the em text is shown in the activity held by
                    // TLApplication.currentActivity rather than explicitly in this one.
                    if ("0".equals(error_code)) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityCreditCardFixPassword.this,
                                ActivityCreditCardFixPasswordComplete.class);
                        startActivityForResult(intent, 11);
                    } else {
                        Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
                    }
                }
            }
        });
    }

    /**
     * Looks up the three password fields and passes each to ViewUtil.setRandomEdit; every other
     * method that touches the fields depends on this having run first.
     */
    private void hideEditHiht() {
        et_beford_password = (EditText) findViewById(R.id.et_beford_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        ViewUtil.setRandomEdit(this, et_beford_password);
        ViewUtil.setRandomEdit(this, et_new_password);
        ViewUtil.setRandomEdit(this, et_confirm_password);
    }

    /**
     * Builds the form only when Common.checkBusinessOpen returns true for the reply. That call
     * is given ActivityCreditCardManager as its target.
     */
    public void checkIsClose(String trxCode) {
        RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
        Common.showLoading(this);
        // Follows the same request path as requestModifyPassword, but the RequestBaseInfo comes
        // from Common.getRequestBaseInfo, built from the transaction code alone.
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    if (Common.checkBusinessOpen(responseBaseInfo, ActivityCreditCardFixPassword.this,
                            ActivityCreditCardManager.class)) {
                        // The loading indicator is dismissed here only on the branch that goes on
                        // to build the form.
                        Common.cancelLoading();
                        initView();
                    }
                }
            }
        });
    }
}
