/*
 * Shows the user's current default account and lists the other accounts that can become the new
 * default. After the business check, initView reads the default number and alias from
 * AccountInfo.accountMap. It builds the list from AccountInfo.AccountList minus the default and
 * binds it to a ListView. Tapping a row passes that row's map to
 * ActivityAccountSetupDefaultConfirmation. With no default and no accounts at all, a dialog offers
 * only a way back.
 */
package com.gallalin.ui.acccountManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置默认账户 部分，信息显示，跳转
 * 
 */
public class ActivityAccountSetupDefault extends ActivityBaseBussinessClode {

    /**
     * Rows backing the list adapter. They are rebuilt on each initView call, and item clicks index
     * into them by adapter position, so this must stay the same list the adapter was given.
     */
    ArrayList<HashMap<String, String>> withoutDefaultAccountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_default);
        setTitle(getResources().getString(R.string.ACCOUNT_SETUP_DEFAULT));
        setBtnBack();
        setBtnTitleRight();
        // The confirmation screen sends this same transaction code as trxCode when it changes the
        // default.
        requestCheckBussinessClosed("002005");
    }

    /**
     * Dismisses the loading indicator before building the screen. Within this class, initView is
     * reached only here or from checkIsClose's callback.
     */
    @Override
    public void initViewafterCheck() {
        Common.cancelLoading();
        this.initView();
    }

    private void initView() {
        withoutDefaultAccountList = new ArrayList<HashMap<String, String>>();
        TextView tvDefault = (TextView) this.findViewById(R.id.tvDefault);
        TextView tv_explain = (TextView) this.findViewById(R.id.tv_explain);
        TableLayout table_default = (TableLayout) this.findViewById(R.id.table_default);
        TextView tvDefaultText = (TextView) findViewById(R.id.tvDefaultText);
        if (!StringUtil.isBlank(AccountInfo.accountMap.get("defaultAccountNo")))// 如果默认账户一项数据不为空，说明用户已经设置了默认账户，在该页面显示出来
        {
            tvDefault.setVisibility(View.VISIBLE);
            tv_explain.setVisibility(View.GONE);
            table_default.setVisibility(View.VISIBLE);
            tvDefaultText.setVisibility(View.VISIBLE);

            TextView tv_account = (TextView) this.findViewById(R.id.tv_account);// 默认帐号
            TextView tv_other_name = (TextView) this.findViewById(R.id.tv_other_name);// 默认别名
            String defaultAccountNo = AccountInfo.accountMap.get("defaultAccountNo");// 获取默认帐号
            tv_account.setText(defaultAccountNo);// 显示帐号
            tv_other_name.setText(AccountInfo.accountMap.get("defaultAccountAlias"));// 显示别名

            withoutDefaultAccountList = AccountInfo.getCurrentArrMap(AccountInfo.AccountList);// 账户列表中不包含默认帐号的其他帐号列表
            int size = withoutDefaultAccountList.size();
            // Stays -1 when the default number is not in the list, and then nothing is removed. If
            // the number appears more than once, the last match wins and only that entry is
            // removed.
            int position = -1;
            // Example: accounts A, B and C with default B give position 1, which leaves A and C as
            // choices. defaultAccountNo cannot be blank here, so equals is called on it rather
            // than on the row value.
            for (int i = 0; i < size; i++) {
                String AccountNo = withoutDefaultAccountList.get(i).get("accountNo");
                if (defaultAccountNo.equals(AccountNo)) {
                    position = i;
                }
            }
            if (position != -1) {
                withoutDefaultAccountList.remove(position);
            }
            // If the default was the only account, the list ends up empty and the "other accounts"
            // label is hidden.
            if (withoutDefaultAccountList.size() == 0) {
                tvDefaultText.setVisibility(View.GONE);
            }
        } else {
            tv_explain.setVisibility(View.VISIBLE);
            table_default.setVisibility(View.GONE);
            tvDefault.setVisibility(View.GONE);
            tvDefaultText.setVisibility(View.GONE);
            // 获得可选帐号帐号列表
            withoutDefaultAccountList = AccountInfo.getCurrentArrMap(AccountInfo.AccountList);
            // Returning here leaves the list view without an adapter, and the dialog's single
            // button leads back.
            if (withoutDefaultAccountList.size() == 0) {
                Common.showOneBtnDialog(ActivityAccountSetupDefault.this, "您当前无借记卡账户！",
                        new Common.onSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                goback();
                            }
                        });
                return;
            }
        }
        ListView lv_account_default_setup = (ListView) this.findViewById(R.id.lv_accout_setup_default);

        // Each row shows its map's accountNo and accountAlias values in the two text views of the
        // row layout.
        SimpleAdapter sa = new SimpleAdapter(
                this,
                withoutDefaultAccountList,
                R.layout.lv_delete_account_item,
                new String[] {
                        "accountNo", "accountAlias"
                },
                new int[] {
                        R.id.tv_account_num, R.id.tv_other_name1
                });
        lv_account_default_setup.setAdapter(sa);
        lv_account_default_setup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                // position indexes the same list the adapter shows, so the extra is the tapped
                // row's map. The confirmation screen reads it back with getSerializableExtra under
                // the same key.
                intent.putExtra("list", withoutDefaultAccountList.get(position));// 这里得到HashMap，其中包括了此账户的两个参数：accountNo，accountAlias
                intent.setClass(ActivityAccountSetupDefault.this, ActivityAccountSetupDefaultConfirmation.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    /**
     * Requests the business status for trxCode while showing a loading indicator. It builds the
     * screen only when the response carries a map and Common.checkBusinessOpen accepts it, with
     * ActivityAccountManager named for that check.
     */
    public void checkIsClose(String trxCode) {
        RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map != null) {
                    if (Common.checkBusinessOpen(responseBaseInfo, ActivityAccountSetupDefault.this,
                            ActivityAccountManager.class)) {
                        Common.cancelLoading();
                        initView();
                    }
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            this.goback();
            break;
        default:
            break;
        }
        // Returns true for every key, so all key presses are consumed here, though only back does
        // anything.
        return true;
    }

}
