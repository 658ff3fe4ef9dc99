/*
 * Customer-manager page. When UserInfo.SSID is blank, it shows an explanation whose trailing ">>"
 * link opens a login dialog. Otherwise it fills in the manager's name and mobile number from the
 * "map" extra and lets the user call that number after a confirmation dialog. Going back follows
 * the launching intent: a non-blank flagLogin sends the user to ActivityCustomPhone with that
 * value, and a flag of "0" also forwards flag and checks the first tab of AbsActivityGroup's radio
 * group. Both the title-bar back button and the hardware back key apply this rule, but only the
 * key falls back to goback() when flagLogin is blank.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 我的客户经理页面
 *
 */
public class ActivityCoustemMenager extends ActivityBase {
    EditText et_get_info;
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coustem_menager);
        TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
        //如果传入了客户经理信息，则取出保存
        if (getIntent().getSerializableExtra("map") != null) {
            // map stays null when the extra is absent. The logged-in branch of showTextView reads
            // it, so a caller that opens this page while SSID is set must pass the manager details
            // under map.
            map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        }
        tvTitle.setText("客户经理");
        //当进入到其他页面是需要知道是哪里进入的客户经理，如果是从就服电话进入的需要返回到客户服务进行电话拨打
        if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
            setBtnBack(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 隐藏键盘
                    ViewUtil.hideSysKeyboard(ActivityCoustemMenager.this);
                    //flag为0的时候表示当前返回最初始的home主页面
                    if("0".equals(getIntent().getStringExtra("flag"))){
                        String SSID = getIntent().getStringExtra("flagLogin");
                        Intent intent = new Intent();
                        intent.putExtra("flagLogin",SSID);
                        intent.putExtra("flag",getIntent().getStringExtra("flag"));
                        intent.setClass(ActivityCoustemMenager.this, ActivityCustomPhone.class);
                        startActivity(intent);
                        ((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(true);
                    }else{
                        //页面预处理后处于登录获取数据后再跳回之前页面，所以新建一个intent
                        String SSID = getIntent().getStringExtra("flagLogin");
                        Intent intent = new Intent();
                        intent.putExtra("flagLogin",SSID);
                        intent.setClass(ActivityCoustemMenager.this, ActivityCustomPhone.class);
                        startActivity(intent);
                    }
                }
            });
        }else{
            setBtnBack();
        }
        setBtnTitleRight();

        // The choice of panel is made from UserInfo.SSID as it stands when onCreate runs.
        showTextView();
    }

    /**
     * 判断是LinearLayout用来规定客户经理否存在的显示
     */
    public void showTextView() {
        LinearLayout layout_explain = (LinearLayout) findViewById(R.id.layout_explain);
        LinearLayout layout_menager = (LinearLayout) findViewById(R.id.layout_menager);
        TextView tv_hit = (TextView) findViewById(R.id.tv_hit);
        // Exactly one of the two layouts is made visible: the explanation with a clickable link
        // when the session id is blank, the manager panel otherwise.
        if (StringUtil.isBlank(UserInfo.SSID)) {
            layout_explain.setVisibility(View.VISIBLE);
            layout_menager.setVisibility(View.GONE);
            tv_hit.setText(getClickableSpan());
            // LinkMovementMethod is needed for the ClickableSpan in the text to receive taps;
            // without it the link would render but do nothing.
            tv_hit.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Expects the map to hold custManagerName and mobileNo; a missing key leaves that text
            // view empty.
            initView(map);
            layout_explain.setVisibility(View.GONE);
            layout_menager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 起动时调用更新数据
     */
    private void initView(HashMap<String, String> map) {
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(map.get("custManagerName"));
        TextView tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_phone_num.setText(map.get("mobileNo"));
        ImageView iv_phone_num = (ImageView) findViewById(R.id.iv_phone_num);
        String country_num = tv_phone_num.getText().toString();
        System.out.println("country_num ====" + country_num);
        iv_phone_num.setOnClickListener(new CallPhoneListener(country_num));
    }

    /**
     * 获取一个TextView文本样式，
     * 
     * @return SpannableString
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener listenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showLoginDialog(ActivityCoustemMenager.this, new Intent(), 11, ActivityLogin.class);
            }
        };
        String tv_save_chageStr = "如果想获取您的客户经理信息请点击：>>";
        // The span uses SPAN_EXCLUSIVE_INCLUSIVE, so text appended after the arrows would also
        // join the link, while text inserted at or before offset 17 would not.
        SpannableString ssb = new SpannableString(tv_save_chageStr);
        // The string is 19 characters long, so offset 17 to the end covers the trailing ">>".
        // Changing the text means updating 17.
        ssb.setSpan(new BackUponClickListener(listenter), 17, tv_save_chageStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets handling, yet the method returns true for every key, so all
        // key-down events are reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtil.hideSysKeyboard(ActivityCoustemMenager.this);
            // flagLogin is the value forwarded to ActivityCustomPhone; a blank value sends the
            // user through goback() instead.
            String SSID = getIntent().getStringExtra("flagLogin");
            if (StringUtil.isNotBlank(SSID)) {
                //flag为0的时候表示当前返回最初始的home主页面
                if("0".equals(getIntent().getStringExtra("flag"))){
                    //页面预处理后处于登录获取数据后再跳回之前页面，所以新建一个intent
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin",SSID);
                    intent.putExtra("flag",getIntent().getStringExtra("flag"));
                    intent.setClass(ActivityCoustemMenager.this, ActivityCustomPhone.class);
                    startActivity(intent);
                    ((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(true);
                }else{
                    //页面预处理后处于登录获取数据后再跳回之前页面，所以新建一个intent
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin",SSID);
                    intent.setClass(ActivityCoustemMenager.this, ActivityCustomPhone.class);
                    startActivity(intent);
                }

            } else {
                goback();
            }
        }
        return true;
    }

    /**
     * 可点击文字的span，点击时交给传入的监听处理
     * 
     * 
     */
    class BackUponClickListener extends ClickableSpan implements View.OnClickListener {
        /**
         * Wrapped listener that receives the span's taps; the single onClick(View) method
         * satisfies both ClickableSpan and View.OnClickListener.
         */
        View.OnClickListener mListener;

        public BackUponClickListener(View.OnClickListener listenter) {
            mListener = listenter;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * 手机拨打电话弹出提示
     * 
     * 
     */
    class CallPhoneListener implements View.OnClickListener {
        String phoneNum;

        public CallPhoneListener(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public void onClick(View v) {
            // Hyphens are stripped before dialling, so "12-34" becomes "1234"; the stripped number
            // is used both in the prompt and in the tel: URI.
            String phoneNumStr = phoneNum.replaceAll("-", "");
            System.out.println("phoneNumStr===" + phoneNumStr);
            Common.showDoubleBtnDialog(ActivityCoustemMenager.this, "是否要拨打电话\n" + phoneNumStr,
                    "确定", "取消", new Common.mCustomDialogCallBack() {
                        public void onSubmit(Dialog dialog) {
                            // 播打电话
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumStr));
                            // ACTION_CALL places the call without the system dialer's confirmation
                            // and needs the CALL_PHONE permission, so this dialog is the only
                            // point where the user can cancel.
                            startActivity(intent);
                        }

                        public void onCancle() {

                        }
                    });
        }
    }
}
