/*
 * Confirms a chosen account as the new default. It shows the account's number and alias, takes the
 * signing password, asks a yes/no question, then sends the change request. When the reply carries
 * a map, the default stored in AccountInfo.accountMap is overwritten with this account and the
 * completion screen opens.
 */
package com.gallalin.ui.acccountManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityAccountSetupDefaultConfirmation extends ActivityBase {

    /**
     * Read only inside the confirmation dialog's submit callback, and cleared before the request
     * is sent.
     */
    EditText et_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_default_conformation);
        initView();
    }

    private void initView() {
        setTitle(getResources().getString(R.string.ACCOUNT_SETUP_DEFAULT));
        setBtnBack();
        setBtnTitleRight();
        // Row map put under "list" by ActivityAccountSetupDefault, holding accountNo and
        // accountAlias. It is dereferenced at once, so the extra must be present.
        final HashMap<String, String> map = (HashMap<String, String>) this.getIntent().getSerializableExtra("list");
        TextView tv_account_num = (TextView) this.findViewById(R.id.tv_account_num);
        TextView tv_now_another_name = (TextView) this.findViewById(R.id.tv_other_name1);
        tv_account_num.setText(map.get("accountNo"));
        tv_now_another_name.setText(map.get("accountAlias"));
        et_pass = (EditText) this.findViewById(R.id.et_pass);
        ViewUtil.EditHintGone(et_pass);
        Button btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.hideSysKeyboard(ActivityAccountSetupDefaultConfirmation.this);
                // The password is checked only after the user confirms. A blank value shows a hint
                // and sends nothing, while cancel does nothing at all.
                Common.showDoubleBtnDialog(ActivityAccountSetupDefaultConfirmation.this, "您确定将此账号设置为默认账号？", new Common.mCustomDialogCallBack() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        String password = et_pass.getText().toString();
                        if (StringUtil.isBlank(password)) {
                            Common.showHintDialog(ActivityAccountSetupDefaultConfirmation.this, "请输入密码！");
                        } else {
                            // The field is emptied before the network call, so a retry needs the
                            // password typed again. From here the value travels only as the method
                            // argument.
                            et_pass.setText("");
                            requestSetDefaultAccService(map, password);
                        }
                    }

                    @Override
                    public void onCancle() {

                    }
                });
            }
        });
    }

    /**
     * Builds the request by hand rather than through Common.getRequestBaseInfo. It sets the app
     * key, customer id and transaction fields, and puts the account number and signing password in
     * the request map.
     */
    private void requestSetDefaultAccService(final HashMap<String, String> map, String password) {

        RequestBaseInfo rbi = new RequestBaseInfo();
        // Creates the map when the new request has none, so the puts below always have a target.
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "QPEgZBkNVouIlJicNuLE";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.log_opType = "15";
        rbi.trxCode = "002005";
        rbi.customerId = UserInfo.SSID;

        rbi.map.put("accountNo", map.get("accountNo"));
        rbi.map.put("signPassword", password);
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Only a reply with a map updates the stored default. The row's accountNo and
                // accountAlias become defaultAccountNo and defaultAccountAlias, which the
                // completion screen then displays.
                if (responseBaseInfo.map != null) {
                    AccountInfo.accountMap.put("defaultAccountNo", map.get("accountNo"));
                    AccountInfo.accountMap.put("defaultAccountAlias", map.get("accountAlias"));
                    Common.cancelLoading();
                    Intent intent = new Intent();
                    ViewUtil.hideSysKeyboard(ActivityAccountSetupDefaultConfirmation.this);
                    intent.setClass(ActivityAccountSetupDefaultConfirmation.this, ActivityAccountSetupDefaultComplete.class);
                    startActivityForResult(intent, 11);
                }
            }
        });
    }
}
