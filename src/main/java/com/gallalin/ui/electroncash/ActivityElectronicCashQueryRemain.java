/*
 * Shows the balances and limits of one of the user's signed financial IC cards and lets the user
 * move on to that card's detail screen. onCreate sets the Back target and starts the base-class
 * business check with code 001004. initViewafterCheck then builds the screen through initView.
 * initView picks the first signed card, requests its data at once, and sends a new request
 * whenever another card is picked in the popup. The static fromActivity field and the flagLogin
 * extra together decide which screen Back returns to.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.ActivityQueryService;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询余额
 */
public class ActivityElectronicCashQueryRemain extends ActivityBaseBussinessClode {
    /**
     * Static, so its value is shared by every instance. 0 sends Back to ActivityQueryService,
     * while 1, the initial -1 and any other value all send it to ActivityElectronicCash. The value
     * is read only when Back is pressed or the check response arrives, so whatever it holds at
     * that moment decides the target.
     */
    public static int fromActivity = -1;

    //当前选中的账号
    String accountNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_query_remain);
        setTitle(getResources().getString(R.string.ELECTRONIC_CASH_QUERY_REMAIN));

        // A non-blank flagLogin extra makes the title-bar Back follow fromActivity. Without that
        // extra, Back always leads to ActivityElectronicCash.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityElectronicCashQueryRemain.this);
                    switch (fromActivity) {
                    case 0:
                        goback(ActivityQueryService.class);
                        break;
                    case 1:
                        goback(ActivityElectronicCash.class);
                        break;
                    default:
                        goback(ActivityElectronicCash.class);
                        break;
                    }

                }
            });
        } else {
            setBtnBackToPlace(ActivityElectronicCash.class);
        }

        setBtnTitleRight();
        //检查系统是否营业
        requestCheckBussinessClosed("001004");
    }

    @Override
    public void initViewafterCheck() {
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Only accounts that getHaveSignCheckBINAccountList returns from AccountInfo.AccountList
        // can be chosen. A null list and an empty list are both treated as having no card.
        final ArrayList<String> haveSignIC = AccountInfo.getHaveSignCheckBINAccountList(AccountInfo.AccountList);
        //未找到签约金融IC卡的账户时返回上一页
        if (haveSignIC == null || haveSignIC.size() == 0) {
            // Loading is dismissed here because this path leaves the screen without making any
            // request.
            Common.cancelLoading();
            Intent intent = new Intent();
            // returnToAccountManager is copied onto the return intent only when it is non-blank.
            String returnToAccountManager = getIntent().getStringExtra("returnToAccountManager");
            if (StringUtil.isNotBlank(returnToAccountManager)) {
                intent.putExtra("returnToAccountManager", returnToAccountManager);
            }
          //判断从哪些页面进入的
            if ("0".equals(getIntent().getStringExtra("flag"))) {// 从服务进入
                // A flag of "0" returns to ActivityQueryService. Any other value, including a
                // missing extra, returns to ActivityElectronicCash.
                intent.setClass(this, ActivityQueryService.class);
                ViewUtil.goback("未找到您可用的金融IC卡！", intent, ActivityElectronicCashQueryRemain.this,
                        ActivityQueryService.class);
            } else {
                intent.setClass(this, ActivityElectronicCash.class);
                ViewUtil.goback("未找到您可用的金融IC卡！", intent, ActivityElectronicCashQueryRemain.this,
                        ActivityElectronicCash.class);
            }
           
            
            // Stops here so that no view setup and no balance request happen when there is no
            // card.
            return;
        }

        final TextView spType = (TextView) findViewById(R.id.sp_account);// 账号
        //默认显示第一个账号
        accountNo = haveSignIC.get(0);
        spType.setText(accountNo);
        // The data for the first card is fetched right away, before the user ever opens the
        // picker.
        requestPhoneDeal(accountNo);
        // Each popup pick replaces accountNo, updates the label and sends a fresh request for that
        // card.
        initPopWindow(ActivityElectronicCashQueryRemain.this, "提示", 0, haveSignIC, new ActivityBase.onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                accountNo = haveSignIC.get(position);
                spType.setText(accountNo);
                requestPhoneDeal(accountNo);
            }
        });

        spType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.togglePopwindow(v);
            }
        });

        // 确定按钮
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.hideSysKeyboard(ActivityElectronicCashQueryRemain.this);
                //将账号传给余额明细页面
                Intent intent = new Intent();
                // Only the chosen card number is passed on. The detail screen reads it as the
                // accountNo extra to preselect the same card in its own list.
                intent.putExtra("accountNo", accountNo);
                intent.setClass(ActivityElectronicCashQueryRemain.this, ActivityElectronicCashQueryRemainDetail.class);
                startActivityForResult(intent, 11);
            }
        });

    }

    /**
     * 获取结果后，将结果展示在textView上
     * @param responseBaseInfo
     */
    private void showTextView(ResponseBaseInfo responseBaseInfo) {
        //获取控件
        TextView tv_electronic_remain = (TextView) findViewById(R.id.tv_electronic_remain);
        // Each field is filled directly from the response map key named in its setText call, with
        // no formatting except for the expiry date.
        TextView tv_login_account_remain = (TextView) findViewById(R.id.tv_login_account_remain);
        TextView tv_one_deal_limit = (TextView) findViewById(R.id.tv_one_deal_limit);
        TextView tv_electronic_amount_max = (TextView) findViewById(R.id.tv_electronic_amount_max);
        TextView tv_ic_valid = (TextView) findViewById(R.id.tv_ic_valid);
        TextView tv_ic_state = (TextView) findViewById(R.id.tv_ic_state);

        //分别赋值
        tv_electronic_remain.setText(responseBaseInfo.map.get("offlineBalance"));
        tv_login_account_remain.setText(responseBaseInfo.map.get("onlineBalance"));
        tv_one_deal_limit.setText(responseBaseInfo.map.get("tranCap"));
        tv_electronic_amount_max.setText(responseBaseInfo.map.get("ecashCap"));
        // 拼接金融IC卡有效期
        StringBuffer icValidate = new StringBuffer("20");
        // icValidate is read as six characters, YYMMDD, and shown as 20YY-MM-DD. The value must
        // have at least six characters, because substring throws on anything shorter, and calling
        // it on a missing value throws as well.
        String string = responseBaseInfo.map.get("icValidate");
        icValidate.append(string.substring(0, 2)).append("-").append(string.substring(2, 4)).append("-")
                .append(string.substring(4, 6));
        tv_ic_valid.setText(icValidate.toString());

        tv_ic_state.setText(responseBaseInfo.map.get("icStatus"));

    }

    /**
     * 手机银行无交易密码电子现金联机交易发起
     * @param accountNo 账号
     */
    private void requestPhoneDeal(String accountNo) {
        RequestBaseInfo requestBaseInfo = new RequestBaseInfo();
        // The map is created only when the new request has none, so the cardNo put below always
        // has a map to write into.
        if (requestBaseInfo.map == null) {
            requestBaseInfo.map = new HashMap<String, String>();
        }

        requestBaseInfo.messageID = "NuwKdTmvjiotyNeAqmuw";// 通信标识码
        // appKey and the customer id come from the shared login state held in AccountInfo and
        // UserInfo.
        requestBaseInfo.appKey = AccountInfo.accountMap.get("appKey");
        requestBaseInfo.customerId = UserInfo.SSID;
        requestBaseInfo.log_opType = "4";
        // This is the same transaction code that onCreate passes to the business check.
        requestBaseInfo.trxCode = "001004";

        requestBaseInfo.map.put("cardNo", accountNo);

        // The loading indicator is cleared only when a response carrying a map arrives. A response
        // without a map leaves both the indicator and the fields as they were.
        Common.showLoading(ActivityElectronicCashQueryRemain.this);
          //网络请求
        RequestManager.getInstance().requestBaseInfo(requestBaseInfo, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    showTextView(responseBaseInfo);
                    Common.cancelLoading();
                }

            }
        });

    }

    /**
     * The view is built only when the response has a map and checkBusinessOpen returns true. clz
     * is the screen to return to, chosen from fromActivity in the same way as Back.
     */
    public void checkIsClose(String trxCode) {
        // On the card path, the indicator shown here is shown again by requestPhoneDeal and
        // cleared by its response. On the no-card path, initView clears it itself.
        Common.showLoading(ActivityElectronicCashQueryRemain.this);
        // 发送检查营业中交易
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                      //判断从哪里进入到EC模块。
                    	Class clz;
                        switch (fromActivity) {
                        case 0:
                            clz = ActivityQueryService.class;
                            break;
                        case 1:
                            clz = ActivityElectronicCash.class;
                            break;
                        default:
                            clz = ActivityElectronicCash.class;
                            break;
                        }
                        if (responseBaseInfo.map != null) {
                            if (Common.checkBusinessOpen(responseBaseInfo,
                                    ActivityElectronicCashQueryRemain.this, clz)) {
                                initView();
                            }
                        }

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the title-bar Back that onCreate set up, so the hardware key and the title
            // button lead to the same screen.
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                ViewUtil.hideSysKeyboard(this);
                switch (fromActivity) {
                case 0:
                    goback(ActivityQueryService.class);
                    break;
                case 1:
                    goback(ActivityElectronicCash.class);
                    break;
                default:
                    goback(ActivityElectronicCash.class);
                    break;
                }
            } else {
                goback(ActivityElectronicCash.class);
            }
        }
        // Every key is reported as handled, so Back never falls through to the default finish and
        // all other keys are consumed too.
        return true;
    }
}
