/*
 * Credit card hub screen. onCreate loads the credit account list and asks whether transaction
 * 005003 is open. The response builds the four-entry function menu and the account gallery. Each
 * gallery card starts with placeholder text. Selecting a card whose "notReturnAmt" is blank
 * queries that account, writes the figures into its row of listdata and refreshes the adapter.
 * onResume rebuilds the rows when AccountInfo's credit list differs from accountList. Clicking a
 * card opens ActivityCreditCardBill for that account.
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.adapter.CreditCardGalleryAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信用卡账务。
 */
public class ActivityCreditCardBusiness extends ActivityBase {
    /**
     * Shows the selected card as "position/total". It is assigned in setView, before
     * cardGalleryAdapter, so onResume's adapter check also guarantees this view exists.
     */
    private TextView tv_credit_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.credit_card_business);
        this.setTitle(getResources().getString(R.string.CREDIT_CARD));
        Constants.returnBankAll = false;
        this.setBtnBack();
        accountList = new ArrayList<String>();
        accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
        // The menu and gallery are built only in this request's response, not here.
        checkIsClose("005003");
    }

    /**
     * One map per account, in the same order as accountList, backing the gallery. Its keys are
     * account, accountfamate, notReturnAmt, available_limit and bill_date, plus notReturnAmtformat
     * once a query succeeds.
     */
    private ArrayList<HashMap<String, String>> listdata = null;
    private ArrayList<String> accountList; //信用卡账号列表
    /**
     * Stays null until setView runs; onResume treats a non-null value as "the gallery is built".
     */
    private CreditCardGalleryAdapter cardGalleryAdapter = null;

    @Override
    protected void onResume() {
        if (cardGalleryAdapter != null) {
            // ArrayList.equals compares elements in order, so a reordering alone also triggers a
            // rebuild.
            if (!accountList.equals(AccountInfo.getCreditAccountList(AccountInfo.AccountList))) {
                accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
                // Rows are rebuilt on the existing listdata object with a blank notReturnAmt, so
                // each card is queried again when it is next selected.
                listdata.clear();
                for (int i = 0; i < accountList.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("account", accountList.get(i));
                    map.put("accountfamate", Common.getAccountFormate(accountList.get(i)));
                    map.put("notReturnAmt", "");
                    map.put("available_limit", "剩余额度:");
                    map.put("bill_date", "账单日:");
                    listdata.add(map);
                }
                if (accountList.size() > 0) {
                    tv_credit_index.setVisibility(View.VISIBLE);
                    // The counter resets to the first card, e.g. three accounts show "1/3".
                    tv_credit_index.setText("1/" + accountList.size());
                } else {
                    tv_credit_index.setVisibility(View.GONE);
                }
                cardGalleryAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /*
     * 判断业务是否被拦截
     */
    public void checkIsClose(String trxCode) {
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),
                new IHandleResponse() {

                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        Common.cancelLoading();
                        // initView runs on every response, before and regardless of the
                        // maintenance check below, so the menu appears even when the business is
                        // reported closed.
                        initView();
                        if (null != responseBaseInfo.map) {// 验证系统维护时间,判断是否拦截
                            String ec = responseBaseInfo.map.get("ec");
                            // This class is given as the screen to return to.
                            Common.checkBusinessOpenNotGoBack(responseBaseInfo,
                                    TLApplication.currentActivity, ActivityCreditCardBusiness.class);
                        }
                    }
                });
    }

    /*
     * 弹出信息提示框
     */
    private void showNoticeDailog(String message) {
        // The first button opens account adding; the second does nothing beyond the dialog's own
        // handling.
        Common.showTwoBtnDialog(this, message, "下挂", "返回", new Common.mCustomDialogCallBack() {

            @Override
            public void onSubmit(Dialog dialog) {
                // 跳转到账户添加页面
                Intent intent = new Intent();
                // Unlike the add button in initView, this launch sends flag "0" and uses
                // startActivity without a request code.
                intent.putExtra("flag", "0");
                intent.putExtra("myxykAdd", "myxykAdd");// 我的信用卡跳转账户添加
                intent.setClass(ActivityCreditCardBusiness.this, ActivityAccountAdd.class);
                startActivity(intent);
            }

            @Override
            public void onCancle() {

            }
        });
    }

    /*
     * 初始化界面
     */
    private void initView() {

        ListView lv_credit_card = (ListView) findViewById(R.id.lv_credit_card);
        CommenAdapter ca = new CommenAdapter(this, getList());
        lv_credit_card.setAdapter(ca);
        lv_credit_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in getList: 0 transfer, 1 repayment, 2 management, 3
                // points. Only cases 0 and 3 require at least one credit account; otherwise they
                // show the "creditCardNoticeMessage" dictionary text after
                // Common.cancelDialogBuilder.
                switch (position) {
                    case 0:
                        if (accountList == null || accountList.size() == 0) {
                            String message = Common.getDict("creditCardNoticeMessage");
                            Common.cancelDialogBuilder();
                            showNoticeDailog(message);
                        } else {
                            // 信用卡转账
                            startActivity(ActivityCreditCardTransfer.class, 11);
                        }
                        break;
                    case 1:
                        // 信用卡还款
                        startActivity(ActivityCreditCardBackLoan.class, 11);
                        break;
                    case 2:
                        // 信用卡管理
                        startActivity(ActivityCreditCardManager.class, 11);
                        break;
                    case 3:
                        if (accountList == null || accountList.size() == 0) {
                            String message = Common.getDict("creditCardNoticeMessage");
                            Common.cancelDialogBuilder();
                            showNoticeDailog(message);
                        } else {
                            // 我的积分查询
                            startActivity(ActivityCreditCardScoreQuery.class, 11);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        TextView tv_add_credit = (TextView) findViewById(R.id.tv_add_credit);
        tv_add_credit.setVisibility(View.VISIBLE);
        // 添加
        tv_add_credit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityCreditCardBusiness.this, ActivityAccountAdd.class);
                intent.putExtra("myxykAdd", "myxykAdd");// 我的信用卡跳转账户添加
                startActivityForResult(intent, 11);
            }
        });
        // The gallery is set up after the menu, inside the same response.
        setView();
    }

    /*
     * 设置信用卡账户列表
     */
    private void setView() {
        // 获取全部信用卡列表
        accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
        listdata = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < accountList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("account", accountList.get(i));
            map.put("accountfamate", Common.getAccountFormate(accountList.get(i)));
            map.put("notReturnAmt", "");
            map.put("available_limit", "剩余额度:");
            map.put("bill_date", "账单日:");
            listdata.add(map);
        }
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        tv_credit_index = (TextView) findViewById(R.id.tv_credit_index);
        if (accountList.size() > 0) {
            tv_credit_index.setVisibility(View.VISIBLE);
            tv_credit_index.setText("1/" + accountList.size());
        } else {
            tv_credit_index.setVisibility(View.GONE);
        }
        // 设置适配器
        cardGalleryAdapter = new CreditCardGalleryAdapter(this, listdata);
        gallery.setAdapter(cardGalleryAdapter);
        
        // 滑动到传入账号所在的页面
        if(StringUtil.isNotBlank(getIntent().getStringExtra("number"))){
        	// No break, so if the "number" extra matches several rows the last matching index is
        	// selected.
        	for (int i = 0; i < listdata.size(); i++) {
				if(listdata.get(i).get("account").equals(getIntent().getStringExtra("number"))){
					gallery.setSelection(i);
				}
			}
        }
        
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Positions are zero-based, e.g. position 0 of three accounts shows "1/3".
                tv_credit_index.setText((position + 1) + "/" + accountList.size());
                // A query fires only while the row's notReturnAmt is blank. A response that
                // showView skips leaves it blank, so selecting the card again retries.
                if (StringUtil.isBlank(listdata.get(position).get("notReturnAmt"))) {
                    requestCreditCardQuery(listdata.get(position).get("account"), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到账单页面
                Intent intent = new Intent(ActivityCreditCardBusiness.this, ActivityCreditCardBill.class);
                // The "notReturnAmt" extra is the unformatted amount from showView, or "" if this
                // card has not been queried successfully.
                intent.putExtra("account", accountList.get(position));
                intent.putExtra("notReturnAmt", listdata.get(position).get("notReturnAmt"));
                startActivity(intent);
            }
        });
    }

    /*
     * 信用卡交易查询
     */
    private void requestCreditCardQuery(String accountNum, final int position) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (null == rbi.map) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "TjYfmsqWZJCfnOUlqLOV";
        rbi.goSecurity = false;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "005003"; // 信用卡交易查询
        rbi.appKey = AccountInfo.accountMap.get("appKey");

        rbi.map.put("accountNo", accountNum);
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");

        // The handler cancels this loading before checking the response.
        Common.showLoading(this);
        requestBankBase(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.cancelLoading();
                if (null != responseBaseInfo.map) {
                    String ec = responseBaseInfo.map.get("ec");
                    // The row is updated only when ec is not "EBLN1111" and billAmt is present;
                    // otherwise the card keeps its placeholder labels.
                    if (!"EBLN1111".equals(ec) && null != responseBaseInfo.map.get("billAmt")) {
                        // 显示账单详情
                        showView(responseBaseInfo.map, position);
                    }
                }

            }
        }, true);
    }

    /*
     * 显示账单详情
     * @param map
     */
    private void showView(HashMap<String, String> map, int position) {
        // Signed strings are combined, e.g. "+800.00" and the payAmtSign plus payAmt string. The
        // raw result goes into notReturnAmt and the formatted one, prefixed with the yuan sign,
        // into notReturnAmtformat.
        String amt = Common.addAmount(map.get("billAmtSign") + map.get("billAmt"), map.get("payAmtSign") + map.get("payAmt"));
        String notReturnAmt = StringUtil.changeStr(Common.amountFormat(amt)); // 本期待还金额
        String available_limit = StringUtil.changeStr(Common.amountFormat(map.get("usableLimit"))); // 剩余额度
        String bill_date = StringUtil.changeStr(map.get("cycleNo")); // 账单日
        listdata.get(position).put("notReturnAmtformat", "￥" + notReturnAmt);
        // Once set, notReturnAmt is non-blank, so selecting this position again sends no further
        // query.
        listdata.get(position).put("notReturnAmt", amt);
        listdata.get(position).put("available_limit", "剩余额度:" + available_limit);
        listdata.get(position).put("bill_date", "账单日:" + bill_date);
        cardGalleryAdapter.notifyDataSetChanged();
    }

    /*
     * 跳转到相应界面
     * @param cls
     * @param requestCode
     */
    private void startActivity(Class<?> cls, int requestCode) {
        // Same name as Activity.startActivity, but it takes a class and a request code and always
        // launches through startActivityForResult.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivityForResult(intent, requestCode);
    }

    /*
     * 初始化列表
     * @return
     */
    private ArrayList<String> getList() {
        ArrayList<String> arr = new ArrayList<String>();
        // The order here fixes the positions handled in the menu's click switch; changing it
        // changes which screen each row opens.
        String[] str = new String[] { "信用卡转账", "信用卡还款", "信用卡管理", "我的积分查询" };
        for (int i = 0; i < str.length; i++) {
            arr.add(str[i]);
        }
        return arr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so all key events are consumed here and only BACK triggers
        // goback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }
}
