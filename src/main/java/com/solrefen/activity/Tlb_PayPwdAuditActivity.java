/*
 * Collects a six-character payment password twice and hands its Md5Util.encrypt result on to
 * Tlb_NameAuditActivity. The activity is its own text watcher and click listener, so one
 * afterTextChanged serves both fields and one onClick serves both the next button and the header
 * back view. Typing drives the button state. Clicking runs a chain of checks that stops at the
 * first failure with its own toast. Both back paths start Tlb_PersonalInformationActivity and
 * finish this screen.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.Md5Util;

import java.security.NoSuchAlgorithmException;

/**
 * 设置支付密码
 *
 */
public class Tlb_PayPwdAuditActivity extends SolreFenActivity implements
        View.OnClickListener, TextWatcher {
    private TextView topbar_title_tv;
    private EditText payPwd, surePay; // 支付密码
    private Button payNext; // 下一步
    private RelativeLayout imBack; // 设置返回
    /**
     * One Intent is shared by every navigation path here, and each path sets its target class with
     * setClass before starting it.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_pay_pwd_audit);
        // Registers with the ExitApplication instance, as the personal information screen also
        // does when it is created.
        ExitApplication.getInstance().addActivity(this);
        payNext = (Button) findViewById(R.id.nextFoot);
        imBack = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        topbar_title_tv.setText(R.string.title_audit_succc);
        payPwd = (EditText) findViewById(R.id.pay_PwdNum);
        surePay = (EditText) findViewById(R.id.sure_PayNum);
        // The next button gets no click listener here; afterTextChanged attaches it once both
        // fields hold text, so until then this class handles no taps on it.
        imBack.setOnClickListener(this);
        payPwd.addTextChangedListener(this);
        surePay.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both fields share this watcher, so it reads both fields rather than the changed text s; for
     * example, payPwd "12" with surePay "" disables the button and sets the tlb_btn_sumibit
     * background.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are non-empty, so enable the button, switch its background and attach the
        // listener; attaching again on later edits replaces it with the same listener.
        if (!payPwd.getText().toString().isEmpty()
                && !surePay.getText().toString().isEmpty()) {
            payNext.setEnabled(true);
            payNext.setBackgroundResource(R.drawable.tlb_circularframelogin);
            payNext.setOnClickListener(this);
        } else if (payPwd.getText().toString().isEmpty()
                || surePay.getText().toString().isEmpty()) {
            payNext.setEnabled(false);
            payNext.setBackgroundResource(R.drawable.tlb_btn_sumibit);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and each failure shows its own toast: for example, "123456"
        // against "123457" passes the length test but fails equality and shows
        // R.string.pwdpayequals.
        if (v.getId() == R.id.nextFoot) {
            if (payPwd.getText().toString().length() == 6
                    && surePay.getText().toString().length() == 6) {
                if (payPwd.getText().toString()
                        .equals(surePay.getText().toString())) {
                    // A true result from AndroidUtil.isSame with 3 leads to the "same characters"
                    // toast further down.
                    if (!AndroidUtil
                            .isSame(payPwd.getText().toString(), 3)) {
                        // A true result from AndroidUtil.isNumbersx with 4 leads to the
                        // "consecutive digits" toast further down.
                        if (!AndroidUtil.isNumbersx(payPwd
                                .getText().toString(), 4)) {
                            // payPsw stays null if encrypt throws NoSuchAlgorithmException, and
                            // the null check below then shows the encryption-failure toast instead
                            // of navigating.
                            String payPsw = null;
                            try {
                                payPsw = Md5Util.encrypt(payPwd.getText()
                                        .toString());
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            if (payPsw != null) {
                                intent.setClass(
                                        Tlb_PayPwdAuditActivity.this,
                                        Tlb_NameAuditActivity.class);
                                // Only the encrypt result goes into the extra, under the key
                                // "payPsw"; the typed text is not passed on.
                                intent.putExtra("payPsw", payPsw);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.activityleft,
                                        R.anim.activityright);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "支付密码加密失败", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "新密码不能出现连序数字", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "新密码不能出现相同字符", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.pwdpayequals, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "请输入6位数字支付密码", Toast.LENGTH_LONG)
                        .show();
            }
        } else if (v.getId() == R.id.head_Back) {
            // The header back view does the same as onBackPressed: it reopens the personal
            // information screen, because that screen finishes itself when it starts this one.
            intent.setClass(Tlb_PayPwdAuditActivity.this,
                    Tlb_PersonalInformationActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, R.anim.activityright);
        }

    }

    /**
     * Replaces the default back behaviour without calling super, so back always navigates to the
     * personal information screen.
     */
    @Override
    public void onBackPressed() {
        intent.setClass(Tlb_PayPwdAuditActivity.this,
                Tlb_PersonalInformationActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.activityright);
    }
}
