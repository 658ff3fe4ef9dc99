/*
 * Shows the linked accounts held in the shared AccountInfo.AccountList and lets the user pick one
 * to remove. onCreate sets up the title and back handling and starts the business check. The list
 * itself is built only from initViewafterCheck. Tapping a row hands that account and its index to
 * ActivityAccountConfirmDelete. The back button and the back key follow the same rule: with a
 * non-blank "flagLogin" extra they open ActivityAccountManager and pass the extra on; otherwise
 * they call goback().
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
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 删除下挂账户_账户列表
 */
public class ActivityAccountDelete extends ActivityBaseBussinessClode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_delete);

        setTitle(getResources().getString(R.string.ACCOUNT_DELETE));

        // A non-blank "flagLogin" extra replaces the default back action with an explicit start of
        // ActivityAccountManager. The extra is forwarded so the next screen gets the same value.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityAccountDelete.this);
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    intent.setClass(ActivityAccountDelete.this, ActivityAccountManager.class);
                    startActivity(intent);
                }
            });
        } else {
            setBtnBack();
        }
        setBtnTitleRight();
        // Nothing in this class calls initView directly, so the account list appears only once
        // initViewafterCheck runs.
        requestCheckBussinessClosed("002002");
    }

    @Override
    public void initViewafterCheck() {
        // Any loading indicator left open while waiting is closed first, then the list is built.
        Common.cancelLoading();
        initView();
    }

    private void initView() {
        ListView lv_account_delete = (ListView) findViewById(R.id.lv_accout_delete);

        // The adapter reads "accountNo" and "accountAlias" from each map in the shared static
        // AccountInfo.AccountList. Rows therefore reflect whatever that list holds at this moment,
        // including keys ActivityAccountManager added to it.
        SimpleAdapter sa = new SimpleAdapter(this, AccountInfo.AccountList, R.layout.lv_delete_account_item, new String[]{"accountNo", "accountAlias"}, new int[]{R.id.tv_account_num,
                R.id.tv_other_name1});
        lv_account_delete.setAdapter(sa);
        lv_account_delete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // When exactly one linked account remains, a hint dialog refuses the deletion and
                // no confirm screen opens. That one account can never be removed from this screen.
                if (AccountInfo.AccountList.size() == 1) {
                    Common.showHintDialog(ActivityAccountDelete.this, "不可删除，至少存在一个下挂账户！");
                } else {
                    // The index goes out as a decimal string, so position 2 becomes "2". The
                    // account map goes out under "list". Both refer to AccountInfo.AccountList, so
                    // its order must stay unchanged while the confirm flow runs.
                    String positionStr = Integer.toString(position);
                    Intent intent = new Intent();
                    intent.putExtra("list", AccountInfo.AccountList.get(position));
                    intent.putExtra("position",positionStr);
                    intent.setClass(ActivityAccountDelete.this, ActivityAccountConfirmDelete.class);
                    startActivityForResult(intent, 11);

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
        // Every key event is consumed, not only back, so no key reaches the default Activity
        // handling.
        return true;
    }

}
