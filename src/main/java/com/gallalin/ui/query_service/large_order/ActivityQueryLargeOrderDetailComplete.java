/*
 * Shows the details of one large-order record, which arrives as a serialized string map in the
 * intent extra "map". When the record's tranState is "11", it also lets the user cancel that
 * record. Cancelling is a two-step chain. The delete button checks the SMS code, requsetSafeAction
 * sends that code for verification under trxCode "001003", and only a reply carrying a map leads
 * to requestDeleteLargeRecodeDetail, which sends the record's flowNo. The field deleteSuccess ties
 * the delete result to navigation: once it holds "0", back returns to ActivityQueryLargeRecode
 * instead of calling plain goback().
 */
package com.gallalin.ui.query_service.large_order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityQueryLargeOrderDetailComplete extends ActivityBase {

    /**
     * Set to "0" only after the delete reply reports ec "0". Any other value, including the empty
     * string restored in onResume, makes back call plain goback().
     */
    private String deleteSuccess = "";
    private EditText et_pass;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.query_larger_recode_complete);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so a success flag does not outlive a later resume of this
        // activity; the activity group's radio group is also hidden while this screen shows.
        deleteSuccess = "";
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);
    }

    private void initView() {
        setTitle(getResources().getString(R.string.QUERY_ACCOUNT_LARGER_RECORD_DETAIL));
        setBtnBack(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("0".equals(deleteSuccess)) {
                    goback(ActivityQueryLargeRecode.class);
                } else {
                    goback();
                }
            }
        });
        setBtnTitleRight();

        // The extra must be present, because a missing extra leaves map null and the map.get call
        // below would throw.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        showTextView(map);

        Button btn_larger_order_delete = (Button) findViewById(R.id.btn_larger_order_delete);
        LinearLayout ll_sms = (LinearLayout) findViewById(R.id.layout_sms);

        String tranState = map.get("tranState");

        // Only a record whose tranState is exactly "11" shows the SMS row and the delete button.
        // For any other value, including null, both stay hidden, so the delete chain cannot start.
        if ("11".equals(tranState)) {
            ll_sms.setVisibility(View.VISIBLE);
            btn_larger_order_delete.setVisibility(View.VISIBLE);
        } else {
            ll_sms.setVisibility(View.GONE);
            btn_larger_order_delete.setVisibility(View.GONE);
        }
        et_pass = (EditText) findViewById(R.id.et_pass);
        ViewUtil.EditHintGone(et_pass);
        // SMS() hands et_pass to the SMS helper, so it must run after et_pass is looked up above.
        SMS();
        btn_larger_order_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String confirmCode = et_pass.getText().toString();
                if (StringUtil.isBlank(confirmCode)) {
                    Common.showHintDialog(ActivityQueryLargeOrderDetailComplete.this, "请输入短信验证码");
                } else {
                    // The field is emptied before the request is sent, so a failed attempt needs a
                    // freshly typed code.
                    et_pass.setText("");
                    requsetSafeAction(confirmCode);
                }

            }
        });

    }

    /**
     * Wires the get-code button to request an SMS under the same trxCode "001003" that the verify
     * and delete requests use, with an empty parameter map, and passes et_pass to the helper.
     */
    private void SMS() {
        Button btn_sms = (Button) findViewById(R.id.btn_sms);
        ViewUtil.setGetSms(ActivityQueryLargeOrderDetailComplete.this, btn_sms,
                ViewUtil.requsetSMSFortrxCode("001003", new HashMap<String, String>()), et_pass);
        ViewUtil.EditHintGone(et_pass);
    }

    /**
     * Copies the record's values into the detail rows. The view ids do not match the keys:
     * tv_account shows flowNo, and tv_account_type shows tranDate after it is parsed and
     * reformatted through DateUtil.
     */
    private void showTextView(HashMap<String, String> map) {
        TextView tv_account = (TextView) findViewById(R.id.tv_account);
        TextView tv_account_type = (TextView) findViewById(R.id.tv_account_type);
        TextView tv_available_actual = (TextView) findViewById(R.id.tv_available_actual);
        TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
        TextView tv_account_currency = (TextView) findViewById(R.id.tv_account_currency);
        TextView tv_account_state = (TextView) findViewById(R.id.tv_account_state);
        TextView tv_available_name = (TextView) findViewById(R.id.tv_available_name);
        TextView tv_sign_type = (TextView) findViewById(R.id.tv_sign_type);
        tv_account.setText(map.get("flowNo"));
        tv_account_type.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("tranDate"))));
        tv_available_actual.setText(map.get("payAccount"));
        tv_available_remain.setText(map.get("recAccount"));
        tv_account_currency.setText(Common.amountFormat(map.get("tranAmt")));
        tv_available_name.setText(map.get("recAccountName"));
        // Four known tranType codes are replaced by Chinese labels. Any other code, e.g. "003001",
        // is shown as the raw code string.
        String typeString = map.get("tranType");
        if ("003002".equals(typeString)) {
            typeString = "跨行转账";
        } else if ("003014".equals(typeString)) {
            typeString = "指定收款人转账";
        } else if ("003006".equals(typeString)) {
            typeString = "普通跨行转账";
        } else if ("003005".equals(typeString)) {
            typeString = "普通行内转账";
        }
        tv_account_state.setText(typeString);
        // The state label comes from Common.getBundle, looked up by the group name "tranState" and
        // the record's state code.
        tv_sign_type.setText(Common.getBundle("tranState", map.get("tranState")));
    }

    /**
     * Step one of cancelling: sends the typed code with safeType "12" and the token from
     * UserInfo.UpTokenNo. The loading dialog opened here is closed in the reply handler of
     * requestDeleteLargeRecodeDetail, not in this method.
     */
    private void requsetSafeAction(String dynamiCode
    ) {

        RequestBaseInfo rbi = new RequestBaseInfo();

        // Creates the parameter map if RequestBaseInfo left it null, since the puts below need
        // one.
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }

        rbi.messageID = "QdBhNUFpEhXLuqwtjYUE";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "001003";
        rbi.map.put("tokenNo", UserInfo.UpTokenNo);
        rbi.map.put("safeType", "12");
        rbi.map.put("dynamiCode", dynamiCode);
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    requestDeleteLargeRecodeDetail();
                }
            }
        });

    }

    ;

    /**
     * Step two: reads the intent's map again to get flowNo and sends the delete request.
     * UserInfo.currMsgId is set to this request's messageID before sending, and appKey comes from
     * AccountInfo.accountMap rather than from UserInfo.
     */
    private void requestDeleteLargeRecodeDetail() {

        RequestBaseInfo rbi = new RequestBaseInfo();

        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }

        rbi.messageID = "wTDalDzoVCRxVGIxhOJo";
        UserInfo.currMsgId = rbi.messageID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "3";
        rbi.trxCode = "001003";
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        rbi.map.put("flowNo", map.get("flowNo"));
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Whatever the result, the reply hides the detail rows, the delete button and the
                // SMS row, so a second delete cannot be started from this screen.
                Common.cancelLoading();
                findViewById(R.id.tr_account).setVisibility(View.GONE);
                findViewById(R.id.vl_account).setVisibility(View.GONE);
                findViewById(R.id.tr_account_state).setVisibility(View.GONE);
                findViewById(R.id.vl_account_state).setVisibility(View.GONE);
                findViewById(R.id.tr_sign_type).setVisibility(View.GONE);
                findViewById(R.id.vl_sign_type).setVisibility(View.GONE);
                findViewById(R.id.btn_larger_order_delete).setVisibility(View.GONE);
                findViewById(R.id.layout_sms).setVisibility(View.GONE);
                setBtnBack();
                // Success means ec equals "0". In that case it sets
                // ActivityQueryLargeRecodeDetail.backResume and marks deleteSuccess, so back goes
                // to the query form. Otherwise, a login timeout goes to RequestManager.alertLogin,
                // and any other error shows the server's em text in the message row.
                if ("0".equals(responseBaseInfo.map.get("ec"))) {
                    ActivityQueryLargeRecodeDetail.backResume = true;
                    deleteSuccess = "0";
                    findViewById(R.id.item_table_delete_message).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_complete)).setText("  撤销成功！");
                } else {
                    if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
                        RequestManager.alertLogin(responseBaseInfo);
                    } else {
                        String emString = responseBaseInfo.map.get("em");
                        findViewById(R.id.item_table_delete_message).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tv_complete)).setText("  " + emString);
                    }
                }
            }
        });

    }

    ;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key triggers navigation, and always returning true means this activity
        // consumes every key event, not just back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("0".equals(deleteSuccess)) {
                goback(ActivityQueryLargeRecode.class);
            } else {
                goback();
            }
        }
        return true;
    }

}
