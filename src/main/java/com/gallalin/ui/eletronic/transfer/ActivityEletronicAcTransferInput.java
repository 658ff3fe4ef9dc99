/*
 * Collects the input for an electronic-account transfer and, after a duplicate-instruction check,
 * hands it to ActivityEletronicAcTransferConfirm. Picking a pay account in the spinner sets the
 * payer fields. For type "B" accounts it also refills listBanks, the shared list that the
 * recipient popup shows. Other account types show two tabs instead, and their fragments fill both
 * the request map and the intent map. The next button validates the input and compares the amount
 * with the shown balance. requestRepeatWarn then sends the request, and its response decides
 * whether a warning dialog comes before the confirmation screen.
 */
package com.gallalin.ui.eletronic.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.SelectAccountPopwindow;
import com.gallalin.view.TabIndifcationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转账汇款转账输入界面
 *
 */
public class ActivityEletronicAcTransferInput extends ActivityBase {
    private Spinner mspPayAccount;
    /**
     * Account rows keyed by accountNo, offlineBalance, accountType and bindAccountsJson; a spinner
     * position is used directly as an index into this list.
     */
    public List<HashMap<String, String>> list;
    private TextView mtvAvailAmout;
    private EditText mtransalteAmout;
    private FragmentTabOwnBank fragmentTabOwnBank;
    private FragmentTabOtherBank fragmentTabOtherBank;
    private Fragment currentFragemt = null;                            //当前页面
    private FrameLayout mflContent;                                    //显示本行或者他行界面
    private LinearLayout mllAccount2;                                //显示绑定账户信息
    private SelectAccountPopwindow mpop;
    /**
     * Recipient for a type "B" transfer, set by the spinner's default pick or a popup choice; it
     * is an empty string when no bound account exists.
     */
    private String macceptAccount;
    private String macceptBankName, macceptBankNo;
    private TabIndifcationView tabGroups;
    private String payAccount;                                                //付款账户
    /**
     * "0" while the own-bank tab is showing and "1" for the other-bank tab; for non-"B" accounts
     * it picks which fragment fills the request and the intent map.
     */
    private String bankFlag;                                                //账户标志
    private String addPayBook;                                                //保存收款人
    private String accountType;                                                //付款账户类型
    private String transferAmout;                                            //转账金额
    private String accFlag;                                                    //0:本行;其他:他行
    private String flagLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eletronic_ac_translate);
        setTitleWithId(R.string.ELETRONIC_TRANSFER_TITLE);
        // addPayBook is set only here, so the confirm map always carries "1" for it.
        addPayBook = "1";
        initView();
    }

    private void initView() {
        // Intent extras come first; when no list was passed, both the list and the selected index
        // come from AccountBeen, and any accountIndex extra is then ignored.
        flagLogin = getIntent().getStringExtra("flagLogin");
        list = (List<HashMap<String, String>>) getIntent().getSerializableExtra("list");
        int accurrentIndex = getIntent().getIntExtra("accountIndex", 0);    //当前所选中的账户
        if (list == null) {
            list = AccountBeen.getAccountList();
            accurrentIndex = AccountBeen.getAccountIndex();
        }
        setBtnBack();
        setBtnRightForBg(R.drawable.home_eletronic);
        FragmentManager fm = this.getSupportFragmentManager();
        tabGroups = (TabIndifcationView) findViewById(R.id.tab_group);
        mtransalteAmout = (EditText) findViewById(R.id.edit_translate_amount);
        mspPayAccount = (Spinner) findViewById(R.id.sp_acount);
        mtvAvailAmout = (TextView) findViewById(R.id.tv_avail_amount);
        mllAccount2 = (LinearLayout) findViewById(R.id.ll_account2);
        mflContent = (FrameLayout) findViewById(R.id.fl_content);
        final TextView tvAcceptAccount = (TextView) findViewById(R.id.tv_accept_account);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        //弹出框
        mpop = SelectAccountPopwindow.getInstance(this.getParent(), getResources().getString(R.string.ELETRONIC_AC_POP_TITLE1));
        // Bound to the popup while still empty; the spinner listener clears and refills this same
        // instance instead of replacing it, then notifies the popup.
        final List<HashMap<String, String>> listBanks = new ArrayList<HashMap<String, String>>();
        mpop.bindData(listBanks, 0);
        mpop.setOnItemSelectListener(new SelectAccountPopwindow.OnItemSelect() {
            public void itemSelect(View view, int position, long id) {
                // A popup choice overrides the default recipient that the spinner listener took
                // from the first bound row.
                HashMap<String, String> map = listBanks.get(position);
                macceptAccount = map.get("bindAccount");
                macceptBankName = map.get("accountOpenNodeName");
                macceptBankNo = map.get("accountOpenNode");
                accFlag = map.get("accFlag");
                tvAcceptAccount.setText(macceptAccount);
            }
        });
        tvAcceptAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden from the amount field before the popup opens over the
                // screen.
                ViewUtil.hideSysKeyboard(mtransalteAmout, ActivityEletronicAcTransferInput.this);
                mpop.togglePopwindow(v);
            }
        });
        //付款账户
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, Common.getArray("accountNo", list));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspPayAccount.setAdapter(adapter);
        mspPayAccount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            List<HashMap<String, String>> listbank;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mtvAvailAmout.setText(list.get(position).get("offlineBalance"));
                payAccount = list.get(position).get("accountNo");
                accountType = list.get(position).get("accountType");
                // Only type "B" rows carry bound recipients. The first bound row becomes the
                // default: with two rows, row 0 is used until the popup picks another. An empty
                // bound list, or any other account type, clears all four recipient fields to empty
                // strings.
                if ("B".equals(accountType)) {
                    listbank = Common.getListFromJsonStr(list.get(position).get("bindAccountsJson"));
                    listBanks.clear();
                    listBanks.addAll(listbank);
                    //默认选中处理
                    if (listbank.size() > 0) {
                        macceptAccount = listbank.get(0).get("bindAccount");
                        macceptBankName = listbank.get(0).get("accountOpenNodeName");
                        macceptBankNo = listbank.get(0).get("accountOpenNode");
                        accFlag = listbank.get(0).get("accFlag");
                    } else {
                        macceptAccount = "";
                        macceptBankName = "";
                        macceptBankNo = "";
                        accFlag = "";
                    }
                } else {
                    macceptAccount = "";
                    macceptBankName = "";
                    macceptBankNo = "";
                    accFlag = "";
                }
                tvAcceptAccount.setText(macceptAccount);
                // Runs on every selection so that the popup and the visible layout follow the
                // current account type.
                mpop.nodifyDataChanged();
                setAccoutLayout(accountType);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // accurrentIndex must be a valid position in list; accountType is set directly here
        // instead of waiting for the selection listener.
        mspPayAccount.setSelection(accurrentIndex);
        accountType = list.get(accurrentIndex).get("accountType");
        //他行本行集合
        fragmentTabOwnBank = new FragmentTabOwnBank();
        fragmentTabOtherBank = new FragmentTabOtherBank();
        // The listener below maps checkedId 0 to the own-bank fragment and 1 to the other-bank
        // one, matching this label order.
        String[] items = new String[]{"本行账户", "他行账户"};
        tabGroups.addItem(items);
        // Only the own-bank fragment is added at start; the other-bank fragment is added on its
        // first selection, and later switches only hide and show.
        fm.beginTransaction().add(R.id.fl_content, fragmentTabOwnBank).commit();
        currentFragemt = fragmentTabOwnBank;
        bankFlag = "0";
        tabGroups.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {
            public void onCheckedChange(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case 0:
                        // The current fragment is hidden before the chosen one is shown, so that
                        // only one fragment fills fl_content at a time.
                        if (!fragmentTabOwnBank.isAdded()) {
                            fm.beginTransaction().add(R.id.fl_content, fragmentTabOwnBank)
                                    .hide(currentFragemt).commit();
                        } else {
                            fm.beginTransaction().hide(currentFragemt).show(fragmentTabOwnBank).commit();
                        }
                        currentFragemt = fragmentTabOwnBank;
                        bankFlag = "0";
                        break;
                    case 1:
                        if (!fragmentTabOtherBank.isAdded()) {
                            fm.beginTransaction().add(R.id.fl_content, fragmentTabOtherBank)
                                    .hide(currentFragemt).commit();
                        } else {
                            fm.beginTransaction().hide(currentFragemt).show(fragmentTabOtherBank)
                                    .commit();
                        }
                        currentFragemt = fragmentTabOtherBank;
                        bankFlag = "1";
                        break;
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBaseInfo rbi = new RequestBaseInfo();
                // Both branches below write into rbi.map, so it is created here if RequestBaseInfo
                // leaves it null.
                if (rbi.map == null)
                    rbi.map = new HashMap<String, String>();
                rbi.messageID = "VYPexNayXbvhFQjEVTCY";
                rbi.customerId = UserInfo.SSID;
                rbi.appKey = AccountInfo.accountMap.get("appKey");
                rbi.trxCode = "001009";    //获取是否存在重复指令
                rbi.log_opType = "4";
                // For "B" accounts the amount is checked in three steps: blank input, then a null
                // result from CheckAmount1 for a bad format, then the "zero" marker. Only a value
                // that passes all three is stored as transferSum.
                if ("B".equals(accountType)) {
                    transferAmout = mtransalteAmout.getText().toString().trim();
                    if (StringUtil.isBlank(transferAmout)) {
                        Common.showHintDialog(ActivityEletronicAcTransferInput.this, "请输入转账金额");
                        return;
                    }
                    transferAmout = Common.CheckAmount1(transferAmout);
                    if (transferAmout == null) {
                        Common.showHintDialog(ActivityEletronicAcTransferInput.this, "金额格式不正确");
                        return;
                    }
                    if ("zero".equals(transferAmout)) {
                        Common.showHintDialog(ActivityEletronicAcTransferInput.this, "金额不能为0，请重新输入！");
                        return;
                    }
                    rbi.map.put("recAccount", macceptAccount);
                    rbi.map.put("transferSum", transferAmout);
                } else {
                    // For other accounts the visible tab's fragment fills the request map; when
                    // its setMap returns false, nothing is sent.
                    if ("0".equals(bankFlag)) {
                        if (!fragmentTabOwnBank.setMap(rbi.map)) {
                            return;
                        }
                    } else {
                        if (!fragmentTabOtherBank.setMap(rbi.map)) {
                            return;
                        }
                    }
                }
                // payAccount and isRetransferType are added after the branch, so the fragments
                // cannot override them.
                rbi.map.put("payAccount", payAccount);
                rbi.map.put("isRetransferType", "1");
                String availAmout = mtvAvailAmout.getText().toString().trim();
                // Only a result of -1 blocks the send. For example, if a balance of 100.00 against
                // a transferSum of 150.00 gives -1, the hint is shown and no request goes out.
                if (Common.compareAmount(availAmout, rbi.map.get("transferSum")) == -1) {
                    Common.showHintDialog(ActivityEletronicAcTransferInput.this,
                            "提现金额不能大于可用余额");
                } else {
                    requestRepeatWarn(rbi);
                }
            }
        });
    }

    /**
     * 根据账户类型显示布局
     *
     * @param accountType
     */
    public void setAccoutLayout(String accountType) {
        // Type "B" shows the bound-account row and hides the tabs and fragment area; every other
        // type does the reverse.
        if ("B".equals(accountType)) {
            mllAccount2.setVisibility(View.VISIBLE);
            mflContent.setVisibility(View.GONE);
            tabGroups.setVisibility(View.GONE);
        } else {
            mllAccount2.setVisibility(View.GONE);
            mflContent.setVisibility(View.VISIBLE);
            tabGroups.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重复交易检查
     */
    private void requestRepeatWarn(RequestBaseInfo rbi) {
        // The loading indicator stays up until the response arrives; the response handler then
        // builds the intent map.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // The displayed balance is read again at response time and passed on as
                        // availAmout.
                        Common.cancelLoading();
                        String availAmout = mtvAvailAmout.getText().toString().trim();
                        Intent intent = new Intent();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("payAccount", payAccount);
                        map.put("addPayBook", addPayBook);
                        map.put("availAmout", availAmout);
                        // For "B" accounts, accFlag "0" marks a same-bank recipient, so bank name
                        // and number are left out. The flag sent on is set here; the bankFlag
                        // field keeps following the visible tab.
                        String flag = bankFlag;
                        if ("B".equals(accountType)) {
                            if ("0".equals(accFlag)) {
                                map.put("acceptAccount", macceptAccount);
                                map.put("transferAmout", transferAmout);
                                flag = "0";
                            } else {
                                map.put("acceptAccount", macceptAccount);
                                map.put("transferAmout", transferAmout);
                                map.put("acceptBankName", macceptBankName);
                                map.put("acceptBankNo", macceptBankNo);
                                flag = "1";
                            }
                        } else {
                            // For non-"B" accounts the fragment adds its own recipient and amount
                            // fields to the map.
                            if ("0".equals(bankFlag)) {
                                fragmentTabOwnBank.setIntentParams(map);
                            } else {
                                fragmentTabOtherBank.setIntentParams(map);
                            }
                        }
                        // For non-"B" accounts flag still equals bankFlag, so the confirm screen
                        // receives the visible tab's value.
                        map.put("bankFlag", flag);
                        // The handler goes on only when the response carries isRetransferCount. A
                        // count of 1 shows the warning dialog first, while a count of 0 opens the
                        // confirm screen straight away.
                        if (responseBaseInfo.map != null && StringUtil.isNotBlank(responseBaseInfo.map.get("isRetransferCount"))) {
                            Common.cancelLoading();
                            int isRetransferCount = Integer.parseInt(responseBaseInfo.map.get("isRetransferCount"));
                            if (isRetransferCount > 0) {
                                String tishi = "您24小时内已经做过相同的汇款指令, 为防止重复交易。请确认余额或查看交易明细，如无问题，请点击确定继续交易。";
                                Common.showDoubleBtnDialog(ActivityEletronicAcTransferInput.this, tishi, "确认", "取消", new Common.mCustomDialogCallBack() {
                                    @Override
                                    public void onSubmit(Dialog dialog) {
                                        // The dialog path uses startActivity, so unlike the
                                        // zero-count path, no result with request code 11 returns
                                        // here.
                                        Intent intent = new Intent(ActivityEletronicAcTransferInput.this, ActivityEletronicAcTransferConfirm.class);
                                        intent.putExtra("map", map);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancle() {
                                    }
                                });
                            } else {
                                intent.setClass(ActivityEletronicAcTransferInput.this, ActivityEletronicAcTransferConfirm.class);
                                intent.putExtra("map", map);
                                // The result for request code 11 arrives in onActivityResult.
                                startActivityForResult(intent, 11);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls goback; the method returns false for every key, reporting each one as not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away.
        if (mpop != null)
            mpop.disPopwindow();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the other-bank fragment takes activity results. This depends on bankFlag, which
        // follows the visible tab.
        if (bankFlag.equals("1")) {
            fragmentTabOtherBank.onActivityResult(requestCode, resultCode, data);
        }
    }
}
