/*
 * Static helpers that set up screens of a mobile banking client: tab styling, the choice between
 * the token ("ring") and SMS verification panels, hint, date-picker and input filters on
 * EditTexts, custom password keyboards, SMS-code requests with a 60-second button countdown, and
 * dialogs that go back, update or log out. Much of the behavior is driven by shared static state:
 * UserInfo.caType, defaultCaType and tokenType decide which verification UI appears, while
 * SMSFlag, RINGFlag, sequenceNo and challageCode record what the last setup chose.
 * Constants.PASSWORD_TYPE marks which password field a keyboard is serving. Network helpers build
 * a RequestBaseInfo, send it through RequestManager and handle the reply in an IHandleResponse
 * callback, mostly treating "ec" equal to "0" as success. Most listener setters replace any focus,
 * touch or click listener of the same kind already on the view, so only the last one set on an
 * EditText stays active, while TextWatchers are added and stack.
 */
package com.gallalin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinanceAssistant;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.ActivityMore;
import com.gallalin.ui.ActivityMyFavorite;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common.mCustomDialogCallBack;
import com.gallalin.util.Common.onSubmitClickListener;
import com.gallalin.view.UIPassRandomDialog;
import com.gallalin.view.UIPassRandomFreeQwerty;
import com.gallalin.view.UIPassRandomLoginQwerty;
import com.gallalin.view.UIPassRandomQwerty;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 界面共通工具类
 */
public class ViewUtil {
    private static int START_YEAR = 1900, END_YEAR = 2100;

    /**
     * Serves as the result code that logout sets on the current activity and as the request code
     * for every startActivityForResult call in this class. An onActivityResult handler therefore
     * sees 11 in either role and has to tell the two apart some other way.
     */
    public final static int RESULT_CODE = 11;
    public final static int REQUEST_CODE = 11;
    /**
     * Holds the target class for the update prompts. goback4Update and goback4UpdateNotGoBack set
     * it, and it is read later when the user taps a dialog button, so it is shared between
     * prompts.
     */
    private static Class<?> activity2;

    private static Dialog dialog;

    /**
     * Provides the six-digit challenge code when no payment is involved. SecureRandom is used so
     * that one code cannot be predicted from earlier ones.
     */
    private static final SecureRandom CHALLENGE_RANDOM = new SecureRandom();

	/*
     * ActivityCreditCardOtherBackLoan
	 */
    public final static int ActivityCreditCardOtherBackLoan = 10;

    /**
     * Each smsRingConfirm variant sets these two flags. After any of the four matched caType
     * pairs, exactly one of them is true and marks the panel on show. Any other pair leaves both
     * flags as they were.
     */
    public static boolean SMSFlag = false;
    public static boolean RINGFlag = false;
    /**
     * Holds the sequenceNo from the last successful SMS request, written in showSmsFunction. A
     * response with a blank sequenceNo leaves the previous value in place.
     */
    public static String sequenceNo = "";
    /**
     * Holds the challenge code last shown by showRINGForPay, copied back from the field's hint.
     * Only token type "3" writes it.
     */
    public static String challageCode = "";


    public final static int RESULT_OWN_CODE = 1001;
    public final static int RESULT_OTHER_CODE = 1002;
    public final static int SPECIAL_RESULT_CODE = 12;
    public final static int AIRLINE_RESULT_CODE = 13;


    /**
     * Chooses which tab gets the selected style. The two-tab changeTabButton has no branch for
     * BTN_TAB_MIDDLE_SELECT, so passing it there leaves both buttons unchanged.
     */
    public enum tabButtonSelectSide {
        BTN_TAB_LEFT_SELECT, BTN_TAB_MIDDLE_SELECT, BTN_TAB_RIGHT_SELECT;
    }

    /**
     * 进行切换状态操作(2个选项卡)
     *
     * @param context
     * @param btn_tab_left
     * @param btn_tab_right
     * @param selectSide
     */
    public static void changeTabButton(Context context, Button btn_tab_left, Button btn_tab_right, tabButtonSelectSide selectSide) {
        // The chosen tab gets its _select background and white text, and the other tab gets its
        // plain background and title_background text. Calling again with the other side swaps the
        // styles, so the method keeps no state of its own.
        if (selectSide.equals(tabButtonSelectSide.BTN_TAB_LEFT_SELECT)) {
            btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_tab_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_tab_right.setTextColor(context.getResources().getColor(R.drawable.title_background));
        } else if (selectSide.equals(tabButtonSelectSide.BTN_TAB_RIGHT_SELECT)) {
            btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_tab_left.setTextColor(context.getResources().getColor(R.drawable.title_background));
            btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_tab_right.setTextColor(context.getResources().getColor(R.drawable.white));
        }
    }

    /**
     * 进行切换状态操作(3个选项卡)
     *
     * @param context
     * @param btn_tab_left
     * @param btn_tab_middle
     * @param btn_tab_right
     * @param selectSide
     */
    public static void changeTabButton(Context context, Button btn_tab_left, Button btn_tab_middle,
                                       Button btn_tab_right, tabButtonSelectSide selectSide) {


        // Exactly one of the three buttons ends up with a _select background and white text, and
        // the other two get their plain backgrounds. Any earlier selection is therefore undone on
        // each call.
        if (selectSide.equals(tabButtonSelectSide.BTN_TAB_LEFT_SELECT)) {
            btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_tab_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_tab_middle.setBackgroundResource(R.drawable.btn_tab_middle);
            btn_tab_middle.setTextColor(context.getResources().getColor(R.drawable.title_background));
            btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_tab_right.setTextColor(context.getResources().getColor(R.drawable.title_background));
        } else if (selectSide.equals(tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT)) {
            btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_tab_left.setTextColor(context.getResources().getColor(R.drawable.title_background));
            btn_tab_middle.setBackgroundResource(R.drawable.btn_tab_middle_select);
            btn_tab_middle.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_tab_right.setTextColor(context.getResources().getColor(R.drawable.title_background));
        } else if (selectSide.equals(tabButtonSelectSide.BTN_TAB_RIGHT_SELECT)) {
            btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_tab_left.setTextColor(context.getResources().getColor(R.drawable.title_background));
            btn_tab_middle.setBackgroundResource(R.drawable.btn_tab_middle);
            btn_tab_middle.setTextColor(context.getResources().getColor(R.drawable.title_background));
            btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_tab_right.setTextColor(context.getResources().getColor(R.drawable.white));
        }


    }

    /**
     * 短信令牌切换
     *
     * @param context
     * @param btn_left
     * @param btn_right
     * @param layoutSMAAndRing
     * @param layout_ring
     * @param layout_sms
     */
    public static void smsRingConfirm(final Activity context, Button btn_left, Button btn_right, LinearLayout layoutSMAAndRing, LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls) {
        // The branch depends on the pair (defaultCaType, caType). The pairs ("11","13") and
        // ("11","11") show the ring panel with the left tab selected, and ("12","13") and
        // ("12","12") show the SMS panel with the right tab selected. Only ("12","12") hides the
        // whole tab bar. Any other pair changes no view and no flag, but listeners are still
        // attached below.
        if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            // These flags record which panel is visible for code that reads them after this call.
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        } else if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {

            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "12".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.GONE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        }

