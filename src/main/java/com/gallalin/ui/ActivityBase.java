/*
 * Serves as the base screen for pages hosted inside an AbsActivityGroup. Launches of other
 * ActivityBase pages are sent to the group instead of the system, so pages swap inside one
 * container. Back navigation relies on string extras: each launch stamps "fromSubActivity" (and
 * "topActivity" for the login page) with the caller's class name, and the goback family resolves
 * those names with Class.forName and asks the group to launch them. Lifecycle hooks share static
 * state in UserInfo, TLApplication and ActivityMainGroup to track the current page, background
 * time and the gesture lock. The rest covers title bar wiring, a scroll-driven title fade, up to
 * three list popups and image loader options.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.service.AlarmService;
import com.gallalin.ui.lockview.LockActivity;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.MessageListPopwindow;
import com.gallalin.view.TitleScrollView;

import java.util.List;

/**
 * Acts as its own TitleScrollView listener, but only initTitleScrollView registers it, and
 * onScrollChanged reads rl_title, which is assigned only there.
 */
public class ActivityBase extends FragmentActivity implements TitleScrollView.onScrollChangedListener {

    // 返回时用于收回输入键盘
    private InputMethodManager im;

    /**
     * Page that asked for a result. gobackWithResult hands the result straight to its
     * onActivityResult before returning. When it is null, no page is notified.
     */
    private ActivityBase requestSubActivity;

    /**
     * Shared singleton loader, initialised with default settings in onCreate for each page
     * created.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Up to three list popups per page, each filled by its matching initPopWindow method and each
     * dismissed in onPause.
     */
    public MessageListPopwindow mPopWindow;
    public MessageListPopwindow mPopWindow2;
    public MessageListPopwindow mPopWindow3;

    public ActivityBase getRequestSubActivity() {
        return requestSubActivity;
    }

