/*
 * Shows one of two QR-code fragments in a shared container and switches between them from a radio
 * group, using the stored "userRole" value. onCreate fills the static map through addFragment,
 * picks the starting fragment by role, and passes it to switchContent. switchContent adds that
 * fragment to the manager if it is not there yet, then hides every listed fragment and shows the
 * chosen one. The userCheck flag lets onCheckedChanged move the selection back to the pay button
 * without handling that move as a user choice.
 */
package com.solrefen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.fragment.GetQrCodeFragment;
import com.solrefen.fragment.PayQrCodeFragment;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.HashMap;
import java.util.List;

/**
 *  二维码扫描收款界面
 */
public class Tlb_QrcodeActivity extends FragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    private RelativeLayout headBack;

    private RadioGroup rgQrCode;
    private RadioButton payCheck;
    private RadioButton getCheck;

    private String logTag="Tlb_QrcodeActivity";
    /**
     * Set to false only while onCheckedChanged moves the selection back to the pay button, so the
     * callback that move triggers does nothing.
     */
    private boolean userCheck = true;
    /**
     * Static and keyed by fragment class, so every instance shares it. Each onCreate replaces both
     * entries with new or restored fragments, so lookups return the ones set by the latest onCreate.
     */
    private static HashMap<Class<? extends Fragment>, Fragment> hashMap = new HashMap<Class<? extends Fragment>, Fragment>();
    /**
     * Class used as the key into hashMap for the fragment currently shown.
     */
    private Class currFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_qrcode);
        ExitApplication.getInstance().addActivity(this);

        headBack = (RelativeLayout) findViewById(R.id.head_Back);
        rgQrCode = (RadioGroup) findViewById(R.id.rg_qrcode);
        payCheck = (RadioButton) findViewById(R.id.pay_check);
        getCheck = (RadioButton) findViewById(R.id.get_check);

        // Must run before hashMap.get below: it refills the map and swaps in any fragment the
        // manager restored, so that one is shown again instead of a second instance being added.
        addFragment();
        if(StoreUtil.get(Tlb_QrcodeActivity.this,"userRole").equals("01")){
            currFragment = GetQrCodeFragment.class;
        }else{
            rgQrCode.check(R.id.pay_check);
            currFragment = PayQrCodeFragment.class;
        }
        switchContent(hashMap.get(currFragment));

        headBack.setOnClickListener(this);
        rgQrCode.setOnCheckedChangeListener(this);
    }


    private void addFragment(){
        hashMap.put(GetQrCodeFragment.class, new GetQrCodeFragment());
        hashMap.put(PayQrCodeFragment.class, new PayQrCodeFragment());
        // getFragments can be null before anything is added, and its entries can be null, hence
        // both checks; containsKey keeps only the two classes put above.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && hashMap.containsKey(f.getClass())) {
                    hashMap.put(f.getClass(), f);
                }
            }
        }
    }

    private void switchContent(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager_home = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager_home
                    .beginTransaction();
            // A null list means the manager holds no fragment yet, so the else branch only adds
            // the chosen one, and it is visible by default.
            List<Fragment> fragments = fragmentManager_home.getFragments();
            Log.i(logTag, "fragments==============>" + fragments);
            Log.i(logTag, "fragment==============>" + fragment);
            if (fragments != null) {
                if (!fragments.contains(fragment)) {

                    Log.i(logTag, "add==============>" + fragment);
                    transaction.add(R.id.fragement_content, fragment)
                            .commit();
                }
                // Second transaction: every fragment the manager lists is hidden, then the chosen
                // one is shown, so among them only it stays visible.
                transaction = fragmentManager_home.beginTransaction();
                fragments = fragmentManager_home.getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    transaction.hide(fragments.get(i));
                }
                transaction.show(fragment).commit();
            } else {
                transaction.add(R.id.fragement_content, fragment).commit();
            }

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_Back:
                this.finish();
                this.overridePendingTransition(0, R.anim.activityright);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        this.finish();
        this.overridePendingTransition(0, R.anim.activityright);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == payCheck.getId()&&userCheck) {
            currFragment = PayQrCodeFragment.class;
            switchContent(hashMap.get(currFragment));
        } else if (checkedId == getCheck.getId()&&userCheck) {
            if(StoreUtil.get(Tlb_QrcodeActivity.this,"userRole").equals("01")){
                currFragment = GetQrCodeFragment.class;
                switchContent(hashMap.get(currFragment));
            }else{
                // Only role "01" may show the get fragment. For other roles the selection returns
                // to pay with userCheck off, which leaves the pay fragment shown and unchanged,
                // and a toast explains the refusal.
                userCheck = false;
                rgQrCode.check(R.id.pay_check);
                userCheck = true;
                Toast.makeText(this,"暂不支持普通用户扫码收款",Toast.LENGTH_LONG).show();
            }
        }
    }

}