        // The listeners receive a fixed id instead of reading the clicked view's id. The left
        // button therefore always acts as the ring tab and the right button as the SMS tab,
        // whatever ids the layout gives them.
        btn_left.setOnClickListener(new BtnListener(context, R.id.btn_ring_confirmation, btn_left, btn_right, layout_ring, layout_sms, cls));
        btn_right.setOnClickListener(new BtnListener(context, R.id.btn_sms_confirmation, btn_left, btn_right, layout_ring, layout_sms, cls));

    }

    /**
     * Click handler for the two verification tabs. It never restyles the tabs; it only shows a
     * hint or starts cls.
     */
    static class BtnListener implements View.OnClickListener {
        int id = 0;
        Context context;
        Button btn_left;
        Button btn_right;
        LinearLayout layout_ring;
        LinearLayout layout_sms;
        Class<?> cls;

        public BtnListener(Context context, int id, Button btn_left, Button btn_right, LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls) {
            this.context = context;
            this.id = id;
            this.btn_left = btn_left;
            this.btn_right = btn_right;
            this.layout_ring = layout_ring;
            this.layout_sms = layout_sms;
            this.cls = cls;
        }

        @Override
        public void onClick(View v) {
            // Results by tab and caType pair: the SMS tab with ("11","11") shows a hint that SMS
            // verification is not available. The SMS tab with ("11","13") and the ring tab with
            // ("12","13") start cls. Every other combination does nothing, including a tap on the
            // tab that is already selected.
            switch (id) {
                case R.id.btn_sms_confirmation:
                    if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {
                        Common.showHintDialog(context, "您当前不支持该验证方式，请到柜面办理短信验证方式！");
                    } else if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.btn_ring_confirmation:
                    if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        context.startActivity(intent);
                    }
                    break;
            }
        }

    }


    /**
     * Uses the same panel selection as the seven-argument overload. Here the tabs start cls
     * through BtnListener1, which also passes map and className.
     */
    public static void smsRingConfirm(final Activity context, Button btn_left, Button btn_right, LinearLayout layoutSMAAndRing, LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls, String className, HashMap<String, String> map) {
        if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        } else if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {

            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "12".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.GONE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        }

        btn_left.setOnClickListener(new BtnListener1(context, R.id.btn_ring_confirmation, btn_left, btn_right, layout_ring, layout_sms, cls, className, map));
        btn_right.setOnClickListener(new BtnListener1(context, R.id.btn_sms_confirmation, btn_left, btn_right, layout_ring, layout_sms, cls, className, map));

    }

    /**
     * Works like BtnListener, except that the started activity also receives map under "map" and
     * className under "className". HashMap is Serializable, so it goes into the intent as a
     * Serializable extra.
     */
    static class BtnListener1 implements View.OnClickListener {
        int id = 0;
        Context context;
        Button btn_left;
        Button btn_right;
        LinearLayout layout_ring;
        LinearLayout layout_sms;
        Class<?> cls;
        String className;
        HashMap<String, String> map;

        public BtnListener1(Context context, int id, Button btn_left, Button btn_right, LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls, String className, HashMap<String, String> map) {
            this.context = context;
            this.id = id;
            this.btn_left = btn_left;
            this.btn_right = btn_right;
            this.layout_ring = layout_ring;
            this.layout_sms = layout_sms;
            this.cls = cls;
            this.className = className;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
                case R.id.btn_sms_confirmation:
                    if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {
                        Common.showHintDialog(context, "您当前不支持该验证方式，请到柜面办理短信验证方式！");
                    } else if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        // The extras use the literal keys "map" and "className", so the receiving
                        // side must read them with the same strings.
                        intent.putExtra("map", map);
                        intent.putExtra("className", className);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.btn_ring_confirmation:
                    if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        intent.putExtra("map", map);
                        intent.putExtra("className", className);
                        context.startActivity(intent);
                    }
                    break;
            }
        }

    }

    /**
     * A variant of BtnListener1 that also passes interestList under "interestList". An ArrayList
     * of HashMaps is Serializable, so the whole list travels in the intent.
     */
    static class BtnListener2 implements View.OnClickListener {
        int id = 0;
        Context context;
        Button btn_left;
        Button btn_right;
        LinearLayout layout_ring;
        LinearLayout layout_sms;
        Class<?> cls;
        String className;
        HashMap<String, String> map;
        ArrayList<HashMap<String, String>> interestList;

        public BtnListener2(Context context, int id, Button btn_left, Button btn_right, LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls, String className, HashMap<String, String> map, ArrayList<HashMap<String, String>> interestList) {
            this.context = context;
            this.id = id;
            this.btn_left = btn_left;
            this.btn_right = btn_right;
            this.layout_ring = layout_ring;
            this.layout_sms = layout_sms;
            this.cls = cls;
            this.className = className;
            this.map = map;
            this.interestList = interestList;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
                case R.id.btn_sms_confirmation:
                    if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {
                        Common.showHintDialog(context, "您当前不支持该验证方式，请到柜面办理短信验证方式！");
                    } else if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        intent.putExtra("map", map);
                        intent.putExtra("className", className);
                        intent.putExtra("interestList", interestList);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.btn_ring_confirmation:
                    if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
                        Intent intent = new Intent();
                        intent.setClass(context, cls);
                        intent.putExtra("map", map);
                        intent.putExtra("className", className);
                        intent.putExtra("interestList", interestList);
                        context.startActivity(intent);
                    }
                    break;
            }
        }

    }

    /**
     * Makes the same caType decision as smsRingConfirm, but styles the tabs with the tab_*_shape
     * drawables. Both tabs start cls through BtnListener1 with map and className.
     */
    public static void smsRingConfirmForEletric(final Activity context,
                                                Button btn_left, Button btn_right, LinearLayout layoutSMAAndRing,
                                                LinearLayout layout_ring, LinearLayout layout_sms, Class<?> cls,
                                                String className, HashMap<String, String> map) {
        if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.tab_left_shape_select);
            btn_left.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.tab_right_shape);
            btn_right.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType)
                && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.tab_left_shape);
            btn_left.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.tab_right_shape_select);
            btn_right.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        } else if ("11".equals(UserInfo.defaultCaType)
                && "11".equals(UserInfo.caType)) {

            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.tab_left_shape_select);
            btn_left.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.tab_right_shape);
            btn_right.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType)
                && "12".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.GONE);
            btn_left.setBackgroundResource(R.drawable.tab_left_shape);
            btn_left.setTextColor(context.getResources().getColor(
                    R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.tab_right_shape_select);
            btn_right.setTextColor(context.getResources().getColor(
                    R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        }

        btn_left.setOnClickListener(new BtnListener1(context,
                R.id.btn_ring_confirmation, btn_left, btn_right, layout_ring,
                layout_sms, cls, className, map));
        btn_right.setOnClickListener(new BtnListener1(context,
                R.id.btn_sms_confirmation, btn_left, btn_right, layout_ring,
                layout_sms, cls, className, map));

    }

    /**
     * Ten-argument form: it makes the same caType decision, and both tabs pass map, className and
     * interestList through BtnListener2.
     */
    public static void smsRingConfirm(final Activity context, Button btn_left, Button btn_right,
                                      LinearLayout layoutSMAAndRing, LinearLayout layout_ring, LinearLayout layout_sms,
                                      Class<?> cls, String className, HashMap<String, String> map,
                                      ArrayList<HashMap<String, String>> interestList) {

        if ("11".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "13".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        } else if ("11".equals(UserInfo.defaultCaType) && "11".equals(UserInfo.caType)) {

            layoutSMAAndRing.setVisibility(View.VISIBLE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left_select);
            btn_left.setTextColor(context.getResources().getColor(R.drawable.white));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right);
            btn_right.setTextColor(context.getResources().getColor(R.color.light_text));
            layout_ring.setVisibility(View.VISIBLE);
            layout_sms.setVisibility(View.GONE);
            RINGFlag = true;
            SMSFlag = false;
        } else if ("12".equals(UserInfo.defaultCaType) && "12".equals(UserInfo.caType)) {
            layoutSMAAndRing.setVisibility(View.GONE);
            btn_left.setBackgroundResource(R.drawable.btn_tab_left);
            btn_left.setTextColor(context.getResources().getColor(R.color.light_text));
            btn_right.setBackgroundResource(R.drawable.btn_tab_right_select);
            btn_right.setTextColor(context.getResources().getColor(R.drawable.white));
            layout_ring.setVisibility(View.GONE);
            layout_sms.setVisibility(View.VISIBLE);

            SMSFlag = true;
            RINGFlag = false;
        }

        btn_left.setOnClickListener(new BtnListener2(context, R.id.btn_ring_confirmation, btn_left, btn_right,
                layout_ring, layout_sms, cls, className, map,
                interestList));
        btn_right.setOnClickListener(new BtnListener2(context, R.id.btn_sms_confirmation, btn_left, btn_right,
                layout_ring, layout_sms, cls, className, map,
                interestList));

    }

    /**
     * Adds a watcher that shows a hint dialog whenever the first character is not "1". The
     * character is not removed, so the dialog returns on every later edit until the first
     * character is changed.
     */
    public static void setPhoneEdit(final Context context, EditText et) {

        et.addTextChangedListener(new TextWatcher() {
            String sStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field skips the check, so deleting all the text stops the dialog.
                if (s.length() != 0) {
                    sStr = s.toString().substring(0, 1);
                    if (start >= 0 && !"1".equals(sStr)) {
                        Common.showHintDialog(context, "手机号第一位只能输入1");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * After each edit, the last character is deleted when it is a space. It is also deleted when
     * the input type is exactly TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD and the character
     * lies strictly between U+4E00 and U+9FA5.
     */
    public static void EditNoSpace(EditText et) {
        final EditText et_final = et;
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final character is checked. A pasted "a b" keeps its inner space, while
                // a pasted "ab  " loses both trailing spaces because each delete runs this watcher
                // again on the new last character.
                if (s.length() > 0) {
                    int pos = s.length() - 1;
                    // In the test below, && binds tighter than ||, so a space is always removed
                    // and the CJK check applies only to that exact password input type. An input
                    // type with any extra flag set fails the == comparison and keeps CJK
                    // characters.
                    char c = s.charAt(pos);
                    // 删除末尾输入的空格；密码框中同时删除末尾输入的汉字
                    if (c == ' ' || (et_final.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
                            && (c > 0x4E00 && c < 0x9FA5)) {
                        // A delete inside afterTextChanged fires the watchers again. The repeats
                        // stop once the last character passes the test or the text is empty.
                        s.delete(pos, pos + 1);
                    }
                }
            }
        });
    }

    /**
     * edittext的hint文字通过焦点改变而消失，并禁止输入空格
     *
     * @param et
     */
    public static void EditHintGone(EditText et) {

        // On focus, the current hint is moved into the view's tag and the hint is cleared. On
        // blur, the hint is restored from the tag. The tag is filled only when focus arrives, so
        // the restore step relies on the view gaining focus before it loses it, and any other use
        // of this view's tag is overwritten.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
        // Adds the trailing-space filter as a separate TextWatcher, so the focus listener set just
        // above stays in place.
        EditNoSpace(et);
    }

    /**
     * 短信密码框的hint文字通过焦点改变而消失
     *
     * @param et
     */
    public static void smsEditHintGone(EditText et) {

        // Uses the same hint stash-and-restore as EditHintGone, without the space filter.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
    }

    /**
     * 令牌密码框的hint文字通过焦点改变而消失，点击时获取焦点
     *
     * @param et
     */
    public static void ringEditHintGone(final EditText et) {

        // Uses the same hint stash-and-restore as the other hint helpers, plus a touch listener
        // that makes the field focusable.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
        // On every touch, the field is made focusable and asks for focus before normal touch
        // handling runs. Returning false lets the EditText still handle the touch, so the cursor
        // and system keyboard behave as usual.
        et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.requestFocus();
                return false;
            }
        });
    }

    /**
     * 获得焦点时清空内容，失去焦点且内容为空时恢复默认文字
     *
     * @param et
     * @param textStr
     */
    public static void EditFinacial(EditText et, final String textStr) {

        // Treats textStr as a placeholder. Gaining focus always clears the text, including
        // anything the user typed earlier, and losing focus writes textStr back only when
        // StringUtil.isBlank says the text is blank.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    if (StringUtil.isBlank(_v.getText().toString())) {
                        _v.setText(textStr);
                    }
                } else {
                    _v.setText("");
                }
            }
        });
    }

    /**
     * 带链接的提示框，点击链接用浏览器打开
     */
    public static Dialog getBroserDialog(final Context context, String title, String body, final String url,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // Builds the dialog body in code: a padded horizontal row holding a blue 20sp TextView
        // whose text is the url.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(20, 10, 20, 10);
        TextView tvEditLabel = new TextView(context);
        // Linkify.ALL only styles the text as links; the click listener below opens the link.
        tvEditLabel.setAutoLinkMask(Linkify.ALL);
        tvEditLabel.setText(url);
        tvEditLabel.setTextColor(Color.BLUE);
        tvEditLabel.setTextSize(20);
        tvEditLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the url in whatever app handles ACTION_VIEW for it, then finishes the
                // calling screen. The cast requires context to be an Activity.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        layout.addView(tvEditLabel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtil.isNotBlank(title)) {
            builder.setTitle(title);
        }
        if (StringUtil.isNotBlank(body)) {
            builder.setMessage(body);
        }
        builder.setView(layout);
        // A button is added only for a non-null listener, so passing null for both listeners gives
        // a dialog with no buttons.
        if (okListener != null) {
            builder.setPositiveButton("确认", okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("返回", cancelListener);
        }
        return builder.create();
    }

    /**
     * 带输入框的提示框
     */
    public static Dialog getEditDialog(Context context, String title, String editLabel, EditText editText,
                                       DialogInterface.OnClickListener okListener,
                                       DialogInterface.OnClickListener cancelListener) {
        // Puts editLabel and the caller's editText side by side. The EditText must not already be
        // inside another parent, because addView throws IllegalStateException for a child that has
        // one.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(10, 10, 10, 10);
        TextView tvEditLabel = new TextView(context);
        tvEditLabel.setText(editLabel);
        tvEditLabel.setTextColor(Color.WHITE);
        tvEditLabel.setTextSize(20);
        layout.addView(tvEditLabel);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayoutParams.setMargins(10, 0, 0, 0);
        // The field fills the width with a 10 px left margin, so it takes whatever room the label
        // leaves.
        layout.addView(editText, editLayoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtil.isNotBlank(title)) {
            builder.setTitle(title);
        }
        builder.setView(layout);
        if (okListener != null) {
            builder.setPositiveButton("确认", okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("返回", cancelListener);
        }
        return builder.create();
    }

    /**
     * 显示日期选择框，默认为当前日期
     */
    public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
        // Opens the picker on DateUtil.getCurrentDate(). Calendar.MONTH is zero-based, which is
        // what DatePickerDialog expects, so the value passes straight through.
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtil.getCurrentDate());
        DatePickerDialog datePicker = new DatePickerDialog(context, dateSetListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePicker.setTitle("选择日期");
        datePicker.show();
    }

    /**
     * Pre-fills today's date from the device clock as yyyy-MM-dd, hides the cursor and opens the
     * picker on click. The picked date replaces the text.
     */
    public static void setDatePickerEditText(final Context context, final EditText editText) {
        editText.requestFocus();
        editText.setCursorVisible(false);
        editText.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A new Calendar set to the picked year, month and day keeps the current
                        // time of day, which the yyyy-MM-dd format drops. monthOfYear is
                        // zero-based like Calendar.MONTH, so it needs no adjustment.
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        editText.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * Works like setDatePickerEditText but keeps the current text until a date is picked.
     */
    public static void setDatePickerEditTextFor(final Context context, final EditText editText) {
        editText.requestFocus();
        editText.setCursorVisible(false);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        editText.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * The ImageView opens the picker. textView is only written to and is not pre-filled.
     */
    public static void setDatePickerButton(final Context context, final TextView textView, ImageView button) {
        button.requestFocus();
        textView.setCursorVisible(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * Pre-fills from UserInfo.sysDate, formatted by DateUtil.formarDatetime, instead of the device
     * clock. The text view itself opens the picker.
     */
    public static void setDatePickerButton(final Context context, final TextView textView) {
        textView.setCursorVisible(false);
        textView.setText(DateUtil.formarDatetime(UserInfo.sysDate));
        Common.log("---------------------------" + DateUtil.formarDatetime(UserInfo.sysDate));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * The caller's listener receives the picked date directly, so this overload never writes a
     * picked date into textView. It only pre-fills the text with DateUtil.getCurrentDateFormat().
     */
    public static void setDatePickerButton(final Context context, TextView textView, ImageView button,
                                           final DatePickerDialog.OnDateSetListener listener) {
        button.requestFocus();
        textView.setCursorVisible(false);
        textView.setText(DateUtil.getCurrentDateFormat());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.showDatePickerDialog(context, listener);
            }
        });
    }

    /**
     * Pre-fills the current date and opens the picker from the RelativeLayout. Picking a date by
     * hand clears the selected state of every shortcut button in chButtons.
     */
    public static void setDatePickerButton(final Context context, final TextView textView, RelativeLayout button,
                                           final Button[] chButtons, boolean isStart) {
        button.requestFocus();
        textView.setCursorVisible(false);
        textView.setText(DateUtil.getCurrentDateFormat());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                        // 手动选择日期后取消快捷按钮的选中状态
                        if (chButtons != null) {
                            // Null entries are skipped, so the array may contain gaps.
                            for (Button chButton : chButtons) {
                                if (chButton != null) {
                                    chButton.setSelected(false);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Works like the RelativeLayout overload, but the text view itself is the click target.
     */
    public static void setDatePickerButton(final Activity context, final TextView textView, final Button[] chButtons,
                                           boolean isStart) {
        textView.setCursorVisible(false);
        textView.setText(DateUtil.getCurrentDateFormat());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        textView.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                        // 手动选择日期后取消快捷按钮的选中状态
                        if (chButtons != null) {
                            for (Button chButton : chButtons) {
                                if (chButton != null) {
                                    chButton.setSelected(false);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Pre-fills today's date from the device clock and opens the picker from btn_date.
     */
    public static void setDatePickerButton(final Context context, final TextView tv_date, Button btn_date) {
        tv_date.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        btn_date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        tv_date.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * The TextView both shows the date and opens the picker. It gets focus and a hidden cursor
     * before any click.
     */
    public static void setDatePickerTextView(final Context context, final TextView tv) {
        tv.setText(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        tv.requestFocus();
        tv.setCursorVisible(false);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        tv.setText(DateUtil.formatDate(c.getTime(), "yyyy-MM-dd"));
                    }
                });
            }
        });
    }

    /**
     * 起止日期校验，日期无法解析时弹出提示
     */
    public static boolean checkDatePicker(Context context, String sDateStr, String eDateStr) {
        // Returns true only when both strings parse as yyyy-MM-dd and isStartAfterEnd returns false.
        // A parse failure shows a hint and returns false.
        boolean result = false;
        try {
            Date sDate = DateUtil.parseDate(sDateStr, "yyyy-MM-dd");
            Date eDate = DateUtil.parseDate(eDateStr, "yyyy-MM-dd");
            if (!DateUtil.isStartAfterEnd(sDate, eDate)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.showHintDialog(context, "请选择正确的起始日和终止日");
        }
        return result;
    }

    /**
     * 短信密码是否为6位
     */
    public static final boolean isRightSms(Context context, String smsStr) {
        // Returns true only for a non-blank string of exactly six characters. The content is not
        // checked, so "abcdef" passes.
        boolean flag = false;
        if (!StringUtil.isBlank(smsStr) && smsStr.length() == 6) {
            flag = true;
        }
        return flag;
    }

    /**
     * In this overload chain the setGetSms forms differ only in isPayFunction, which defaults to
     * false, and an optional Dialog d. Every form ends in a click listener that calls the matching
     * setGetSmsFunction.
     */
    public static final void setGetSms(Activity activity, Button btnGetSms, RequestBaseInfo requestSMS, EditText etSMS) {
        setGetSms(activity, btnGetSms, requestSMS, false, etSMS);
    }

    public static final void setGetSms(Activity activity, Button btnGetSms, RequestBaseInfo requestSMS, EditText etSMS,
                                       Dialog d) {
        setGetSms(activity, btnGetSms, requestSMS, false, etSMS, d);
    }

    public static final void setGetSms(final Activity activity, final Button btnGetSms,
                                       final RequestBaseInfo requestSMS, final boolean isPayFunction,
                                       final EditText etSMS) {
        // The request object is captured once, so each tap sends the same RequestBaseInfo instance
        // again.
        btnGetSms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.setGetSmsFunction(activity, btnGetSms, requestSMS, isPayFunction, etSMS);
            }
        });
    }

    public static final void setGetSms(final Activity activity, final Button btnGetSms,
                                       final RequestBaseInfo requestSMS, final boolean isPayFunction,
                                       final EditText etSMS, final Dialog d) {
        btnGetSms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.setGetSmsFunction(activity, btnGetSms, requestSMS, isPayFunction, etSMS, d);
            }
        });
    }

    /**
     * Convenience form with isPayFunction set to false and no dialog.
     */
    public static void setGetSmsFunction(Activity activity, Button btnGetSms, RequestBaseInfo requestSMS,
                                         EditText etSMS) {
        setGetSmsFunction(activity, btnGetSms, requestSMS, false, etSMS);
    }

    /**
     * 发送短信验证码请求，超时时弹出登录框
     */
    public static void setGetSmsFunction(final Activity activity, final Button btnGetSms,
                                         RequestBaseInfo requestSMS, boolean isPayFunction,
                                         final EditText etSMS, final Dialog d) {
        // The loading indicator is closed only inside the callback, and only when the response map
        // is non-null.
        Common.showLoading(activity, "请稍候", "正在发送请求短信验证码", false);
        IHandleResponse iHandleResponse = new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.log("request sms OK!");
                if (responseBaseInfo.map != null) {
                    Common.cancelLoading();
                    // Any ec other than "0" counts as a failure. If UserInfo.isTimeOut is false, a
                    // generic failure hint is shown and the method returns. If it is true, the
                    // login dialog opens with em as its message and receives d.
                    if (!"0".equals(responseBaseInfo.map.get("ec"))) {
                        if (!UserInfo.isTimeOut) {
                            Common.showHintDialog(activity, "请求失败");
                            return;
                        }
                        Common.showLoginDialog(activity, d, true, responseBaseInfo.map.get("em"));
                    }
                    // After the timeout path above falls through, this check is false, so only ec
                    // "0" reaches showSmsFunction.
                    if ("0".equals(responseBaseInfo.map.get("ec"))) {
                        ViewUtil.showSmsFunction(activity, btnGetSms, responseBaseInfo, etSMS);
                    }
                }
            }
        };
        RequestManager.getInstance().requestBaseInfo(requestSMS, iHandleResponse);
    }

    /**
     * 发送短信验证码请求
     */
    public static void setGetSmsFunction(final Activity activity, final Button btnGetSms,
                                         RequestBaseInfo requestSMS, boolean isPayFunction,
                                         final EditText etSMS) {
        // Same flow without the timeout path: any ec other than "0" shows the generic failure
        // hint.
        Common.showLoading(activity, "请稍候", "正在发送请求短信验证码", false);
        IHandleResponse iHandleResponse = new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.log("request sms OK!");
                if (responseBaseInfo.map != null) {
                    Common.cancelLoading();
                    if (!"0".equals(responseBaseInfo.map.get("ec"))) {
                        Common.showHintDialog(activity, "请求失败");
                    } else if ("0".equals(responseBaseInfo.map.get("ec"))) {
                        ViewUtil.showSmsFunction(activity, btnGetSms, responseBaseInfo, etSMS);
                    }
                }
            }
        };
        RequestManager.getInstance().requestBaseInfo(requestSMS, iHandleResponse);
    }

    /**
     * 短信发送成功后开始倒计时，显示短信序号及提示信息
     */
    private static void showSmsFunction(Activity activity, Button btnGetSms, ResponseBaseInfo responseBaseInfo,
                                        EditText etSMS) {
        // The countdown starts before any response field is read, so every successful send locks
        // the button for 60 seconds.
        countDown(activity, btnGetSms);
        // A blank sequenceNo changes neither the static field nor the hint.
        if (StringUtil.isNotBlank(responseBaseInfo.map.get("sequenceNo"))) {
            sequenceNo = responseBaseInfo.map.get("sequenceNo");
            etSMS.setHint("短信密码序号为：" + sequenceNo);
        }
        // When codes are shown in the app, the message is chosen in this order: a blank
        // mobileVerifyCode gives sendContent. Otherwise a blank dynamiCode gives the
        // device-binding, reset-password or bare-code message. If both fields are present, code
        // stays empty and the dialog shows an empty message.
        if (UserInfo.needShowSmsVerifyCode) {
            String code = "";
            if (StringUtil.isBlank(responseBaseInfo.map.get("mobileVerifyCode"))) {
                code = responseBaseInfo.map.get("sendContent");
            } else if (StringUtil.isBlank(responseBaseInfo.map.get("dynamiCode"))) {
                if (UserInfo.isConfirmDevice) {
                    // Masks the number as its first three characters, then "****", then characters
                    // 7 to 10. For example, an 11-character "abcdefghijk" becomes "abc****hijk".
                    // customerMobile needs at least 11 characters, or substring throws.
                    code = "您的手机银行客户端设备绑定验证码已发送至手机号码为"
                            + UserInfo.customerMobile.substring(0, 3) + "****"
                            + UserInfo.customerMobile.substring(7, 11)
                            + "的手机上，请注意查收！验证码为："
                            + responseBaseInfo.map.get("mobileVerifyCode");
                } else if (UserInfo.isPhoneConfirm) {
                    code = "您手机银行重置密码的验证码是："
                            + responseBaseInfo.map.get("mobileVerifyCode")
                            + "（60秒内有效），请确认本人使用。";
                    // Resetting the flag means the reset-password wording is used for one response
                    // only.
                    UserInfo.isPhoneConfirm = false;
                } else {
                    code = responseBaseInfo.map.get("mobileVerifyCode");
                }
            }
            Common.showHintDialog(activity, code);
        } else {
            // When codes are not shown in the app, a notice appears only if the current activity's
            // full class name equals the package name plus ".ui.ActivityLogin".
            String loginClassName = TLApplication.currentActivity.getPackageName() + ".ui.ActivityLogin";
            if (loginClassName.equals(TLApplication.currentActivity.getClass().getName())) {
                String code = "您的手机银行客户端设备绑定验证码已发送至手机号码为"
                        + UserInfo.customerMobile.substring(0, 3) + "****"
                        + UserInfo.customerMobile.substring(7, 11)
                        + "的手机上，请注意查收！";
                Common.showHintDialog(activity, code);
            }
        }
    }

    /**
     * 获取短信按钮倒计时
     */
    public static void countDown(final Activity activity, final Button btnGetSms) {
        // A plain thread runs the countdown so the UI thread never sleeps. Every change to the
        // button is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The label is captured once before the loop so it can be restored when the
                // countdown ends.
                final CharSequence originalText = btnGetSms.getText();
                // Runs 60 ticks one second apart. While disabled, the button shows "60秒", "59秒"
                // and so on down to "1秒". About a second after "1秒" it is enabled again with its
                // old text.
                for (int i = 60; i > 0; i--) {
                    final int second = i;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnGetSms.setEnabled(false);
                            btnGetSms.setText(second + "秒");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the countdown early but still reaches the restore step
                        // below.
                        break;
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnGetSms.setEnabled(true);
                        btnGetSms.setText(originalText);
                    }
                });
            }
        }).start();
    }

    /**
     * 退出登录
     */
    public static final boolean logout() {
        boolean result;
        try {
            // Finishes the current activity with RESULT_CODE as its result, then clears the
            // application's activity stack. Any exception is logged and reported as false, so the
            // caller can tell whether logout ran.
            TLApplication.currentActivity.setResult(RESULT_CODE);
            TLApplication.currentActivity.finish();
            Common.log("logout");
            TLApplication.clear();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Common.log("logout failed");
            result = false;
        }
        return result;
    }


    /**
     * 密码互斥控件操作
     *
     * @param mContext
     */
    public static final void setRandomEdit(final Context mContext,
                                           final EditText etPass) {
        if (etPass != null) {
            // The listener always returns true, consuming every touch, so the system keyboard and
            // cursor handling never run for etPass. Only ACTION_UP opens the dialog.
            // mContext must be an Activity for the cast below.
            etPass.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides any system keyboard first, then empties the field so the
                        // random-pad dialog starts from a blank password.
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etPass.requestFocus();
                        etPass.setText("");
                        UIPassRandomDialog uiPassRandomDialog = new UIPassRandomDialog(
                                (Activity) mContext, etPass);
                        uiPassRandomDialog.show();
                    }
                    return true;
                }
            });
        }

    }


    /**
     * 密码互斥控件操作
     *
     * @param mContext
     */
    public static final void setRandomQwertyEdit(final Activity mContext,
                                                 final EditText etPass, final EditText etOther,
                                                 final UIPassRandomQwerty randomQwerty) {
        // Nothing is set up when etPass is null. Otherwise randomQwerty must be non-null, because
        // both listeners call it.
        if (etPass != null) {
            etPass.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    //判断密码键盘是否已经显示，显示后不再处理touch事件
                    if (randomQwerty.isVisible()) {
                        // Swallowing every touch while the pad is up keeps the EditText from
                        // moving its cursor or opening the system keyboard.
                        return true;
                    }

                    // The keyboard opens when the finger lifts. etOther loses focus first so that
                    // only etPass is focused while the custom keyboard shows.
                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // etOther is optional. Clearing its focus first makes sure only etPass is
                        // focused once the pad shows.
                        if (etOther != null) {
                            etOther.clearFocus();
                        }
                        etPass.setFocusable(true);
                        etPass.setFocusableInTouchMode(true);
                        etPass.requestFocus();
                        etPass.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });

            etPass.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus restores the hint saved in the tag and hides the pad. Gaining
                    // focus saves and clears the hint, hides the system keyboard and shows the
                    // pad, and the requestFocus calls in the touch listener also lead here.
                    if (!hasFocus) {
                        //失去焦点
                        etPass.setHint(etPass.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass.getHint().toString();
                        etPass.setTag(hint);
                        etPass.setHint("");
                        // hideSysKeyboard(Activity) also sets FLAG_ALT_FOCUSABLE_IM on the window,
                        // which keeps the system keyboard away from the whole screen from then on,
                        // not only from this field.
                        ViewUtil.hideSysKeyboard(mContext);
                        randomQwerty.show();

                    }
                }
            });
            // Both helpers are added after the listeners: the trailing-space filter as a watcher,
            // and the dot transformation for display.
            EditNoSpace(etPass);
            passWordToPoint(etPass);
        }

    }

    /**
     * Makes the field show one '•' per character while getText still returns the real characters.
     * This replaces any transformation set earlier, including the one a password input type
     * brings.
     */
    final public static void passWordToPoint(EditText etPass) {

        // 转换为点号
        etPass.setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                // A new wrapper is created for each call; its length follows the source it wraps.
                return new SubCharSequence(source);
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText,
                                       boolean focused, int direction,
                                       Rect previouslyFocusedRect) {
            }
        });
    }

    /**
     * A masked view of mSource: it has the same length, every index returns '•', and subSequence
     * wraps the slice again so parts stay masked. For example, the source "abc" reads as "•••".
     */
    private static class SubCharSequence implements CharSequence {
        private CharSequence mSource;

        public SubCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            return '•';
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return new SubCharSequence(mSource.subSequence(start, end));
        }
    }

    /**
     * 密码互斥控件操作
     *
     * @param mContext
     */
    public static final void setRandomFreeQwertyEdit(final Activity mContext,
                                                    final EditText etPass,
                                                    final UIPassRandomFreeQwerty randomQwerty) {
        // Single-field form for UIPassRandomFreeQwerty. A tap also writes "0" into the shared
        // Constants.PASSWORD_TYPE before the pad opens.
        if (etPass != null) {
            etPass.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    //判断密码键盘是否已经显示，显示后不再处理touch事件
                    if (randomQwerty.isVisible()) {
                        return true;
                    }

                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 设置密码类型
                        Constants.PASSWORD_TYPE = "0";

                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etPass.setFocusable(true);
                        etPass.setFocusableInTouchMode(true);
                        etPass.requestFocus();
                        etPass.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });

            etPass.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //失去焦点
                        etPass.setHint(etPass.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass.getHint().toString();
                        etPass.setTag(hint);
                        etPass.setHint("");
                        ViewUtil.hideSysKeyboard(mContext);
                        randomQwerty.show();

                    }
                }
            });
            EditNoSpace(etPass);
            passWordToPoint(etPass);

        }

    }


    /**
     * 密码互斥控件操作
     *
     * @param mContext
     */
    public static final void setRandomLoginQwertyEdit(final Activity mContext,
                                                      final EditText etPass,
                                                      final UIPassRandomLoginQwerty randomQwerty) {
        // The InputMethodManager is looked up once, outside the listener, and captured by it.
        final InputMethodManager m = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (etPass != null) {
            etPass.setOnTouchListener(new OnTouchListener() {
                // Unlike the other pad setups, this listener hides the system keyboard on every
                // touch event, before the visibility check, so it is dismissed even while the pad
                // is already showing.
                public boolean onTouch(View view, MotionEvent motionevent) {
                    // 关闭软键盘
                    m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    //判断密码键盘是否已经显示，显示后不再处理touch事件
                    if (randomQwerty.isVisible()) {
                        return true;
                    }

                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 设置密码类型
                        Constants.PASSWORD_TYPE = "0";

                        etPass.setFocusable(true);
                        etPass.setFocusableInTouchMode(true);
                        etPass.requestFocus();
                        etPass.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });

            etPass.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //失去焦点
                        etPass.setHint(etPass.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass.getHint().toString();
                        etPass.setTag(hint);
                        etPass.setHint("");
                        hideSysKeyboard(mContext);
                        randomQwerty.show();
                    }
                }
            });

            EditNoSpace(etPass);
            passWordToPoint(etPass);

        }

    }


    /**
     * 密码互斥控件操作
     *
     * @param mContext
     */
    public static final void setRandomFreeQwertyEdit(final Activity mContext,
                                                     final EditText etPass, final EditText etPass2,
                                                     final EditText etPass3,
                                                     final UIPassRandomFreeQwerty randomQwerty) {
        // Three fields share one pad. Each tap writes its own value into Constants.PASSWORD_TYPE
        // ("0" for etPass, "1" for etPass2, "2" for etPass3), clears focus from the other two and
        // shows the pad. A tap on any field calls clearFocus on the other two, so all three must
        // be non-null for taps to work.
        if (etPass3 != null) {
            etPass3.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 设置密码类型
                        Constants.PASSWORD_TYPE = "2";

                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // These listeners have no isVisible check, so every lift refocuses the
                        // tapped field and shows the pad again.
                        etPass2.clearFocus();
                        etPass.clearFocus();
                        etPass3.setFocusable(true);
                        etPass3.setFocusableInTouchMode(true);
                        etPass3.requestFocus();
                        etPass3.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });

            etPass3.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //失去焦点
                        etPass3.setHint(etPass3.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass3.getHint().toString();
                        etPass3.setTag(hint);
                        etPass3.setHint("");
                        ViewUtil.hideSysKeyboard(mContext);
                        randomQwerty.show();
                    }
                }
            });

            // etPass3 gets the trailing-space filter here, but its dot masking is set inside the
            // etPass block below.
            EditNoSpace(etPass3);
        }

        if (etPass2 != null) {
            etPass2.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 设置密码类型
                        Constants.PASSWORD_TYPE = "1";

                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etPass.clearFocus();
                        etPass3.clearFocus();
                        etPass2.setFocusable(true);
                        etPass2.setFocusableInTouchMode(true);
                        etPass2.requestFocus();
                        etPass2.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });
            EditNoSpace(etPass2);
            etPass2.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //失去焦点
                        etPass2.setHint(etPass2.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass2.getHint().toString();
                        etPass2.setTag(hint);
                        etPass2.setHint("");
                        ViewUtil.hideSysKeyboard(mContext);
                        randomQwerty.show();
                    }
                }
            });
        }

        if (etPass != null) {
            etPass.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                        // 设置密码类型
                        Constants.PASSWORD_TYPE = "0";

                        // 关闭软键盘
                        InputMethodManager m = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        etPass2.clearFocus();
                        etPass3.clearFocus();
                        etPass.setFocusable(true);
                        etPass.setFocusableInTouchMode(true);
                        etPass.requestFocus();
                        etPass.requestFocusFromTouch();
                        randomQwerty.show();
                    }
                    return true;
                }
            });

            etPass.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        //失去焦点
                        etPass.setHint(etPass.getTag().toString());
                        randomQwerty.hidden();
                    } else {
                        //获得焦点
                        String hint = etPass.getHint().toString();
                        etPass.setTag(hint);
                        etPass.setHint("");
                        ViewUtil.hideSysKeyboard(mContext);
                        randomQwerty.show();
                    }
                }
            });
            // passWordToPoint on etPass2 and etPass3 runs only when etPass is non-null, so their
            // masking depends on etPass being given.
            EditNoSpace(etPass);
            passWordToPoint(etPass);
            passWordToPoint(etPass2);
            passWordToPoint(etPass3);
        }

    }


    /**
     * 退出系统
     *
     * @param activity
     * @param keyCode
     * @param event
     * @return
     */
    public static boolean quitAppCheck(final Activity activity, int keyCode, KeyEvent event) {
        // Only the first BACK key event, with repeat count 0, is handled. The caller should return
        // this value from onKeyDown so that a consumed press does not also close the screen.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Common.showDoubleBtnDialog(activity, "确定退出手机银行吗？", "是", "否",
                    new mCustomDialogCallBack() {

                        @Override
                        public void onSubmit(Dialog d) {
                            CommonInfo.clear();
                            TLApplication.clear();    //清理activity栈
                            UserInfo.mExit = true;
                            activity.finish();
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
            consumed = true;
        }
        return consumed;
    }


    public static void requestLogout(final Activity activity) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        // Header fields for the logout call: a fixed messageID, the current appKey, SSID as
        // customer id, log_opType "14" and trxCode "100002". The map stays empty.
        rbi.messageID = "BnhriucBerauXtVqahUX";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "14";
        rbi.trxCode = "100002";

        Common.showLoading(activity);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {

                    @Override
                    public void handleResponse(
                            ResponseBaseInfo responseBaseInfo) {
                        Common.cancelLoading();
                        // Local session state is cleared only when a response map arrives. For a
                        // response without a map, only the loading dialog is closed and the local
                        // session fields stay as they were.
                        if (responseBaseInfo.map != null) {
                            UserInfo.SSID = "";
                            UserInfo.appKey = "";
                            UserInfo.caType = "";
                            UserInfo.defaultCaType = "";
                            UserInfo.tokenType = "";
                            UserInfo.tokenNo = "";
                            UserInfo.IMEIFlag = "";
                            AccountInfo.AccountList = new ArrayList<HashMap<String, String>>();
                            AccountInfo.accountMap = new HashMap<String, String>();
                            activity.finish();
                            TLApplication.clear();

                        }
                    }
                });
    }

    //跳转到首页
    public static void RaidoIntentIndex(final Context context) {
        // Replaces any click listener on radio button 2 so it starts ActivityIndex. Across these
        // three helpers, index 0 leads to the finance assistant, 1 to favorites and 2 to the index
        // screen.
        AbsActivityGroup.radioButtons[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityIndex.class);
                context.startActivity(intent);
            }
        });
    }

    //跳转到理财助手
    public static void RaidoIntentFinanceAssistant(final Context context) {

        // Replaces any click listener on radio button 0 so it starts ActivityFinanceAssistant.
        AbsActivityGroup.radioButtons[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityFinanceAssistant.class);
                context.startActivity(intent);
            }
        });
    }

    //跳转到我喜欢
    public static void RaidoIntentMyFavorite(final Context context) {
        // Replaces any click listener on radio button 1 so it starts ActivityMyFavorite.
        AbsActivityGroup.radioButtons[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyFavorite.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置listview 里面item的高度
     *
     * @param lv
     */
    public static void setListViewFullHeight(ListView lv, BaseAdapter adapter) {
        // Measures each item with unspecified 0,0 specs, adds up the heights, then adds one
        // divider between each pair of items. For example, 3 items of 100 px with 2 px dividers
        // give 300 + 2×2 = 304 px.
        int totalHeight = 0;
        int cnt = adapter.getCount();
        for (int i = 0; i < cnt; i++) {
            // getView gets no convertView, so each item view is built fresh just to be measured.
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight
                + (lv.getDividerHeight() * (cnt - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        lv.setLayoutParams(params);
    }

    /**
     * The phone field starts disabled and follows the checkbox: checked enables it and unchecked
     * disables it. Text and visibility are left alone.
     */
    public static void setPhoneNum(final CheckBox cb, final EditText et) {
        et.setEnabled(false);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    et.setEnabled(true);
                } else {
                    et.setEnabled(false);
                }
            }
        });
    }

    /**
     * ToggleButton form: the field is also hidden until the button is checked. Unchecking clears
     * its text and hint and warns that the payee will get no SMS, using
     * TLApplication.currentActivity as the dialog's context.
     */
    public static void setPhoneNum(ToggleButton cb, final EditText et) {
        et.setEnabled(false);
        et.setVisibility(View.GONE);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    et.setEnabled(true);
                    et.setVisibility(View.VISIBLE);
                    et.setHint("请输入手机号");
                } else {
                    et.setVisibility(View.GONE);
                    et.setEnabled(false);
                    et.setHint("");
                    et.setText("");
                    Common.showOneBtnDialog(TLApplication.currentActivity, "您的收款方将收不到短信通知！");
                }
            }
        });
    }

    /**
     * Same as the ToggleButton form, but the warning is shown on the given context.
     */
    public static void setPhoneNum(final Context context, CheckBox cb, final EditText et) {
        et.setEnabled(false);
        et.setVisibility(View.GONE);
        cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    et.setEnabled(true);
                    et.setVisibility(View.VISIBLE);
                    et.setHint("请输入手机号");
                } else {
                    et.setEnabled(false);
                    et.setVisibility(View.GONE);
                    et.setHint("");
                    et.setText("");
                    Common.showOneBtnDialog(context, "您的收款方将收不到短信通知！");
                }
            }
        });
    }

    /**
     * 判断令牌类型，挑战码方式时令牌密码不可编辑控件hint显示为挑战码
     *
     * @param activity
     * @param et_ring_pass
     * @param et_trends_pass
     * @param tv_ring_type
     */
    public static void showRINGForPay(Activity activity, EditText et_ring_pass,
                                      EditText et_trends_pass, TextView tv_ring_type,
                                      String accountNo, String amount, boolean isPay) {


        // et_trends_pass always gets the hint stash behavior. Token types other than "1", "2" and
        // "3" change no label.
        ringEditHintGone(et_trends_pass);
        if ("1".equals(UserInfo.tokenType) || "2".equals(UserInfo.tokenType)) {//普通令牌和优惠令牌
            tv_ring_type.setText("令牌密码:");
        } else if ("3".equals(UserInfo.tokenType)) {//动态密钥;挑战码
            tv_ring_type.setText("挑战码:");
            // For type "3" the field is disabled and its hint becomes the challenge code, which is
            // then copied into the static challageCode for later checks.
            et_ring_pass.setEnabled(false);
            et_ring_pass.setHint(chanlageCode(accountNo, amount, isPay));
            challageCode = et_ring_pass.getHint().toString();
        }

        ringEditHintGone(et_ring_pass);
    }


    /**
     * Uses the same label choice as showRINGForPay. Type "3" disables the field but sets no
     * challenge code.
     */
    public static void showRING(Activity activity, EditText et_ring_pass, EditText et_trends_pass, TextView tv_ring_type) {
        if ("1".equals(UserInfo.tokenType) || "2".equals(UserInfo.tokenType)) {//普通令牌和优惠令牌
            tv_ring_type.setText("令牌密码:");
        } else if ("3".equals(UserInfo.tokenType)) {//动态密钥;挑战码

            tv_ring_type.setText("挑战码:");
            et_ring_pass.setEnabled(false);

        }

        ringEditHintGone(et_ring_pass);
    }

    public static void showSMS(Activity activity, Button btn_sms, EditText et_sms_pass, EditText et_pay_pass, String trxCode, String accountNo, String amount) {
        // The SMS request is built once here from trxCode, accountNo and amount, and sent again on
        // every tap of btn_sms. The pay password field gets the random-pad dialog.
        ViewUtil.setGetSms(activity, btn_sms, requsetSMSFortrxCode(trxCode, accountNo, amount), et_sms_pass);

        smsEditHintGone(et_sms_pass);
        setRandomEdit(activity, et_pay_pass);
    }

    /**
     * Map form: params supplies the request fields, and the same request object is reused on every
     * tap.
     */
    public static void showSMS(Activity activity, Button btn_sms, EditText et_sms_pass, EditText et_pay_pass, String trxCode, HashMap<String, String> map) {
        ViewUtil.setGetSms(activity, btn_sms, requsetSMSFortrxCode(trxCode, map), et_sms_pass);
        smsEditHintGone(et_sms_pass);
        setRandomEdit(activity, et_pay_pass);
    }

    /**
     * 短信密码发送请求
     *
     * @param trxCode 交易码
     * @param params  交易所需要的参数
     * @return
     */
    public static RequestBaseInfo requsetSMSFortrxCode(String trxCode, HashMap<String, String> params) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "YrGbaPzCpDsJlfUGlyOo";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = trxCode;
        rbi.defaultCaType = UserInfo.defaultCaType;
        // The new HashMap made above is replaced by params itself, so the caller's map is changed
        // in place. The four keys below get "" instead of null, and newFlag becomes "1". params
        // must be non-null.
        rbi.map = params;
        // 在如下方法中添加参数值//
        rbi.map.put("payAccount", StringUtil.nullToEmpty(params.get("payAccount")));

        rbi.map.put("transferSum", StringUtil.nullToEmpty(params.get("transferSum")));
        rbi.map.put("recAccount", StringUtil.nullToEmpty(params.get("recAccount")));
        rbi.map.put("recAccountName", StringUtil.nullToEmpty(params.get("recAccountName")));
        rbi.map.put("newFlag", "1");

        return rbi;
    }

    // 只有付款账户和金额两个参数
    public static RequestBaseInfo requsetSMSFortrxCode(String trxCode, String accountNo, String amount) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "YrGbaPzCpDsJlfUGlyOo";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = trxCode;
        rbi.defaultCaType = UserInfo.defaultCaType;
        // Values go in unchanged, so a null accountNo or amount is sent as null. messageID,
        // log_opType "4" and newFlag "1" match the map form.
        rbi.map.put("payAccount", accountNo);
        rbi.map.put("transferSum", amount);
        rbi.map.put("newFlag", "1");
        return rbi;
    }

    /**
     * Builds a request with appKey forced to empty and trxCode "100003". map's phoneNo and cstNo
     * are copied under the keys "phone" and "cstNo".
     */
    public static RequestBaseInfo requstGetTheSmsCodeService(Activity activity, HashMap<String, String> map) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "chSYGaubwCmPciKTITPD";
        rbi.appKey = "";
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "100003";
        rbi.map.put("phone", map.get("phoneNo"));
        rbi.map.put("cstNo", map.get("cstNo"));
        return rbi;
    }

    //获取商户名称
    public static void requestMerchantName(final Context context) {
        // The result arrives later in CommonInfo.merchantName. Code that reads that field right
        // after this call still sees the old value.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "orSMyMDHJEsCLbirTuLf";
        rbi.appKey = "1";
        // A null SSID is sent as an empty customer id.
        rbi.customerId = UserInfo.SSID == null ? "" : UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "100012";
        rbi.map.put("merchantNo", CommonInfo.orderInfo.get("merchantNo"));
        Common.showLoading(context);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {

                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        Common.cancelLoading();
                        if (responseBaseInfo.map != null) {
                            CommonInfo.merchantName = responseBaseInfo.map.get("merchantName");
                        }
                    }
                });
    }

    /**
     * @Description:  短信的逻辑判断,包括非空及支付密码是否为空
     */
    public static void SMSsafeIntent(Context context, String p_user_sms, String payPass) {

        // Shows at most one hint, checking the SMS code before the pay password. Nothing is
        // returned, so a caller that must stop on blank input has to test the values itself.
        if (StringUtil.isBlank(p_user_sms)) {
            Common.showHintDialog(context, "请输入动态密码");
        } else if (StringUtil.isBlank(payPass)) {
            Common.showHintDialog(context, "请输入支付密码");
        }
    }

    /**
     * @Description:  令牌的逻辑判断,包括令牌密码及令牌动态码是否为空
     */
    public static void RINGsafeIntent(Context context, String challageCode, String pBankPwd) {

        // Same pattern: the first blank value gets a hint and nothing is returned.
        if (StringUtil.isBlank(challageCode)) {
            Common.showHintDialog(
                    context, "请输入令牌密码");
        } else if (StringUtil.isBlank(pBankPwd)) {
            Common.showHintDialog(
                    context, "请输入令牌动态码");
        }
    }

    //挑战码 6 位=付款账户尾数 3位+本次交易金额首位+末位+小数点前一位；非支付时为随机数
    public static String chanlageCode(String accountNo, String amount, boolean isPay) {
        // For a payment the code is assembled from text. For example, accountNo ending "4567" and
        // amount "1234.56" give "567" + "1" + "6" + "4" = "567164". accountNo needs at least three
        // characters, and amount must contain "." with a character before it, or substring throws
        // StringIndexOutOfBoundsException.
        String code = "";
        if (isPay) {
            String accountNoEndOfThree = accountNo.substring(accountNo.length() - 3, accountNo.length());
            String amountOfFirst = amount.substring(0, 1);
            //计算金额末位
            String amountOfEnd = amount.substring(amount.length() - 1, amount.length());
            //计算金额小数点之前的最后一位
            String amountOfBeforePoint = amount.substring(amount.indexOf(".") - 1, amount.indexOf("."));
            code = accountNoEndOfThree + amountOfFirst + amountOfEnd + amountOfBeforePoint;
        } else {
            // Outside payments, a SecureRandom value in 0..999999 is zero-padded to six digits, so
            // 4821 becomes "004821". Locale.US keeps the digits ASCII.
            code = String.format(Locale.US, "%06d", CHALLENGE_RANDOM.nextInt(1000000));
        }
        return code;
    }

    /**
     * 控制汉字编辑输入最多30个字符或者10个汉字，到30或10个字不让再编辑，并给出消息提示框
     */
    public static void EditControlChr(final Context context, final EditText et,
                                      final int max) {

        et.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;
            private boolean firstTime = true;//是否是超过最大长度后第一次进入(防止输入一个非汉字的时候，字符不会增加但是会一直弹出提示框的问题)

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limits the field by UTF-8 byte length from getCharsLen, so max 30 allows 30
                // ASCII characters or 10 CJK characters of 3 bytes each.
                editStart = et.getSelectionStart();
                editEnd = et.getSelectionEnd();
                int count = getCharsLen(s.toString());
                // 字节长度大于max时无法再输入
                if (count > max) {
                    // Removes the character just before the cursor, which is the one just typed,
                    // then writes the text back and puts the cursor at editStart. setText makes
                    // this watcher run again on the shortened text.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et.setText(s);
                    et.setSelection(tempSelection);
                } else if (count == max) {//达到最大长度
                    // At exactly max, the dialog appears once. firstTime resets only after the
                    // count drops below max, so typing a character that gets trimmed does not show
                    // it again. Only max 30 and max 60 have a message.
                    if (firstTime) {//判断是否是第一次进入
                        switch (max) {
                            case 30:
                                Common.showOneBtnDialog(context, "该输入项最多30个字符或10个汉字！");
                                break;
                            case 60:
                                Common.showOneBtnDialog(context, "该输入项最多60个字符或20个汉字！");
                                break;
                            default:
                                break;
                        }
                        firstTime = false;
                    }
                } else {
                    firstTime = true;
                }
            }
        });

    }

    /**
     * 控制输入的字节长度，超过max时提示并不让再编辑
     */
    public static void EditControlChr(final Context context, final EditText et,
                                      final int max, final String notice) {

        // Notice form: any edit that leaves the byte count above max shows notice as a toast and
        // trims the character before the cursor. Nothing is shown at exactly max.
        et.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                          int arg3) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et.getSelectionStart();
                editEnd = et.getSelectionEnd();
                int count = getCharsLen(temp.toString());
                // 字节长度大于max时无法再输入
                if (count > max) {
                    Toast.makeText(context, notice, Toast.LENGTH_LONG).show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et.setText(s);
                    et.setSelection(tempSelection);
                }
            }
        });

    }

    /**
     * 获取字符串的UTF-8字节长度（汉字三个字节，字符一个字节）
     *
     * @param str
     * @return
     */
    public static int getCharsLen(String str) {
        // Counts UTF-8 bytes, so "ab中" gives 1 + 1 + 3 = 5. Java guarantees UTF-8 support, so the
        // catch branch returning 0 is not reached in practice.
        int len = 0;
        try {
            len = str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return len;
    }

    /**
     * edittext的hint文字通过点击或者焦点改变而消失
     *
     * @param et
     */
    public static void EditAmount(EditText et) {

        // Uses the same hint stash as EditHintGone, but skips a null tag on blur, so losing focus
        // before ever gaining it does not throw. It then limits input to two decimals.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    if (_v.getTag() != null) {
                        _v.setHint(_v.getTag().toString());
                    }
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                }
            }
        });
        setDecimalTwo(et);
    }

    /**
     * edittext的hint文字通过点击或者焦点改变而消失
     *
     * @param et
     */
    public static void EditRate(EditText et) {

        // Gaining focus also clears the text, so every rate entry starts empty. setDecimal then
        // rejects a leading dot.
        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText _v = (EditText) v;
                if (!hasFocus) {
                    _v.setHint(_v.getTag().toString());
                } else {
                    String hint = _v.getHint().toString();
                    _v.setTag(hint);
                    _v.setHint("");
                    _v.setText("");
                }
            }
        });
        setDecimal(et);
    }

    /**
     * 2位小数
     */
    public static void setDecimalTwo(EditText et) {
        // Keeps one dot and at most two decimals by deleting one character per pass. "12.345" (dot
        // at 2, three decimals) loses index 5 and becomes "12.34". "1.2.3" loses its last
        // character twice as the watcher runs again, giving "1.2". ".5" loses its leading dot.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // posDot > 0 means a dot after at least one character. A dot at index 0, or no dot
                // at all, goes to the else branch.
                if (posDot > 0) {
                    String str = temp.substring(posDot + 1, temp.length());
                    if (str.contains("."))
                        edt.delete(temp.length() - 1, temp.length());
                    else {
                        if (posDot >= 0) {
                            if (posDot == 0) {
                                edt.delete(0, 1);
                            } else {
                                if (temp.length() - posDot - 1 > 2) {
                                    edt.delete(posDot + 3, posDot + 4);
                                }
                            }
                        }
                    }
                } else {
                    // In this branch posDot is 0 or -1, so only a leading dot is deleted. Text
                    // with no dot is left unchanged.
                    if (posDot >= 0) {
                        if (posDot == 0) {
                            edt.delete(0, 1);
                        } else {
                            if (temp.length() - posDot - 1 > 2) {
                                edt.delete(posDot + 3, posDot + 4);
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    }


    /**
     * 禁止以小数点开头
     */
    public static void setDecimal(EditText et) {
        // Only a leading dot is removed; more dots and any number of decimals are allowed.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edt) {
                int posDot = edt.toString().indexOf(".");
                if (posDot >= 0 && posDot == 0) {
                    edt.delete(0, 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

        });

    }

    /**
     * 转账重复交易请求
     *
     * @param map
     * @param intent
     * @param context
     * @param builder
     * @param trxCode
     */
    public static void requestRepeatWarn(final HashMap<String, String> map, final Intent intent, final Activity context,
                                         AlertDialog.Builder builder, String trxCode) {

        // Copies the paying account, payee account and amount from the form map into a
        // duplicate-transfer check with isRetransferType "1". appKey comes from
        // AccountInfo.accountMap.
        RequestBaseInfo rbi = new RequestBaseInfo();
        String recAccount = map.get("et_collections_account");
        String recName = map.get("et_collections_name");
        String transferSum = map.get("et_transfer_amount");
        String account = map.get("account");
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "VYPexNayXbvhFQjEVTCY";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = trxCode;
        rbi.log_opType = "4";
        rbi.map.put("payAccount", account);
        rbi.map.put("recAccount", recAccount);
        rbi.map.put("isRetransferType", "1");
        rbi.map.put("transferSum", transferSum);

        // Shows the loading dialog only if none is already showing, so an indicator the caller
        // opened is reused instead of stacked.
        if (Common.dialogLoading == null || !Common.dialogLoading.isShowing()) {
            Common.showLoading(context);
        }

        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Common.cancelLoading();
                // 存在重复转账时提示用户确认，否则直接继续
                if (responseBaseInfo.map != null && !"0".equals(responseBaseInfo.map.get("ec"))
                        && StringUtil.isNotBlank(responseBaseInfo.map.get("em"))) {
                    showNoticeDailog(responseBaseInfo.map.get("em"), intent, context);
                } else {
                    // A response without a map, with ec "0", or with a blank em goes straight to
                    // intent, using RESULT_CODE as the request code.
                    context.startActivityForResult(intent, ViewUtil.RESULT_CODE);
                }
            }
        });


    }

    /**
     * 返回确认提示
     *
     * @param message
     * @param intent
     * @param context
     * @param builder
     */
    public static void showNoticeDailog(String message, final Intent intent, final Activity context,
                                        AlertDialog.Builder builder) {
        // Confirming starts intent for RESULT_CODE; "返回" only closes the dialog.
        Common.showDoubleBtnDialog(context, message, "确认", "返回", new mCustomDialogCallBack() {

            @Override
            public void onSubmit(Dialog d) {
                context.startActivityForResult(intent, ViewUtil.RESULT_CODE);
            }

            @Override
            public void onCancle() {

            }
        });
    }


    /**
     * 返回确认提示
     *
     * @param message
     * @param intent
     * @param context
     */
    public static void showNoticeDailog(String message, final Intent intent, final Activity context) {
        // Same as the four-argument form; requestRepeatWarn calls this one.
        Common.showDoubleBtnDialog(context, message, "确认", "返回", new mCustomDialogCallBack() {

            @Override
            public void onSubmit(Dialog d) {
                context.startActivityForResult(intent, ViewUtil.RESULT_CODE);
            }

            @Override
            public void onCancle() {

            }
        });
    }


    /**
     * Hides the keyboard tied to et's window. A null manager is tolerated, but et must be
     * non-null.
     */
    public static void hideSysKeyboard(EditText et, Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏系统键盘
     *
     * @param et1
     * @param et2
     * @param et3
     * @param et4
     * @param context
     */
    public static void hideSysKeyboard(EditText et1, EditText et2, EditText et3, EditText et4, Context context) {

        // Null fields are skipped, and one hide request is sent for each remaining field's window
        // token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (et1 != null)
                imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
            if (et2 != null)
                imm.hideSoftInputFromWindow(et2.getWindowToken(), 0);
            if (et3 != null)
                imm.hideSoftInputFromWindow(et3.getWindowToken(), 0);
            if (et4 != null)
                imm.hideSoftInputFromWindow(et4.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏系统键盘
     */
    public static void hideSysKeyboard(Activity context) {
        // FLAG_ALT_FOCUSABLE_IM stays on the window and keeps it from using the input method, so
        // the system keyboard stays away after this call, not only at this moment. The hide
        // request follows only when the manager is active and some view has focus.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        InputMethodManager im = null;
        if (context.getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
            im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (im != null) {
            if (im.isActive() && context.getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击确认后返回上一界面
     *
     * @param message
     * @param intent
     * @param context
     * @param activity
     */
    public static void goback(String message, final Intent intent, final Activity context, final Class activity) {
        // A blank message falls back to the "commVersion" dictionary text.
        Common.cancelLoading();
        if (StringUtil.isBlank(message)) {
            message = Common.getDict("commVersion");

        }

        // The caller's intent gets its target here: ActivityMyFavorite when UserInfo.jumplogo is
        // 2, otherwise activity. The confirm button calls ActivityBase.goback, so context must be
        // an ActivityBase.
        intent.setClass(context, UserInfo.jumplogo == 2 ? ActivityMyFavorite.class : activity);

        Common.showOneBtnDialog(context, message,
                new onSubmitClickListener() {

                    @Override
                    public void onSubmitClick() {
                        ((ActivityBase) context).goback();
                    }
                });
    }

    /**
     * 仅返回上一界面
     *
     * @param message
     * @param context
     * @param activity
     */
    public static void goback(String message, final Activity context, final Class activity) {
        // There is no fallback text here, so message is shown as given. Confirming calls goback on
        // context, which must be an ActivityBase.
        Common.cancelLoading();
        Common.showOneBtnDialog(context, message, new onSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                ((ActivityBase) context).goback();
            }
        });
    }

    /**
     * 返回上一界面,仅供最新版本适用
     *
     * @param activity
     * @param context
     */
    public static void goback4Update(final Activity context, Class<?> activity) {
        // activity2 is a static shared by the update prompts. With jumplogo 5 and an empty SSID it
        // becomes ActivityLogin instead of the caller's class.
        activity2 = activity;
        if (UserInfo.jumplogo == 5 && TextUtils.isEmpty(UserInfo.SSID)) {
            activity2 = ActivityLogin.class;
        }
        Common.showDoubleBtnDialog(context, context.getResources().getString(R.string.VERSION_MESSAGE), "立即更新", "暂不更新", new mCustomDialogCallBack() {

            //更新
            public void onSubmit(Dialog d) {
                //下载的是否有wifi网络判断
                if (Common.isWifi(TLApplication.currentActivity)) {
                    // On Wi-Fi, the update screen starts at once and the download flag is set. On
                    // any other network, a second dialog asks before downloading.
                    Intent intent = new Intent();
                    intent.setClass(context, NotificationUpdateActivity.class);
                    context.startActivity(intent);
                    TLApplication.setDownLoad(true);
                } else {
                    showNetCheckDialog(context, activity2);
                }

            }

            // Declining the update leaves the screen through ActivityBase.goback, so context must
            // be an ActivityBase.
            @Override
            public void onCancle() {
                ((ActivityBase) context).goback();
            }
        });
    }

    /**
     * 提示更新,取消时停留在当前界面
     *
     * @param activity
     * @param context
     */
    public static void goback4UpdateNotGoBack(final Activity context, Class<?> activity) {
        // Same prompt as goback4Update, but declining only closes the dialog, so the user stays on
        // the current screen.
        activity2 = activity;
        if (UserInfo.jumplogo == 5 && TextUtils.isEmpty(UserInfo.SSID)) {
            activity2 = ActivityLogin.class;
        }
        Common.showDoubleBtnDialog(context, context.getResources().getString(R.string.VERSION_MESSAGE), "立即更新", "暂不更新", new mCustomDialogCallBack() {

            //更新
            public void onSubmit(Dialog d) {
                //下载的是否有wifi网络判断
                if (Common.isWifi(TLApplication.currentActivity)) {
                    Intent intent = new Intent();
                    intent.setClass(context, NotificationUpdateActivity.class);
                    context.startActivity(intent);
                    TLApplication.setDownLoad(true);
                } else {
                    showNetCheckDialog(context, activity2);
                }

            }

            @Override
            public void onCancle() {
            }
        });
    }

    //wifi网络判断-弹框
    private static void showNetCheckDialog(final Activity context, final Class activity) {
        // Continue starts the update screen and sets the download flag. Cancel goes back through
        // ActivityBase.goback.
        Common.showDoubleBtnDialog(context, "已检测到您目前不是WiFi网络，可能会产生高额费用。", "继续更新", "取消", new mCustomDialogCallBack() {

            @Override
            public void onSubmit(Dialog d) {
                Intent intent = new Intent(context, NotificationUpdateActivity.class);
                context.startActivity(intent);
                TLApplication.setDownLoad(true);
            }

            @Override
            public void onCancle() {
                ((ActivityBase) context).goback();
            }
        });
    }

    /**
     * 发送请求之前网络异常，返回上一界面
     *
     * @param message
     * @param context
     */
    public static void goback4NetCheck(String message, final Activity context) {
        // A blank message falls back to "commVersion". Confirming finishes context and shows the
        // shared bottom radio group again.
        if (StringUtil.isBlank(message)) {
            message = Common.getDict("commVersion");

        }

        Common.showOneBtnDialog(context, message,
                new onSubmitClickListener() {

                    @Override
                    public void onSubmitClick() {
                        context.finish();//直接finish activity
                        AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 返回上一界面,仅供最新版本适用(请求之前校验)
     *
     * @param activity
     * @param context
     */
    public static void goback4UpdateNetCheck(final Activity context, final Class<?> activity) {
        // Network-check variant: declining here, or cancelling in the follow-up dialog, finishes
        // context and makes AbsActivityGroup.radioGroup visible instead of calling goback.
        Common.showDoubleBtnDialog(context, context.getResources().getString(R.string.VERSION_MESSAGE), "立即更新", "暂不更新", new mCustomDialogCallBack() {

            //更新
            public void onSubmit(Dialog d) {
                //下载的是否有wifi网络判断
                if (Common.isWifi(TLApplication.currentActivity)) {
                    Intent intent = new Intent();
                    intent.setClass(context, NotificationUpdateActivity.class);
                    context.startActivity(intent);
                    TLApplication.setDownLoad(true);
                } else {
                    showNetCheckDialogForNetCheck(context, activity);
                }
            }

            @Override
            public void onCancle() {
                context.finish();//直接finish activity
                AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Follow-up for the network-check flow. Continue starts the update and sets the download flag,
     * and cancel finishes context and shows the radio group.
     */
    private static void showNetCheckDialogForNetCheck(final Activity context, final Class activity) {
        Common.showDoubleBtnDialog(context, "已检测到您目前不是WiFi网络，可能会产生高额费用。", "继续更新", "取消", new mCustomDialogCallBack() {

            @Override
            public void onSubmit(Dialog d) {
                Intent intent = new Intent(context, NotificationUpdateActivity.class);
                context.startActivity(intent);
                TLApplication.setDownLoad(true);
            }

            @Override
            public void onCancle() {
                context.finish();//直接finish activity
                AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击确认后继续跳转
     *
     * @param message
     * @param intent
     * @param context
     */
    public static void startActivityByConfirm(String message, final Activity context, final Intent intent) {
        // The dialog has only one button, so the message must be confirmed before intent starts
        // with RESULT_CODE as its request code.
        Common.showOneBtnDialog(context, message,
                new onSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        context.startActivityForResult(intent, ViewUtil.RESULT_CODE);
                    }
                });
    }

    /**
     * 元素变色
     *
     * @param textView
     * @param text
     * @param start
     * @param end
     * @param color
     */
    public static void setTextColor(TextView textView, String text, int start, int end, int color) {

        // Colours the characters from start up to, but not including, end. For example, text
        // "余额100元" with start 2 and end 5 colours "100". Indexes outside 0..length, or end before
        // start, make setSpan throw.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 清除密码框
     *
     * @param et_pass
     * @param et_pay_pass
     * @param et_ring_pass
     * @param et_trends_pass
     */
    public static void clearPswEdit(EditText et_pass, EditText et_pay_pass, EditText et_ring_pass, EditText et_trends_pass) {
        // Null fields are skipped, so callers can pass only the fields a screen has.
        if (et_pass != null) {
            et_pass.setText("");
        }
        if (et_pay_pass != null) {
            et_pay_pass.setText("");
        }
        if (et_ring_pass != null) {
            et_ring_pass.setText("");
        }
        if (et_trends_pass != null) {
            et_trends_pass.setText("");
        }
    }

    /**
     * 可变长度清除密码
     *
     * @param editText
     */
    public static void clearPswEdit(EditText... editText) {
        // Varargs form of the same clearing; null entries are skipped.
        for (EditText temp : editText) {
            if (temp != null) {
                temp.setText("");
            }

        }
    }


    // 判断是否含有汉字、字母、数字、横线、下划线及空白以外的字符
    public static boolean isConSpeCharacters(String string) {

        // Removes every character that is CJK in U+4E00..U+9FA5, an ASCII letter, a digit, '-',
        // '_' or whitespace, in any order, because replaceAll tries the pattern again at each
        // position. Any character left over means true. For example, "ab-中 1" gives false and
        // "a@b" gives true.
        return string.replaceAll("[\u4E00-\u9FA5]*[a-z]*[A-Z]*\\d*-*_*\\s*",
                "").length() == 0 ? false : true;
    }

    /**
     * 根据手机分辨率从dip的单位 转成为 px
     */
    public static int dip2px(Context context,float dpValue) {
        // Scales by display density and adds 0.5 before truncating, which rounds positive values
        // to the nearest integer. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
        // becomes 5.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机分辨率从px的单位 转成为 dip
     */
    public static int px2dip(Context context,float pxValue) {
        // Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5 = 30.5,
        // which becomes 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 设置listview普通布局
     */
    public static void setListViewLayout(Context context,ListView lv) {
        // Replaces lv's layout params with fill-parent RelativeLayout params and zero margins, so
        // lv must sit inside a RelativeLayout. dip2px(context, 0) is always 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.bottomMargin = dip2px(context,0);
        layoutParams.leftMargin =dip2px(context,0);
        layoutParams.rightMargin = dip2px(context,0);
        layoutParams.topMargin = dip2px(context,0);
        lv.setLayoutParams(layoutParams);
    }

    /**
     * 获取短信发送
     */
    public static RequestBaseInfo requstGetTheSmsCodeService(String trxCode) {
        // Builds an SMS request from the logged-in user's mobile number, with SSID as both
        // customer id and cstNo. It sets no appKey.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "AMXIUWhhnYSvSFVHoGOD";
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = trxCode;
        rbi.map.put("mobileNo", UserInfo.customerMobile);
        rbi.map.put("cstNo", UserInfo.SSID);
        return rbi;
    }

    /**
     * 数组遍历存入list
     */
    public static ArrayList<String> getList(String[] array) {
        // Copies array in order into a new list; a null array throws NullPointerException.
        ArrayList<String> arr = new ArrayList<String>();
        for (String string : array) {
            arr.add(string);
        }
        return arr;
    }

    /**
     * 下挂账户提示框
     */
    public static void showNotice4sdtk(final Activity context, Class cls) {

        // The message comes from the "sdtkNoticeMessage" dictionary entry. Confirming opens
        // ActivityAccountAdd with the extra sdtkAdd set to "0".
        Common.showTwoBtnDialog(context, Common.getDict("sdtkNoticeMessage"), "下挂", "返回",
                new mCustomDialogCallBack() {

                    //下挂
                    public void onSubmit(Dialog d) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("sdtkAdd", "0");
                        intent1.setClass(context, ActivityAccountAdd.class);
                        context.startActivity(intent1);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
    }

    /**
     * showCreditCardAddDailog
     */
    public static void showCreditCardAddDailog(final Activity context) {
        // First cancels any dialog builder Common still holds. Confirming then opens
        // ActivityAccountAdd with the extras flag "0" and myxykAdd.
        Common.cancelDialogBuilder();
        Common.showTwoBtnDialog(context, Common.getDict("creditCardNoticeMessage"), "下挂", "返回",
                new mCustomDialogCallBack() {

                    //下挂
                    public void onSubmit(Dialog d) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("flag", "0");
                        intent1.putExtra("myxykAdd", "myxykAdd");
                        intent1.setClass(context, ActivityAccountAdd.class);
                        context.startActivity(intent1);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
    }

    /**
     * 点击确认后返回上一界面
     *
     * @param message
     * @param context
     */
    public static void startActivity4goback(String message, final ActivityBase context) {

        // Takes an ActivityBase directly, so confirming calls goback without a cast.
        Common.showOneBtnDialog(context, message,
                new onSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        context.goback();
                    }
                });
    }


    /**
     * 根据当前radio位置设置跳转intent，用于mainActivity进入logo跳首页过渡
     *
     * @param context
     * @param flagLogin true:登录回调
     * @return
     */
    public static Intent getIntent(Context context, String flagLogin) {
        // Maps the checked tab of AbsActivityGroup.radioGroup, checking children 0 to 4 in order,
        // to ActivityIndex, ActivityFinancial, ActivityMyFavorite, ActivityFinanceAssistant and
        // ActivityMore. If no tab is checked, the intent has no target class. The first five
        // children must be RadioButtons for the casts to work.
        Intent intent = new Intent();
        intent.putExtra("flagLogin", flagLogin);


        if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).isChecked()) {
            intent.setClass(context, ActivityIndex.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(1)).isChecked()) {
            intent.setClass(context, ActivityFinancial.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(2)).isChecked()) {
            intent.setClass(context, ActivityMyFavorite.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(3)).isChecked()) {
            intent.setClass(context, ActivityFinanceAssistant.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(4)).isChecked()) {
            intent.setClass(context, ActivityMore.class);
        }
        return intent;
    }

    /**
     * 根据当前radio位置设置跳转intent，用于切换
     *
     * @param context
     * @return
     */
    public static Intent getIntent(Context context) {
        // Differs from the flagLogin overload at children 1 and 2: here child 1 gives
        // ActivityMyFavorite and child 2 gives ActivityFinancial. No flagLogin extra is set.
        Intent intent = new Intent();
        if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).isChecked()) {
            intent.setClass(context, ActivityIndex.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(1)).isChecked()) {
            intent.setClass(context, ActivityMyFavorite.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(2)).isChecked()) {
            intent.setClass(context, ActivityFinancial.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(3)).isChecked()) {
            intent.setClass(context, ActivityFinanceAssistant.class);
        } else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(4)).isChecked()) {
            intent.setClass(context, ActivityMore.class);
        }
        return intent;
    }

    /**
     * 根据当前radio位置设置Class
     *
     * @return
     */
    public static Class getCls() {
        // Uses the same child order as getIntent(Context, String), but falls back to ActivityIndex
        // when no tab is checked.
        return ((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).isChecked() ? ActivityIndex.class
                : (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(1)).isChecked() ?

                ActivityFinancial.class
                : (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(2)).isChecked() ?
                ActivityMyFavorite.class

                : (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(3)).isChecked() ?
                ActivityFinanceAssistant.class
                : (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(4)).isChecked() ? ActivityMore.class

                : ActivityIndex.class))));

    }

}