    /**
     * Must be set before gobackWithResult runs for the requesting page to receive the result
     * directly.
     */
    public void setRequestSubActivity(ActivityBase requestSubActivity) {
        this.requestSubActivity = requestSubActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉Activity的标题栏
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses set
        // their layout after this super call. The static radioGroup of AbsActivityGroup is hidden
        // for every page, so a page that needs the bottom bar has to show it again afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // universal-image-loader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // 隐藏底部Radiogroup控件
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);

    }

    /**
     * Resolves the intent's component class by name. For an unknown class it falls back to
     * Object.class, which is not an ActivityBase, so the callers then use the normal system
     * launch.
     */
    private Class<?> getTargetClass(Intent intent) {
        Class<?> targetClass = Object.class;
        try {
            targetClass = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return targetClass;
    }

    @Override
    public void startActivity(Intent intent) {
        // Implicit intents have no component and cannot be routed by class name, so they go to the
        // system directly.
        if (intent.getComponent() == null) {

            super.startActivity(intent);
            return;
        }
        // ActivityBase targets are swapped in inside the hosting group. If this page's parent is
        // not an AbsActivityGroup, the intent is not launched at all.
        if (ActivityBase.class.isAssignableFrom(getTargetClass(intent))) {
            if (this.getParent() instanceof AbsActivityGroup) {
                // 只有登陆页面才传递topActivity
                if ("com.gallalin.ui.ActivityLogin".equals(intent.getComponent().getClassName())) {
                    // Only a launch of ActivityLogin records this page as topActivity. goback on
                    // the login page then returns here, taking priority over any fromSubActivity
                    // value.
                    intent.putExtra("topActivity", this.getClass().getName());
                }
                // An existing fromSubActivity is kept, so a caller can preset where the new page
                // returns to. Otherwise this page becomes the return target.
                if (StringUtil.isBlank(intent.getStringExtra("fromSubActivity"))) {
                    intent.putExtra("fromSubActivity", this.getClass().getName());
                }
                ((AbsActivityGroup) this.getParent()).launchNewActivity(intent);
            }
        } else {
            // Non-ActivityBase classes, including the Object.class fallback, start through the
            // system.
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {

            super.startActivityForResult(intent, requestCode);
            return;
        }
        // Same routing as startActivity, except the group's launchNewActivityForResult also
        // receives this page and the request code.
        if (ActivityBase.class.isAssignableFrom(getTargetClass(intent))) {
            if (this.getParent() instanceof AbsActivityGroup) {
                // 只有登陆页面才传递topActivity
                if ("com.gallalin.ui.ActivityLogin".equals(intent.getComponent().getClassName())) {
                    intent.putExtra("topActivity", this.getClass().getName());
                }
                if (StringUtil.isBlank(intent.getStringExtra("fromSubActivity"))) {
                    intent.putExtra("fromSubActivity", this.getClass().getName());
                }
                ((AbsActivityGroup) this.getParent()).launchNewActivityForResult(this, intent, requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns to the page named by the topActivity extra, or else by fromSubActivity. With neither
     * extra set, it returns without navigating or hiding the keyboard. Example: on ActivityLogin
     * opened from page A, topActivity names A, so Back returns to A.
     */
    public void goback() {
        String activityName = null;
        Class<?> backActivity = null;
        // The input method manager is fetched on each call so the keyboard can be hidden before
        // the page is replaced.
        im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {

            // 页面如果传来topActivity，返回上一页面的时候，就跳到top页面，否则就会默认跳到来源页面
            if (StringUtil.isNotBlank(getIntent().getStringExtra("topActivity"))) {
                activityName = getIntent().getStringExtra("topActivity");
                backActivity = Class.forName(activityName);
            } else if (StringUtil.isNotBlank(getIntent().getStringExtra("fromSubActivity"))) {
                activityName = getIntent().getStringExtra("fromSubActivity");
                backActivity = Class.forName(activityName);
            } else {
                return;
            }
            // The keyboard is hidden only when a view has focus, because that view's window token
            // is needed.
            if (im != null && null != this.getCurrentFocus()) {
                im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Going back is a forward launch of the resolved class through the group. This class keeps
        // no history of its own.
        Intent intent = new Intent(this, backActivity);
        ((AbsActivityGroup) this.getParent()).launchActivity(intent);
    }

    /**
     * Goes back to a class the caller names, ignoring the topActivity and fromSubActivity extras.
     */
    public void goback(Class class1) {

        im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && null != this.getCurrentFocus()) {
            im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        Intent intent = new Intent(this, class1);
        ((AbsActivityGroup) this.getParent()).launchActivity(intent);
    }

    /**
     * Same as goback(Class), but takes a fully qualified class name resolved with Class.forName.
     */
    public void goBackToOtherActivity(String activityName) {
        Class<?> backActivity = null;
        im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            backActivity = Class.forName(activityName);
            if (im != null && null != this.getCurrentFocus()) {
                im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, backActivity);
        ((AbsActivityGroup) this.getParent()).launchActivity(intent);
    }

    /**
     * Uses only fromSubActivity, unlike goback. It hides the bottom bar again before launching and
     * does not touch the keyboard.
     */
    public void gobackWithRadioGroupGone() {
        Class<?> backActivity = null;
        try {
            backActivity = Class.forName(getIntent().getStringExtra("fromSubActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // 控制底部控件的隐藏
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);
        Intent intent = new Intent(this, backActivity);
        ((AbsActivityGroup) this.getParent()).launchActivity(intent);
    }

    /**
     * Sends data back to the source page. data is retargeted at the fromSubActivity class, given
     * to requestSubActivity's onActivityResult with the request code from its requestCode extra (0
     * if absent), and then launched in the group. Example: data carrying requestCode 3 with
     * resultcode RESULT_OK reaches onActivityResult(3, RESULT_OK, data).
     */
    public void gobackWithResult(int resultcode, Intent data) {
        Class<?> backActivity = null;
        try {

            backActivity = Class.forName(getIntent().getStringExtra("fromSubActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // setClass reuses the caller's intent, so its extras travel with it to the source page.
        data.setClass(ActivityBase.this, backActivity);
        if (null != requestSubActivity) {
            requestSubActivity.onActivityResult(data.getIntExtra("requestCode", 0), resultcode, data);
        }
        ((AbsActivityGroup) this.getParent()).launchActivity(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Common.log("ActivityBase onDestroy!!!");
    }

    /**
     * A present flagLogin value is carried forward unchanged to a new intent for cls. Without it,
     * the page returns through goback instead.
     */
    protected void IntentBackNoToLogin(Activity activity, Class<?> cls) {

        if (StringUtil.isNotBlank(activity.getIntent().getStringExtra("flagLogin"))) {
            String data = activity.getIntent().getStringExtra("flagLogin");
            // 不需要登录就可进行的操作
            Intent intent = new Intent();
            intent.putExtra("flagLogin", data);
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        } else {
            goback();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this page as the current one, because the home and right-button handlers launch
        // from TLApplication.currentActivity.
        TLApplication.currentActivity = this;

        // 过程中确保键盘收回
        try {
            // getCurrentFocus can be null when nothing is focused. The catch swallows the
            // resulting exception so resuming continues.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        Common.log("ActivityBase onResume------");
        // The lock checks run only while a session id is held.
        if (StringUtil.isNotBlank(UserInfo.SSID)) {
            Common.log("ActivityMainGroup.openLockView------" + ActivityMainGroup.openLockView);
            // openLockView works as a one-shot guard. It is cleared before the lock page starts,
            // so later resumes do not open further lock screens until something sets it true
            // again.
            if (ActivityMainGroup.openLockView && StringUtil.isNotBlank(UserInfo.gestureUseTimeOut)) {
                Common.log(Integer.parseInt(UserInfo.gestureUseTimeOut) * 60 * 60 + "======差值==========" + (System.currentTimeMillis() - UserInfo.mGestureLoginTime) / 1000);
                // Elapsed seconds since gesture login are compared with gestureUseTimeOut hours.
                // Example: gestureUseTimeOut "2" gives 2*60*60 = 7200, so 7201 seconds since
                // mGestureLoginTime logs the user out, while 7200 does not. A non-numeric value
                // throws NumberFormatException here.
                if ((System.currentTimeMillis() - UserInfo.mGestureLoginTime) / 1000 > Integer.parseInt(UserInfo.gestureUseTimeOut) * 60 * 60) {
                    // 超时退出登录
                    LoginUtilUpdate.requestLoginOut(true);
                } else {
                    // Within that window, the lock screen opens when the page spent longer than
                    // gestureUseTime seconds in the background, measured from mBackgroundTime set
                    // in onPause. Example: gestureUseTime "30" with a resume 45 s after pausing
                    // opens LockActivity. Division by 1000 truncates, so 30.9 s counts as 30 and
                    // does not lock.
                    if ((System.currentTimeMillis() - UserInfo.mBackgroundTime) / 1000 > Integer.parseInt(UserInfo.gestureUseTime)) {
                        ActivityMainGroup.openLockView = false;
                        Intent intent = new Intent(this, LockActivity.class);
                        intent.putExtra("LOCKVIEW_BACKCATIVITY", this.getClass().getName());// 当前页To手势解锁页
                        startActivity(intent);
                    }
                }

            }

        }

    }

    /**
     * Shows the shared loading dialog unless one is already visible, then hands the request to the
     * RequestManager singleton. This method never dismisses the dialog.
     */
    public void requestBankBase(RequestBaseInfo requestBaseInfo, IHandleResponse iHandler) {
        if (Common.dialogLoading == null) {
            Common.showLoading(this);
        } else {
            if (!Common.dialogLoading.isShowing()) {
                Common.showLoading(this);
            }
        }
        RequestManager.getInstance().requestBaseInfo(requestBaseInfo, iHandler);
    }

    /**
     * Same as the two-argument version, with isResponseFailBack passed to RequestManager
     * unchanged.
     */
    public void requestBankBase(RequestBaseInfo requestBaseInfo, IHandleResponse iHandler, boolean isResponseFailBack) {
        if (Common.dialogLoading == null) {
            Common.showLoading(this);
        } else {
            if (!Common.dialogLoading.isShowing()) {
                Common.showLoading(this);
            }
        }
        RequestManager.getInstance().requestBaseInfo(requestBaseInfo, iHandler, isResponseFailBack);
    }

    /** 获取标题栏文本 */
    protected final String getTitleStr() {
        // Returns an empty string when the layout has no title_middle_text view.
        String content = "";
        TextView mTitle = (TextView) this.findViewById(R.id.title_middle_text);
        if (mTitle != null) {
            content = mTitle.getText().toString();
        }
        return content;
    }

    /** 改标题栏中间的文字 */
    protected final void setTitle(String content) {
        TextView mTitle = (TextView) this.findViewById(R.id.title_middle_text);
        if (mTitle != null) {
            // A null title is shown as empty text.
            mTitle.setText(content == null ? "" : content);
        }
    }

    /** 改标题栏中间的文字 */
    protected final void setTitleWithId(int id) {
        TextView mTitle = (TextView) this.findViewById(R.id.title_middle_text);
        if (mTitle != null) {
            // id must name a string resource, since getString throws Resources.NotFoundException
            // for an unknown id.
            mTitle.setText(getResources().getString(id));
        }
    }

    /**
     * Shows the left title area with the standard back background and the given label. The
     * listener goes on the surrounding layout, not the button, so the whole area responds to taps.
     */
    protected final void setBtnTitleLeft(String txt, View.OnClickListener onclick) {
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {
            mBtnTitleLeftButton.setText(txt);
            lin_title_left_button.setOnClickListener(onclick);
        }
    }

    /** 设置回退 */
    protected final void setBtnBack(View.OnClickListener onclick) {
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {
            lin_title_left_button.setOnClickListener(onclick);
        }
    }

    /**
     * The back area opens ActivityFinanceAssistant through OnBackclickListenerF, whichever page
     * this is.
     */
    protected final void setBtnBackToTopF(Context context) {

        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {

            lin_title_left_button.setOnClickListener(new OnBackclickListenerF(context));
        }
    }

    /** 设置回退 */
    protected final void setBtnBackToTop(Context context, Class<?> classs, int id) {

        // Variant with a caller-chosen background resource. A click launches classs with flagLogin
        // "0" through OnBackclickListener.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(id);
        if (mBtnTitleLeftButton != null) {

            lin_title_left_button.setOnClickListener(new OnBackclickListener(context, classs));
        }
    }

    /** 设置回退 */
    protected final void setBtnBackToPlace(final Class<?> classs) {

        // Unlike setBtnBackToTop, a click goes back to classs through goback(Class), which hides
        // the keyboard and adds no flagLogin extra.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {

            lin_title_left_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goback(classs);
                }
            });

        }
    }

    /**
     * Same as the three-argument setBtnBackToTop, but with the standard back background.
     */
    protected final void setBtnBackToTop(Context context, Class<?> classs) {

        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {

            lin_title_left_button.setOnClickListener(new OnBackclickListener(context, classs));
        }
    }

    /** 设置回退 */
    protected final void setBtnBack() {
        // Default back wiring. A click runs OnclickListenerBack, which resolves the target from
        // the topActivity and fromSubActivity extras.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(R.drawable.btn_back_seletor);
        if (mBtnTitleLeftButton != null) {
            lin_title_left_button.setOnClickListener(new OnclickListenerBack());
        }
    }

    /** 设置回退 */
    protected final void setBlackBtnBack() {
        // Leaves the button's existing background untouched, unlike setBtnBack.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        if (mBtnTitleLeftButton != null) {
            lin_title_left_button.setOnClickListener(new OnclickListenerBack());
        }
    }

    /**
     * Shared back handler used by setBtnBack, setBlackBtnBack and setBtnBackForBg(int).
     */
    class OnclickListenerBack implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ViewUtil.hideSysKeyboard(ActivityBase.this);
            ActivityBase.this.goback();

        }
    }

    /** 设置回退 */
    protected final void setBtnBackForBg(int id) {
        // Same as setBtnBack, but with a caller-chosen background.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(id);
        if (mBtnTitleLeftButton != null) {
            lin_title_left_button.setOnClickListener(new OnclickListenerBack());
        }
    }

    /** 设置回退 */
    protected final void setBtnBackForBg(int id, View.OnClickListener onclick) {
        // Caller-chosen background and listener. No keyboard hiding happens here unless the
        // listener does it.
        LinearLayout lin_title_left_button = ((LinearLayout) this.findViewById(R.id.lin_title_left_button));
        Button mBtnTitleLeftButton = (Button) this.findViewById(R.id.title_left_button);
        lin_title_left_button.setVisibility(View.VISIBLE);
        mBtnTitleLeftButton.setBackgroundResource(id);
        if (mBtnTitleLeftButton != null) {
            lin_title_left_button.setOnClickListener(onclick);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    protected final void setBtnRightForText(String txt, View.OnClickListener onclick) {
        // Blank text keeps the button's current label, unlike setBtnTitleRight, which always sets
        // it.
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(txt)) {
            mBtnTitleRightButton.setText(txt);
        }
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setOnClickListener(onclick);
        }
    }

    // //////////////////////////////////////////////////////////////////////////////
    /**
     * 显示标题栏右按钮
     */
    protected final void setBtnTitleRight(String txt, View.OnClickListener onclick) {
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);

        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setText(txt);
            mBtnTitleRightButton.setOnClickListener(onclick);
        }
    }

    /**
     * 标题栏右按钮显示背景
     */
    protected final void setBtnRightForBg(int id, View.OnClickListener onclick) {
        // Background-only right button with the caller's listener.
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        mBtnTitleRightButton.setBackgroundResource(id);
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setOnClickListener(onclick);
        }
    }

    /**
     * 标题栏右按钮显示背景
     */
    protected final void setBtnRightForBg(int id) {
        // A click asks ViewUtil.getIntent for an intent based on TLApplication.currentActivity and
        // launches it through this page's startActivity override.
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        mBtnTitleRightButton.setBackgroundResource(id);
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewUtil.hideSysKeyboard(ActivityBase.this);
                    System.out.println("UserInfo.jumplogo === : " + UserInfo.jumplogo);
                    Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * A click launches classs with flagLogin "0". The keyboard is hidden when the listener is
     * built, not when it is clicked.
     */
    class OnBackclickListener implements View.OnClickListener {
        Class<?> classs;
        Context context;

        public OnBackclickListener(Context context, Class<?> classs) {
            this.context = context;
            this.classs = classs;
            ViewUtil.hideSysKeyboard(ActivityBase.this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("flagLogin", "0");
            intent.setClass(context, classs);
            startActivity(intent);
        }

    }

    /**
     * Same pattern as OnBackclickListener, but it always targets ActivityFinanceAssistant and adds
     * no extras.
     */
    class OnBackclickListenerF implements View.OnClickListener {
        Context context;

        public OnBackclickListenerF(Context context) {
            this.context = context;
            ViewUtil.hideSysKeyboard(ActivityBase.this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, ActivityFinanceAssistant.class);
            startActivity(intent);
        }

    }

    /**
     * 标题栏右按钮默认显示回首页
     */
    protected final void setBtnTitleRight() {

        // The home button launches ActivityIndex from the current page and checks the first radio
        // button of the shared bottom group to match.
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setText("首页");
            mBtnTitleRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewUtil.hideSysKeyboard(ActivityBase.this);
                    Intent intent = new Intent();
                    intent.setClass(TLApplication.currentActivity, ActivityIndex.class);
                    startActivity(intent);
                    // This cast requires child 0 of radioGroup to be a RadioButton.
                    RadioButton index_btn = (RadioButton) AbsActivityGroup.radioGroup.getChildAt(0);
                    index_btn.setChecked(true);

                }
            });
        }
    }

    /**
     * 标题栏右按钮显示回首页
     */
    protected final void setBtnTitleRightLogin() {
        // Despite having the same label as setBtnTitleRight, this button goes back to
        // ActivityLogin through goback(Class).
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setText("首页");
            mBtnTitleRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewUtil.hideSysKeyboard(ActivityBase.this);
                    ActivityBase.this.goback(ActivityLogin.class);
                }
            });
        }
    }

    /**
     * 理财助手标题栏右按钮显示回首页
     */
    protected final void setBtnTitleRightFinanceAssistant() {
        Button mBtnTitleRightButton = (Button) this.findViewById(R.id.title_right_button);
        mBtnTitleRightButton.setVisibility(View.VISIBLE);
        if (mBtnTitleRightButton != null) {
            mBtnTitleRightButton.setText("首页");
            mBtnTitleRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewUtil.hideSysKeyboard(ActivityBase.this);
                    // A session from a pay login is dropped by clearing SSID, and isGoPayLogin is
                    // reset whether or not it was set.
                    if (UserInfo.isGoPayLogin) {
                        UserInfo.SSID = "";
                    }
                    UserInfo.isGoPayLogin = false;
                    System.out.println("UserInfo.jumplogo === : " + UserInfo.jumplogo);
                    // jumplogo 5 returns to ActivityLogin. Any other value launches the class from
                    // ViewUtil.getCls.
                    if (UserInfo.jumplogo == 5) {
                        ActivityBase.this.goback(ActivityLogin.class);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(TLApplication.currentActivity, ViewUtil.getCls());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // All three popups are dismissed so none outlives the page.
        super.onPause();

        if (mPopWindow != null) {
            mPopWindow.disPopwindow();
        }
        if (mPopWindow2 != null) {
            mPopWindow2.disPopwindow();
        }
        if (mPopWindow3 != null) {
            mPopWindow3.disPopwindow();
        }

        // onResume reads this background start time to decide on the gesture lock.
        UserInfo.mBackgroundTime = System.currentTimeMillis();
        // AlarmService is started on every pause unless UserInfo.mExit is set.
        if (UserInfo.mExit) {
        } else {
            Intent intent = new Intent(this, AlarmService.class);
            startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always runs goback and consumes the event. Every other key returns false, so the
        // system treats it as unhandled.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                goback();

                flag = true;
                break;
        }
        return flag;
    }

    /**
     * Forwards to the group's onActivityResult only when resultcode is 11. Other result codes are
     * ignored.
     */
    public final void getBackTop(int requestCode, int resultcode, Intent data, ActivityBase activity) {
        if (resultcode == 11) {
            System.out.println("444444");
            ((AbsActivityGroup) this.getParent()).onActivityResult(requestCode, resultcode, data, activity);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // updateCancelFlag is consumed once: it is cleared, flagLogin "0" is added unless jumplogo
        // is 2, and a Back press is simulated, which calls goback.
        if (UserInfo.updateCancelFlag) {
            UserInfo.updateCancelFlag = false;
            if (UserInfo.jumplogo != 2) {
                getIntent().putExtra("flagLogin", "0");
            }
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }

    // 标题栏渐变色
    public int mHeight; // 顶部图片高度

    /**
     * rl_title, mParentView and mScrollView are set only by initTitleScrollView. mHeight is the
     * height of the image passed there.
     */
    public RelativeLayout rl_title; // 标题栏
    public RelativeLayout mParentView; // 最外层布局
    public TitleScrollView mScrollView; // 滚动视图

    /**
     * The layout must contain rl_title, parent and scroll_view. The image height is known only
     * after layout, so a one-time global layout listener records it and then applies the current
     * scroll position.
     */
    protected final void initTitleScrollView(final View img) {

        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mParentView = (RelativeLayout) findViewById(R.id.parent);
        mScrollView = (TitleScrollView) findViewById(R.id.scroll_view);
        mScrollView.addOnScrollChangedListener(this);

        rl_title.setClickable(true);

        mParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first so later layout passes neither overwrite mHeight nor repeat the
                // call.
                mParentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = img.getHeight();
                onScrollChanged(mScrollView.getScrollY());

            }
        });

    }

    @Override
    public void onScrollChanged(int y) {
        // Title alpha follows the scroll: transparent at the top, fully opaque once scrolled past
        // mHeight, and linear in between. Example: mHeight 400 and y 100 give scale 0.25 and alpha
        // 63.75, cast to 63.
        if (y <= 0) {
            rl_title.setBackgroundColor(Color.argb(0, 255, 119, 51));
        } else if (y > 0 && y <= mHeight) {
            // While mHeight is still 0, any positive y skips this branch and goes opaque, so no
            // division by zero occurs.
            float scale = (float) y / mHeight;
            float alpha = (255 * scale);
            rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 119, 51));

        } else {
            rl_title.setBackgroundColor(Color.argb(255, 255, 119, 51));
        }

    }

    /**
     * MessageListPopwindow.getInstance supplies the popup for this title, and selectIndex marks
     * the preselected row. A tap reports the string from mDatas at that row together with its
     * index.
     */
    public void initPopWindow(Context context, String title, int selectIndex, final List<String> mDatas,
            final onItemClick itemClick) {
        mPopWindow = MessageListPopwindow.getInstance(context, title);
        mPopWindow.bindDatas(mDatas, selectIndex);
        mPopWindow.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {

            @Override
            public void itemSelect(View view, int p, long id) {
                itemClick.onItemClickListener(mDatas.get(p), p);
            }
        });
    }

    /**
     * Second popup slot, with the same binding as initPopWindow.
     */
    public void initPopWindow2(Context context, String title, int selectIndex, final List<String> mDatas,
            final onItemClick itemClick) {
        mPopWindow2 = MessageListPopwindow.getInstance(context, title);
        mPopWindow2.bindDatas(mDatas, selectIndex);
        mPopWindow2.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {

            @Override
            public void itemSelect(View view, int p, long id) {
                itemClick.onItemClickListener(mDatas.get(p), p);
            }
        });
    }

    /**
     * Third popup slot. onPause dismisses each slot separately.
     */
    public void initPopWindow3(Context context, String title, int selectIndex, final List<String> mDatas,
            final onItemClick itemClick) {
        mPopWindow3 = MessageListPopwindow.getInstance(context, title);
        mPopWindow3.bindDatas(mDatas, selectIndex);
        mPopWindow3.setOnItemSelectListener(new MessageListPopwindow.OnItemSelect() {

            @Override
            public void itemSelect(View view, int p, long id) {
                itemClick.onItemClickListener(mDatas.get(p), p);
            }
        });
    }

    /**
     * Callback for popup rows, receiving the selected string and its position.
     */
    public interface onItemClick {

        public void onItemClickListener(String address, int position);
    }

    public DisplayImageOptions options;

    /**
     * options stays null until this runs, so a page must call it before using options. One
     * placeholder drawable covers loading, empty URI and failure, and images are cached in memory
     * and on disc.
     */
    public void initLoadImage() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.activity_frist)
                .showImageForEmptyUri(R.drawable.activity_frist).showImageOnFail(R.drawable.activity_frist)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();
    }

}
