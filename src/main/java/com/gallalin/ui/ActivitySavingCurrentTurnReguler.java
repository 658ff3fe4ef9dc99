/*
 * Runs the input form for moving money from a demand account into a time deposit, then hands the
 * entered values to ActivitySavingCurrentTurnRegulerConfirm. Setup in initView picks the first
 * eligible out-account and calls requestAccountRemain, whose callback stores the usable balance
 * and, unless the server returns code EBMB0041, chains into requestGetSaveType to load deposit
 * types and in-accounts. The loading dialog opened in requestAccountRemain is closed by whichever
 * callback ends that chain. The String fields hold the current selection and are shared by the
 * popup listeners, the confirm button and the request callbacks.
 */
package com.gallalin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.MessageListPopwindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活期转定期
 */
public class ActivitySavingCurrentTurnReguler extends Fragment {
    /**
     * Current selection sent to the confirm screen. savingType, interest and savingTypeCN are set
     * either by spinnerSaveType or, for account type "6", by the fixed branch in
     * requestGetSaveType.
     */
    String outAccountNum = "";
    String inAccountNum = "";
    String savingType = "";
    String interest = "";
    String accountType = "";
    String savingTypeCN = "";
    /**
     * Usable balance text from the last balance response; the confirm handler compares the entered
     * amount against it.
     */
    String remainStr = "";
    EditText et_ount_amount = null;
    String amountHint = null;
    /**
     * True when the chosen in-account has accountType "6"; it raises the minimum amount from 50 to
     * 10000.
     */
    Boolean tlybtFlag = false;
    private View view;
    /**
     * Counts initView runs since the view was inflated or a transfer finished; onResume builds the
     * form only while it is 0.
     */
    private int initViewRuns = 0;
    TextView tv_remain;
    TextView tv_notice_type;
    LinearLayout ll_input;
    TableLayout tl_type;
    Button btn_confirm;
    /**
     * One popup per picker: 01 for out-accounts, 02 for in-accounts, 03 for deposit types. 02 and
     * 03 stay null until requestGetSaveType gets a non-empty list, hence the null checks in
     * onPause.
     */
    public MessageListPopwindow mPopWindow01;
    public MessageListPopwindow mPopWindow02;
    public MessageListPopwindow mPopWindow03;

