/*
 * First step of the phone maintenance flow: the user picks a credit account and an ID type, then
 * enters an ID number, card expiry and a three-character check code. onCreate starts the status
 * check for transaction 005014, and initViewafterCheck builds the form; with no credit accounts it
 * instead shows a dialog leading to ActivityAccountAdd. Two pop-up listeners keep the current
 * choices in credit_num, card_type and sp_card_type_index, and the next button reads them. Once
 * the local checks pass, requestCheckCreditInfo sends the values for verification and, on ec "0",
 * passes the same map to ActivityCreditCardFixPhoneConfirm.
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
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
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

public class ActivityCreditCardFixPhone extends ActivityBaseBussinessClode {// 信用卡账号管理->手机维护

    /**
     * These views are null until initView reaches its else branch, which only runs when at least
     * one credit account exists.
     */
    private TextView sp_credit_num;
    private TextView sp_card_type;
    private EditText et_card_num;
    private EditText et_card_date;
    private EditText et_check_code;

    private Button btn_next;

    /**
     * Selected account number: set to the first credit account on build and replaced on each pick.
     */
    private String credit_num = "";
    /**
     * Display label of the chosen ID type; it goes into the map as card_type, next to the request
     * code.
     */
    private String card_type = "";
    /**
     * Position in CommonInfo.credit_card_type. The next button reads credit_card_type_code at the
     * same position, so the two arrays must list types in the same order; picking the second label
     * sends the second code.
     */
    private int sp_card_type_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_fix_phone);

        setTitle(getResources().getString(R.string.CREDIT_CARD_FIX_PHONE));
        setBtnBack();
        setBtnTitleRight();
        requestCheckBussinessClosed("005014");
    }

    @Override
    public void initViewafterCheck() {
        Common.cancelLoading();
        initView();
    }

    private void initView() {
        final ArrayList<String> accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
        if (accountList == null || accountList.size() == 0) {
            String message = Common.getDict("creditCardNoticeMessage");
            showNoticeDailog(message);
        } else {
            sp_credit_num = (TextView) findViewById(R.id.sp_credit_num);
            sp_card_type = (TextView) findViewById(R.id.sp_card_type);
            et_card_num = (EditText) findViewById(R.id.et_card_num);
            et_card_date = (EditText) findViewById(R.id.et_card_date);
            et_check_code = (EditText) findViewById(R.id.et_check_code);
            btn_next = (Button) findViewById(R.id.btn_next);

            credit_num = accountList.get(0);
            sp_credit_num.setText(credit_num);
            // The account pop-up uses mPopWindow, and its listener indexes accountList, the same
            // list it displays.
            initPopWindow(ActivityCreditCardFixPhone.this, "提示", 0, accountList, new ActivityBase.onItemClick() {

                @Override
                public void onItemClickListener(String data, int position) {
                    credit_num = accountList.get(position);
                    sp_credit_num.setText(credit_num);
                }
            });
            sp_credit_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });
            // The labels are copied into a list shared by the pop-up and its listener; list.get(0)
            // needs CommonInfo.credit_card_type to have at least one entry.
            final ArrayList<String> list = new ArrayList<String>();
            for (String string : CommonInfo.credit_card_type) {
                list.add(string);
            }
            card_type = list.get(0);
            sp_card_type_index = 0;
            sp_card_type.setText(card_type);
            // The type selector uses the separate initPopWindow2 and mPopWindow2, so it does not
            // replace the account pop-up.
            initPopWindow2(ActivityCreditCardFixPhone.this, "提示", 0, list, new ActivityBase.onItemClick() {

                @Override
                public void onItemClickListener(String data, int position) {
                    card_type = list.get(position);
                    sp_card_type_index = position;
                    sp_card_type.setText(card_type);
                }
            });
            sp_card_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopWindow2.togglePopwindow(v);
                }
            });
            ViewUtil.EditHintGone(et_card_num);
            ViewUtil.EditHintGone(et_card_date);
            ViewUtil.EditHintGone(et_check_code);
            btn_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The code is looked up at click time, so it always follows the latest type
                    // selection.
                    String card_type_request = CommonInfo.credit_card_type_code[sp_card_type_index];
                    String card_num = et_card_num.getText().toString();
                    String card_date = et_card_date.getText().toString();
                    String check_code = et_check_code.getText().toString();

                    ViewUtil.hideSysKeyboard(ActivityCreditCardFixPhone.this);
                    // A blank ID number is rejected before either branch, so isRightIdentityNum
                    // never sees empty input.
                    if (StringUtil.isBlank(card_num)) {
                        Common.showHintDialog(ActivityCreditCardFixPhone.this, "请输入证件号码！");
                    } else if ("01|02".equals(card_type_request)) {// 证件类型为01|02，证件类型是身份证
                        // The ID branch continues only when isRightIdentityNum returns true.
                        // card_type_request is then replaced by the type derived from the number.
                        if (!Common.isRightIdentityNum(card_num)) {
                            Common.showHintDialog(ActivityCreditCardFixPhone.this, "您输入的证件号码有误！");
                        } else {
                            card_type_request = Common.getcreditIDType(card_num);
                            // The ID branch repeats the expiry and check-code checks of the other
                            // branch, so a rule changed in one must be changed in the other.
                            if (StringUtil.isBlank(card_date)) {
                                Common.showHintDialog(ActivityCreditCardFixPhone.this, "请输入卡片有效期！");
                            } else if (card_date.length() < 4) {
                                Common.showHintDialog(ActivityCreditCardFixPhone.this, "卡片有效期错误！");
                            } else if (StringUtil.isBlank(check_code)) {
                                Common.showHintDialog(ActivityCreditCardFixPhone.this, "请输入校验码！");
                            } else if (check_code.length() != 3) {
                                Common.showHintDialog(ActivityCreditCardFixPhone.this, "CVC2验证不通过！");
                            } else {
                                // Keys are internal names; requestCheckCreditInfo maps them onto
                                // request fields, and the same map is later handed to the confirm
                                // screen, so renaming a key affects both.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("credit_num", credit_num);
                                map.put("card_type", card_type);
                                map.put("card_type_request", card_type_request);
                                map.put("card_num", card_num);
                                map.put("card_date", card_date);
                                map.put("check_code", check_code);
                                requestCheckCreditInfo(map);
                            }
                        }
                    } else {
                        // Other ID types skip the number-format check and send the selected code
                        // unchanged.
                        if (StringUtil.isBlank(card_date)) {
                            Common.showHintDialog(ActivityCreditCardFixPhone.this, "请输入卡片有效期！");
                        } else if (card_date.length() < 4) {
                            Common.showHintDialog(ActivityCreditCardFixPhone.this, "卡片有效期错误！");
                        } else if (StringUtil.isBlank(check_code)) {
                            Common.showHintDialog(ActivityCreditCardFixPhone.this, "请输入校验码！");
                        } else if (check_code.length() != 3) {
                            Common.showHintDialog(ActivityCreditCardFixPhone.this, "CVC2验证不通过！");
                        } else {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("credit_num", credit_num);
                            map.put("card_type", card_type);
                            map.put("card_type_request", card_type_request);
                            map.put("card_num", card_num);
                            map.put("card_date", card_date);
                            map.put("check_code", check_code);
                            requestCheckCreditInfo(map);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the entered details under transaction 005014 so the selected account can be checked
     * before moving on.
     */
    protected void requestCheckCreditInfo(final HashMap<String, String> map) {// 查询信用卡详情进行校验
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "swOYmlekFhCOsmmIqpUQ";
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";

        rbi.trxCode = "005014";

        rbi.map.put("accountNo", map.get("credit_num"));
        // checkItem is the fixed string "1100011", while phone, mobilePhone and birthDay are sent
        // as empty strings in every request.
        rbi.map.put("checkItem", "1100011");
        rbi.map.put("certNo", map.get("card_num"));
        rbi.map.put("certType", map.get("card_type_request"));
        rbi.map.put("phone", "");
        rbi.map.put("mobilePhone", "");
        rbi.map.put("birthDay", "");
        rbi.map.put("cvnCode", map.get("check_code"));
        rbi.map.put("validate", map.get("card_date"));
        // channel is always "MP".
        rbi.map.put("channel", "MP");

        // Unlike the password screen, the inputs are not cleared, so they are still filled if the
        // user returns here after a failure.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // The loading indicator is dismissed before the reply is inspected, so it hides
                // for any reply.
                Common.cancelLoading();
                if (responseBaseInfo != null) {
                    String error_code = responseBaseInfo.map.get("ec");
                    // ec "0" continues to the confirm screen; any other code shows the em text on
                    // this activity and leaves the form as it is.
                    if ("0".equals(error_code)) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityCreditCardFixPhone.this, ActivityCreditCardFixPhoneConfirm.class);
                        // The whole input map, including ID number, expiry and check code, goes to
                        // the confirm screen as one Serializable extra.
                        intent.putExtra("map", map);
                        startActivityForResult(intent, 11);
                    } else {
                        Common.showHintDialog(ActivityCreditCardFixPhone.this, responseBaseInfo.map.get("em"));
                    }
                }
            }
        });
    }

    /**
     * Its submit button opens ActivityAccountAdd with flag "0", and its cancel button leaves
     * through goback.
     */
    private void showNoticeDailog(String message) {
        Common.showDoubleBtnDialog(ActivityCreditCardFixPhone.this, message, "下挂", "返回",
                new Common.mCustomDialogCallBack() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "0");
                        intent.setClass(ActivityCreditCardFixPhone.this, ActivityAccountAdd.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancle() {
                        goback();
                    }
                });
    }

}
