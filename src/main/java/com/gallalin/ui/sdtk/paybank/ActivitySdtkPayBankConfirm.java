/*
 * Confirmation step for paying into an sdtk account from a bank account as transaction 012012,
 * built on ActivitySafety's authentication flow. onCreate reads the map passed by the previous
 * screen and shows the payer account, the target account, the name and the formatted amount.
 * initView then builds the SMS parameters and the sign data and hands them to initSafetyView.
 * requestWithSMSAndRing builds the transfer request from the same map, and resetHandleResponse
 * opens the result screen when the reply has a map.
 */
package com.gallalin.ui.sdtk.paybank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.UkeyManager;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivitySdtkPayBankConfirm extends ActivitySafety {

    /**
     * This one code is used in the sign data, in initSafetyView and in the request, so all three
     * carry the same transaction.
     */
    public static String trxCode = "012012";
    private HashMap<String, String> map = null;
    private boolean isSelfPayFlag = true;
    private TextView tv_pay_account_no = null;//付款账号
    private TextView tv_sdtk_account_no = null;//随贷通账户
    private TextView tv_sdtk_account_name = null;//收款账户姓名
    private TextView tv_pay_amount = null;//付款金额
    private String payAccountNo = null;
    private String sdtkAccountNo = null;
    private String sdtkAccountName = null;
    private String payAmount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdtk_paybank_confirm);
        // 获取上一界面传过来的值
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        isSelfPayFlag = getIntent().getBooleanExtra("isSelfPayFlag", true);
        tv_pay_account_no = (TextView) findViewById(R.id.tv_pay_account_no);
        tv_sdtk_account_no = (TextView) findViewById(R.id.tv_sdtk_account_no);
        tv_sdtk_account_name = (TextView) findViewById(R.id.tv_sdtk_account_name);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        // 替换相应值(行内还款)
        payAccountNo = map.get("payAccountNo");
        sdtkAccountNo = map.get("sdtkAccount");
        payAmount = map.get("payAmount");
        sdtkAccountName = map.get("sdtkAccountName");
        tv_sdtk_account_name.setText(sdtkAccountName);
        tv_pay_account_no.setText(payAccountNo);
        tv_sdtk_account_no.setText(sdtkAccountNo);
        tv_pay_amount.setText(Common.amountFormat(payAmount));
        initView();
    }

    /**
     * Created at field initialisation so it exists before initView fills it; its keys mirror the
     * request fields payAccount, transferSum, recAccount and recAccountName.
     */
    HashMap<String, String> msmsParams = new HashMap<String, String>();

    private void initView() {
        setTitle(getResources().getString(R.string.SDTK_PAYBACK));
        setBtnBack();
        setBtnTitleRight();
        // 获取短信所需的参数
        msmsParams.put("payAccount", payAccountNo);
        msmsParams.put("transferSum", payAmount);
        msmsParams.put("recAccount", sdtkAccountNo);
        msmsParams.put("recAccountName", sdtkAccountName);
        // 获取随机数
        String randomNo = UkeyManager.getRandomNo();
        String mSignData = UkeyManager.getSDTHKSignData(sdtkAccountNo, map.get("payAmount"), AccountInfo.accountMap.get("customerId"), trxCode, randomNo);
        // 调用安全认证组件，参数依次为：上下文，caType，是否显示验证码，是否取消uc进行签名，TradeCode，签名原始内容，随机数，短信参数
        initSafetyView(this, UserInfo.caType, true, false, trxCode, mSignData, randomNo, msmsParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
            // Back hides the keyboard and calls goback, and the event is still passed on to the
            // superclass afterwards.
            goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    // 二次服务交易,处理返回报文
    protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
        // 二次请求成功后的业务处理
        if (responseBaseInfo.map != null) {
            //安全认证插键成功后调用
            Common.cancelLoading();
            Intent intent = new Intent();
            // Forwards the original input map, so the result screen receives the same keys this
            // screen read.
            intent.putExtra("map", map);
            intent.setClass(ActivitySdtkPayBankConfirm.this, ActivitySdtkPayBankResult.class);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected boolean btnCheck() {
        // Adds no checks of its own to the authentication step.
        return true;
    }

    @Override
    protected RequestBaseInfo requestWithSMSAndRing() {
        //业务定制
        ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
        // 创建参数对象
        RequestBaseInfo rbi = new RequestBaseInfo();
        // 参数隐式化
        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }
        // 获取相应的参数
        rbi.messageID = "ypZpnuSFEPGnQZSHtPtB";
        // 报文头部的参数
        rbi.defaultCaType = UserInfo.defaultCaType;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "11";//日志标识
        rbi.trxCode = trxCode;
        // payAccountName is looked up from the account number. recAccount comes from the field
        // read under "sdtkAccount", while recAccountName is read from the map directly. Both sides
        // use currency "01" and cash flag "2", and remark and chargeFee are sent empty.
        rbi.map.put("payAccount", map.get("payAccountNo"));
        rbi.map.put("payAccountName", Common.getAccountNameByNo(map.get("payAccountNo")));
        rbi.map.put("payCurrencyType", "01");
        rbi.map.put("payCashFlag", "2");
        rbi.map.put("recAccount", sdtkAccountNo);
        rbi.map.put("recAccountName", map.get("sdtkAccountName"));
        rbi.map.put("recCurrencyType", "01");
        rbi.map.put("recCashFlag", "2");
        rbi.map.put("transferSum", map.get("payAmount"));
        rbi.map.put("remark", "");
        rbi.map.put("chargeFee", "");
        // The loading indicator shown here is cancelled in resetHandleResponse only when the reply
        // carries a map.
        Common.showLoading(this);
        return rbi;
    }
}
