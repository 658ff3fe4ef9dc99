/*
 * Hosts two tab fragments, one for each radio button, and switches between them by hiding and
 * showing instead of replacing. onCreate fills the static map with fresh instances and shows
 * ShengChengMaFragment first. Each check change records the chosen class in currFragment and
 * passes the mapped instance to switchContent. switchContent attaches the fragment if the manager
 * does not already hold it, then hides every attached fragment and shows only the chosen one. Both
 * the head button and Back open Tlb_TreasureZhuanZhangActivity and finish this screen.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.solrefen.R;
import com.solrefen.fragment.SaoYiSaoFragment;
import com.solrefen.fragment.ShengChengMaFragment;
import com.solrefen.util.ExitApplication;

import java.util.HashMap;
import java.util.List;

public class Tlb_TreasureSaomaZhuanActivity extends FragmentActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The map is static, so it is shared by every instance of this activity. Each onCreate
     * overwrites it with new fragment instances through addFragment.
     */
    private static HashMap<Class<? extends Fragment>, Fragment> hashMap = new HashMap<Class<? extends Fragment>, Fragment>();
    /**
     * Holds the class of the selected tab. It is set to ShengChengMaFragment in onCreate and
     * changed only in onCheckedChanged.
     */
    private Class currFragment;
    private Intent intent = new Intent();
    private RadioButton ewmCheck;
    private RadioButton saoCheck;
    private ImageView headBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_treasure_saoma_zhuan);
        ExitApplication.getInstance().addActivity(this);
        headBack = (ImageView) findViewById(R.id.head_Back);
        ewmCheck = (RadioButton) findViewById(R.id.ewm_Check);
        saoCheck = (RadioButton) findViewById(R.id.sao_check);
        addFragment();
        currFragment = ShengChengMaFragment.class;
        switchContent(hashMap.get(currFragment));
        headBack.setOnClickListener(this);
        ewmCheck.setOnCheckedChangeListener(this);
        saoCheck.setOnCheckedChangeListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /**
     * Does nothing for a null fragment. When the manager reports no fragment list, the fragment is
     * simply added.
     */
    private void switchContent(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fgManager = getSupportFragmentManager();
            FragmentTransaction ft = fgManager.beginTransaction();
            List<Fragment> fragments = fgManager.getFragments();
            Log.i("Tag", "fragments==============>"+fragments);
            if (fragments != null) {
                if (!fragments.contains(fragment)) {
                    // The add is committed in its own transaction, so a fresh transaction is
                    // started below for the hide and show pass.
                    ft.add(R.id.fragement_content, fragment).commit();
                }
                // hide every attached fragment, then show only the requested one
                ft = fgManager.beginTransaction();
                fragments = fgManager.getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    ft.hide(fragments.get(i));
                }
                // The show goes in the same transaction as the hides, so the requested fragment is
                // the one left visible after it commits.
                ft.show(fragment).commit();
            } else {
                ft.add(R.id.fragement_content, fragment).commit();
            }
        }
    }
    private void addFragment() {
        hashMap.put(ShengChengMaFragment.class, new ShengChengMaFragment());
        hashMap.put(SaoYiSaoFragment.class, new SaoYiSaoFragment());
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Every check change shows the selected tab's fragment, reusing the instance kept in the
        // map. If neither button is checked, the previously selected tab stays shown.
        if (ewmCheck.isChecked()) {
            if (!hashMap.containsKey(ShengChengMaFragment.class)) {
                hashMap.put(ShengChengMaFragment.class, new ShengChengMaFragment());
            }
            currFragment = ShengChengMaFragment.class;
        } else if (saoCheck.isChecked()) {
            if (!hashMap.containsKey(SaoYiSaoFragment.class)) {
                hashMap.put(SaoYiSaoFragment.class, new SaoYiSaoFragment());
            }
            currFragment = SaoYiSaoFragment.class;
        }
        // A call where neither button is checked still runs, and it shows the last selected
        // fragment again.
        switchContent(hashMap.get(currFragment));
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_Back) {
            // Back navigation starts the transfer screen explicitly and finishes this one, rather
            // than relying on the back stack.
            intent.setClass(this, Tlb_TreasureZhuanZhangActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        intent.setClass(this, Tlb_TreasureZhuanZhangActivity.class);
        startActivity(intent);
        finish();
    }
}
