/*
 * Shows the outcome of a finished phone-number transfer from the map passed in the intent. It
 * first requests a transaction voucher for the map's amount. If the reply yields a non-blank
 * voucher URL, that URL is fetched before the summary is filled; otherwise the summary is filled
 * at once. In both paths the ll_layout container is made visible only after initView runs, and
 * back returns to ActivityTransferAccount.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityTransferAccountPhoneNumberComplete extends
        ActivityBase {
    /**
     * Transfer details read from the "map" extra in onCreate; requestDraw and initView both read
     * it, so it must be set before requestDraw is called.
     */
    HashMap<String, String> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_account_phone_number_complete);
        // 设置标题
        setTitle(getResources().getString(
                R.string.TRANSFER_ACCOUNT_PHONE_NUMBER_COMPLETE));
        setBtnBackToPlace(ActivityTransferAccount.class);
        // 设置标题右侧button
        setBtnTitleRight();
        // Unchecked cast of the serializable extra; the earlier screen puts a HashMap under "map".
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        // 请求交易凭证
        requestDraw();
    }

    /**
     * 请求交易凭证
     */
    private void requestDraw() {
        // The voucher request is built from the code "003004" and the transfer amount.
        RequestBaseInfo rbi = Common.getRequestDraw(
                "003004", map.get("amount"));
        Common.showLoading(ActivityTransferAccountPhoneNumberComplete.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {

                    @Override
                    public void handleResponse(
                            ResponseBaseInfo responseBaseInfo) {
                        if (responseBaseInfo.map != null) {
                            final String drawURL = Common
                                    .getDrawURL(responseBaseInfo.map);
                            // With a URL, the summary is built only after the second request
                            // answers, whatever that reply holds; without one, it is built
                            // immediately with the blank URL.
                            if (StringUtil.isNotBlank(drawURL)) {
                                RequestManager.getInstance()
                                        .requestBaseInfo4Third(drawURL,
                                                new IHandleResponse() {

                                                    @Override
                                                    public void handleResponse(
                                                            ResponseBaseInfo responseBaseInfo) {
                                                        initView(drawURL);
                                                        Common.cancelLoading();
                                                        findViewById(R.id.ll_layout)
                                                                .setVisibility(View.VISIBLE);
                                                    }
                                                });
                            } else {
                                initView(drawURL);
                                Common.cancelLoading();
                                findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    /**
     * 初始化显示
     *
     * @param drawURL
     */
    private void initView(final String drawURL) {
        TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
        TextView tv_pay_accounts = (TextView) findViewById(R.id.tv_pay_accounts);
        TextView tv_collections_phoneNum = (TextView) findViewById(R.id.tv_collections_phoneNum);

        TextView tv_collections_name = (TextView) findViewById(R.id.tv_collections_name);
        TextView tv_transfer_amount = (TextView) findViewById(R.id.tv_transfer_amount);
        TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
        Button btn_draw = (Button) findViewById(R.id.btn_draw);
        // The voucher button is made visible only for a non-blank URL; otherwise it keeps the
        // visibility the layout gives it.
        if (StringUtil.isNotBlank(drawURL)) {
            btn_draw.setVisibility(View.VISIBLE);
        }
        tv_complete.setText(" 转账成功");
        tv_pay_accounts.setText(map.get("account"));
        tv_collections_phoneNum.setText(map.get("mobileNo"));
        // The payee name shown is the server's recAccountName, not the alias the user typed;
        // handFee comes from the map filled on the confirmation screen.
        tv_collections_name.setText(map.get("recAccountName"));
        tv_transfer_amount.setText(Common.amountFormat(map.get("amount")));
        tv_fee.setText(Common.amountFormat(map.get("handFee")));

        btn_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(
                        ActivityTransferAccountPhoneNumberComplete.this,
                        ActivityDraw.class);
                // Opens ActivityDraw with request code 11; the URL itself is not put into the
                // intent.
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to ActivityTransferAccount, and returning true for every key consumes all
        // key events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback(ActivityTransferAccount.class);
        }
        return true;
    }
}