    TextView spSaveType, spOut, spInt;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for dialogs, popups and starting activities from the asynchronous callbacks.
        mContext = getActivity();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.savings_current_turn_reguler, null);
        // A freshly inflated view has no bound fields or listeners yet, so the setup counter
        // restarts.
        initViewRuns = 0;
        return view;
    }

    public void onResume() {
        // The complete screen sets this static flag; consuming it here forces a fresh setup so the
        // form and balance reflect the finished transfer, and clearing it stops later resumes from
        // resetting again.
        if (ActivitySavingCurrentRegulerIndex.transfSuccess) {
            initViewRuns = 0;
            ActivitySavingCurrentRegulerIndex.transfSuccess = false;
        }
        // Setup runs only on the first resume after a new view or a reset, so coming back from the
        // confirm screen keeps the current selections.
        if (initViewRuns == 0) {
            initView(view);
            initViewRuns++;
        }
        super.onResume();
    }

    private void initView(View v) {
        tv_notice_type = (TextView) v.findViewById(R.id.tv_notice_type);
        tl_type = (TableLayout) v.findViewById(R.id.tl_type);

        btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
        et_ount_amount = (EditText) v.findViewById(R.id.et_ount_amount);
        amountHint = getResources().getString(R.string.amountHint);
        ll_input = (LinearLayout) v.findViewById(R.id.ll_input);

        spSaveType = (TextView) v.findViewById(R.id.sp_save_type);
        spOut = (TextView) v.findViewById(R.id.sp_out_account);
        spInt = (TextView) v.findViewById(R.id.sp_int_account);

        tv_remain = (TextView) v.findViewById(R.id.tv_remain);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.layout);
        linearLayout.setVisibility(View.VISIBLE);

        // Out-accounts eligible for this transfer come from the cached account list; with none,
        // the user is sent back to ActivityCDsIndex with a message and no listeners are bound.
        final ArrayList<String> signAccounts = AccountInfo
                .getHuoZhuanDingOutAccountNo(AccountInfo.AccountList);
        if (signAccounts == null || signAccounts.size() == 0) {
            ViewUtil.goback(
                    getResources().getString(R.string.NOCURRENT_ACCOUNT),
                    getActivity(), ActivityCDsIndex.class);
            return;
        }

        // Defaults to the first out-account and loads its balance at once, which also starts the
        // deposit-type and in-account requests.
        outAccountNum = signAccounts.get(0).toString();
        spOut.setText(outAccountNum);
        et_ount_amount.setText("");
        et_ount_amount.setHint(amountHint);

        requestAccountRemain(outAccountNum);

        mPopWindow01 = MessageListPopwindow.getInstance(mContext, "请选择转出账号");
        mPopWindow01.bindDatas(signAccounts, 0);
        mPopWindow01
                .setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
                    @Override
                    public void itemSelect(View view, int position, long id) {
                        // Changing the out-account clears the amount and reloads the balance; that
                        // request chain also rebuilds the in-account and deposit-type pickers.
                        outAccountNum = signAccounts.get(position).toString();
                        et_ount_amount.setText("");
                        et_ount_amount.setHint(amountHint);

                        requestAccountRemain(outAccountNum);
                        spOut.setText(outAccountNum);
                    }
                });

        spOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow01.togglePopwindow(v);
            }
        });

        EditText et_ount_amount = (EditText) v
                .findViewById(R.id.et_ount_amount);
        ViewUtil.EditAmount(et_ount_amount);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();

                // The amount text is read and the field cleared before any check, so the user
                // types it again after every attempt, failed or not.
                String outAmount = et_ount_amount.getText().toString();
                et_ount_amount.setText("");
                et_ount_amount.setHint(amountHint);
                if (StringUtil.isBlank(outAmount)) {
                    Common.showHintDialog(mContext, "请输入金额");
                } else {
                    // Common.CheckAmount returns null for a value it rejects; otherwise its result
                    // is what gets parsed, checked and sent.
                    outAmount = Common.CheckAmount(outAmount);
                    if (outAmount == null) {
                        Common.showHintDialog(mContext, "金额格式不正确");
                    } else {

                        // 金额不能小于50.00元
                        java.math.BigDecimal amount = new java.math.BigDecimal(
                                outAmount);
                        // BigDecimal.compareTo returns -1 only when the amount is below the
                        // minimum, so equal values pass: for ordinary accounts 50.00 passes and
                        // 49.99 shows a hint; with tlybtFlag, 9999.99 is rejected and 10000
                        // passes.
                        if (!tlybtFlag) {
                            java.math.BigDecimal amount2 = new java.math.BigDecimal(
                                    50);
                            if (amount.compareTo(amount2) == -1) {
                                Common.showHintDialog(mContext, "金额不能少于50.00元");
                                return;
                            }
                        } else {
                            java.math.BigDecimal amount2 = new java.math.BigDecimal(
                                    "10000");
                            if (amount.compareTo(amount2) == -1) {
                                Common.showHintDialog(mContext, "金额不能少于10,000.00元");
                                return;
                            }
                        }

                        // 转出账户余额大于等于转入金额
                        if (Common.compareAmount(
                                remainStr, outAmount) == -1) {
                            Common.showHintDialog(mContext,
                                    Common.getDict("remainNotEnough"));
                            return;
                        }

                        // These keys are what the confirm screen receives; inAccountNum,
                        // savingType and interest are set by requestGetSaveType and are still
                        // empty strings before it has answered.
                        map.put("outAccountNum", outAccountNum);
                        map.put("savingType", savingType);
                        map.put("inAccountNum", inAccountNum);
                        map.put("outAmount", outAmount);
                        map.put("interest", interest);
                        map.put("savingTypeCN", savingTypeCN);

                        Intent intent = new Intent();
                        // HashMap is Serializable, so the whole map travels as a single extra
                        // under "map".
                        intent.putExtra("map", map);
                        intent.setClass(mContext,
                                ActivitySavingCurrentTurnRegulerConfirm.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Fetches the usable balance of accountNo and decides whether the form can continue; it opens
     * the loading dialog that the end of the request chain closes.
     */
    private void requestAccountRemain(String accountNo) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        // Creates the parameter map when RequestBaseInfo leaves it null, so the puts below can't
        // fail on it.
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "008001";
        rbi.log_opType = "4";
        rbi.map.put("accountNo", accountNo);
        rbi.map.put("currencyType", "01");
        rbi.map.put("cashFlag", "2");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        rbi.map.put("accountName", "");
        Common.showLoading(mContext);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // A response without a map only closes the loading dialog, leaving the
                        // balance and the pickers as they were.
                        if (responseBaseInfo.map != null) {
                            remainStr = responseBaseInfo.map.get("usableBalance");
                            tv_remain.setText(remainStr);

                            // For this error code the input area is hidden, the server message
                            // "em" is shown and the chain stops; any other response reveals the
                            // input area and goes on to load deposit types.
                            if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
                                Common.cancelLoading();
                                ll_input.setVisibility(View.GONE);
                                Common.showHintDialog2(
                                        TLApplication.currentActivity,
                                        responseBaseInfo.map.get("em"),
                                        "确认");
                            } else {
                                ll_input.setVisibility(View.VISIBLE);
                                requestGetSaveType();
                            }

                        } else {
                            Common.cancelLoading();
                        }
                    }
                });
    }

    /**
     * Loads the deposit types with their rates, then sets up the in-account and deposit-type
     * pickers; it ends the loading dialog opened by requestAccountRemain.
     */
    private void requestGetSaveType() {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "hSXMUyTZfBkSRtdGIFbc";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.trxCode = "008001";
        rbi.log_opType = "4";
        rbi.goSecurity = false;
        rbi.map.put("opType", "1");
        rbi.map.put("custType", "1");
        rbi.map.put("currencyType", "01");
        rbi.map.put("bsnType", "0100");
        rbi.map.put("tranAmt", "");
        rbi.map.put("rateMode", "1");
        rbi.map.put("interestRate", "");
        rbi.map.put("beginDate", "");
        rbi.map.put("endDate", "");

        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // Closed first, so an empty list or an early return below still leaves no
                        // dialog on screen.
                        Common.cancelLoading();

                        if (responseBaseInfo.listInfo != null
                                && responseBaseInfo.listInfo.size() > 0) {
                            // Three parallel lists filled in the same order: code, rate and
                            // display name of each deposit type, so one picker position selects
                            // all three.
                            ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
                            // 存款类型
                            ArrayList<String> arrSaveType = new ArrayList<String>();
                            // 存款利率
                            ArrayList<String> arrInterest = new ArrayList<String>();
                            // 存款类型中文
                            ArrayList<String> arrCN = new ArrayList<String>();
                            String bsnTypeCN = "";
                            for (int i = 0; i < arrMap.size(); i++) {
                                arrSaveType.add(arrMap.get(i).get("bsnType"));
                                arrInterest.add(arrMap.get(i).get("interestRate"));

                                bsnTypeCN = Common.getBundle(
                                        "bsnType", arrMap.get(i).get("bsnType"));
                                // Names starting with 定期 get that prefix swapped for 整存整取, e.g.
                                // 定期一年 becomes 整存整取一年; names of two characters or fewer are left
                                // as they are.
                                if (bsnTypeCN.length() > 2
                                        && "定期".equals(bsnTypeCN.substring(0, 2))) {
                                    bsnTypeCN = "整存整取"
                                            + bsnTypeCN.substring(2,
                                                    bsnTypeCN.length());
                                }
                                arrCN.add(bsnTypeCN);
                            }

                            // 获取转入账户
                            final ArrayList<String> signAccounts = AccountInfo
                                    .getHuoZhuanDingInAccountNo(AccountInfo.AccountList);
                            if (signAccounts == null
                                    || signAccounts.size() == 0) {
                            	ViewUtil.goback("没有可选的转入账号！",
            							TLApplication.currentActivity, ActivityCDsIndex.class);
                            	return;
                            }

                            // The in-account defaults to the entry equal to the out-account. With
                            // no match, inAccountIndex stays 0 and the first in-account is used. With
                            // duplicates, the last match wins because the loop doesn't break.
                            int inAccountIndex = 0;
                            // When no out-account is set, the first in-account stands in for it,
                            // so the match below lands on index 0.
                            if (StringUtil.isBlank(outAccountNum)) {
                                outAccountNum = signAccounts.get(0);
                            }
                            for (int i = 0; i < signAccounts.size(); i++) {
                                if (outAccountNum.equals(signAccounts.get(i))) {
                                    inAccountIndex = i;
                                }
                            }
                            inAccountNum = signAccounts.get(inAccountIndex);

                            spInt.setText(inAccountNum);
                            et_ount_amount.setText("");

                            // Looks up the in-account's accountType; type "6" gets a fixed label,
                            // no rate and the 10000 minimum, other types get the deposit-type
                            // picker. With no matching entry, the previous type fields are kept.
                            for (int i = 0; i < AccountInfo.AccountList.size(); i++) {
                                if (inAccountNum
                                        .equals(AccountInfo.AccountList.get(i).get(
                                                "accountNo"))) {
                                    accountType = AccountInfo.AccountList.get(i).get(
                                            "accountType");
                                    if ("6".equals(accountType)) {// 一本通类型需特殊处理
                                        tlybtFlag = true;
                                        spSaveType.setText("示例一本通");
                                        spSaveType
                                                .setBackgroundDrawable(null);
                                        savingType = accountType;
                                        interest = "";
                                    } else {
                                        tlybtFlag = false;
                                        spinnerSaveType(arrCN, arrInterest,
                                                arrSaveType, accountType);
                                    }
                                }
                            }

                            mPopWindow02 = MessageListPopwindow.getInstance(
                                    mContext, "请选择转出账号");
                            // The picker opens with the defaulted in-account already selected.
                            mPopWindow02.bindDatas(signAccounts, inAccountIndex);
                            mPopWindow02
                                    .setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
                                        @Override
                                        public void itemSelect(View view,
                                                int position, long id) {
                                            // Choosing another in-account clears the amount and
                                            // repeats the type lookup, so tlybtFlag and the type
                                            // picker follow the newly chosen account.
                                            et_ount_amount.setText("");
                                            inAccountNum = signAccounts.get(
                                                    position).toString();

                                            for (int i = 0; i < AccountInfo.AccountList
                                                    .size(); i++) {
                                                if (inAccountNum.equals(AccountInfo.AccountList
                                                        .get(i).get("accountNo"))) {

                                                    accountType = AccountInfo.AccountList
                                                            .get(i).get("accountType");
                                                    if ("6"
                                                            .equals(accountType)) {// 一本通类型需特殊处理
                                                        tlybtFlag = true;
                                                        spSaveType
                                                                .setText("示例一本通");
                                                        spSaveType
                                                                .setBackgroundDrawable(null);
                                                        savingType = accountType;
                                                        interest = "";
                                                    } else {
                                                        tlybtFlag = false;
                                                        spinnerSaveType(arrCN,
                                                                arrInterest,
                                                                arrSaveType,
                                                                accountType);
                                                    }
                                                }
                                            }

                                            spInt.setText(inAccountNum);
                                        }
                                    });

                            spInt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPopWindow02.togglePopwindow(v);
                                }

                            });
                        }

                    }
                });
    }

    /**
     * Resets the deposit type to the first entry of the parallel lists and binds the type picker;
     * arrCN must be non-empty, which the caller's size check before this call ensures.
     */
    private void spinnerSaveType(final ArrayList<String> arrCN,
            final ArrayList<String> arrInterest,
            final ArrayList<String> arrSaveType, String accountType) {

        savingTypeCN = arrCN.get(0).toString();
        savingType = arrSaveType.get(0).toString();
        interest = arrInterest.get(0).toString();

        spSaveType.setText(savingTypeCN);
        mPopWindow03 = MessageListPopwindow.getInstance(mContext, "请选择存款类型");
        mPopWindow03.bindDatas(arrCN, 0);
        mPopWindow03
                .setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {
                    @Override
                    public void itemSelect(View view, int position, long id) {
                        // The same position indexes all three lists, keeping name, code and rate
                        // in step.
                        savingTypeCN = arrCN.get(position).toString();
                        savingType = arrSaveType.get(position).toString();
                        interest = arrInterest.get(position).toString();

                        spSaveType.setText(savingTypeCN);
                    }
                });

        spSaveType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow03.togglePopwindow(v);
            }

        });
    }
    @Override
    public void onPause() {
        // Dismisses each popup created so far so none stays on screen while the fragment is
        // paused.
        if (mPopWindow01 != null) {
            mPopWindow01.disPopwindow();
        }
        if (mPopWindow02 != null) {
            mPopWindow02.disPopwindow();
        }
        if (mPopWindow03 != null) {
            mPopWindow03.disPopwindow();
        }
        super.onPause();
    }
}
