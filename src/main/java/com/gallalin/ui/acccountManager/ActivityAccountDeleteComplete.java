/*
 * Final screen of account deletion. It shows the account number and alias from the "map" extra
 * along with a success message. When "BySdtk" is "1", back returns to ActivitySdtkIndex. Otherwise
 * it returns to ActivityAccountManager and sets that class's static backFromAddComplete flag, so
 * the manager re-queries its list when it resumes.
 */
package com.gallalin.ui.acccountManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;

import java.util.HashMap;

/**
 * 删除下挂账户_完成
 */
public class ActivityAccountDeleteComplete extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_delete_complete);
        setTitle(getResources().getString(R.string.ACCOUNT_DELETE_COMPELET));
        if ("1".equals(getIntent().getStringExtra("BySdtk"))) {
            setBtnBackToPlace(ActivitySdtkIndex.class);
        } else {
            // The flag is set at creation time, not only when back is pressed, so the manager
            // refreshes however the user gets back to it.
            ActivityAccountManager.backFromAddComplete = "1";
            setBtnBackToPlace(ActivityAccountManager.class);
        }
        setBtnTitleRight();
        initView();
    }

    private void initView() {
        // The caller must supply "map" as a HashMap<String, String> with "accountNo" and
        // "accountAlias". If the extra is missing, map is null and the first get call throws.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        TextView tv_account = (TextView) findViewById(R.id.tv_account);
        TextView tv_other_name = (TextView) findViewById(R.id.tv_other_name);
        tv_account.setText(map.get("accountNo"));
        tv_other_name.setText(map.get("accountAlias"));
        ((TextView) findViewById(R.id.tv_complete)).setText("删除成功");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(getIntent().getStringExtra("BySdtk"))) {
                goback(ActivitySdtkIndex.class);
            } else {
                ActivityAccountManager.backFromAddComplete = "1";
                goback(ActivityAccountManager.class);
            }
        }
        return true;
    }
}
