/*
 * Lists the linked accounts from AccountInfo.AccountList so the user can pick one to report lost.
 * Each tap passes that account and its index to ActivityAccountConfirmReportLoss. Setup and back
 * handling follow the delete screen: the business check runs in onCreate, and initViewafterCheck
 * builds the list. A non-blank "flagLogin" extra makes back open ActivityAccountManager instead of
 * calling goback(). checkIsClose is a second route that checks the business itself with its own
 * request and then builds the same list.
 */
package com.gallalin.ui.acccountManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 电子口头挂失
 */
public class ActivityAccountReportLoss extends ActivityBaseBussinessClode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_report_loss);

        setTitle(getResources().getString(R.string.ACCOUNT_REPORT_LOSS));

        // With a non-blank "flagLogin", back explicitly opens ActivityAccountManager and passes
        // the value on, rather than returning through goback().
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityAccountReportLoss.this);
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    intent.setClass(ActivityAccountReportLoss.this, ActivityAccountManager.class);
                    startActivity(intent);
                }
            });
        } else {
            setBtnBack();
        }
        setBtnTitleRight();
        // The list is built only once initViewafterCheck is called, not directly from onCreate.
        requestCheckBussinessClosed("002004");
    }

    @Override
    public void initViewafterCheck() {
        Common.cancelLoading();
        initView();
    }

    private void initView() {
        ListView lv_account_delete = (ListView) findViewById(R.id.lv_accout_report_loss);

        // The row layout and binding keys are the same as on the delete screen. This list shows
        // every linked account, with no minimum-count rule.
        SimpleAdapter sa = new SimpleAdapter(this, AccountInfo.AccountList, R.layout.lv_delete_account_item, new String[]{"accountNo", "accountAlias"}, new int[]{R.id.tv_account_num, R.id.tv_other_name1});
        lv_account_delete.setAdapter(sa);
        lv_account_delete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                // The index goes out as a string, for example position 0 becomes "0".
                // ActivityAccountReportLossComplete parses a "position" string back into an index
                // into AccountInfo.AccountList, so that list must keep its order through the flow.
                String positionStr = Integer.toString(position);
                intent.putExtra("list", AccountInfo.AccountList.get(position));
                intent.putExtra("position", positionStr);
                intent.setClass(ActivityAccountReportLoss.this, ActivityAccountConfirmReportLoss.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    /**
     * Builds the view only when the response map is non-null and Common.checkBusinessOpen
     * returns true. Loading is cancelled only on that path.
     */
    public void checkIsClose(String trxCode) {
        Common.showLoading(ActivityAccountReportLoss.this);
        RequestManager rm = RequestManager.getInstance();
        rm.requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    if (Common.checkBusinessOpen(responseBaseInfo, ActivityAccountReportLoss.this, ActivityAccountManager.class)) {
                        Common.cancelLoading();
                        initView();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                String flagLogin = getIntent().getStringExtra("flagLogin");
                Intent intent = new Intent();
                intent.putExtra("flagLogin", flagLogin);
                intent.setClass(this, ActivityAccountManager.class);
                startActivity(intent);
            } else {
                goback();
            }
        }
        // Every key event is consumed, so only back has any effect.
        return true;
    }
}
