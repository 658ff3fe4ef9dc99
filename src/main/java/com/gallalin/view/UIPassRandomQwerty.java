/*
 * Drives an on-screen password keyboard built from three panels in the activity's layout: digits,
 * lowercase letters with a shift key, and symbols, each with its own delete, panel-switch and
 * submit button. A constructor stores the activity, password field and keyboard container, looks
 * up the three submit buttons, then calls init, which finds the panels and wires each one in turn.
 * Every character key shares one listener that appends the key's current label to the password
 * field, and every delete key shares one that trims the last character. show and hidden toggle the
 * container and mirror its state in ActivityLogin.keyboardFlag, and the submit buttons hide it
 * and, in submit mode, notify the registered onSubmitButtonListener.
 */
package com.gallalin.view;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.util.Common;

// 虚拟键盘UI布局
public class UIPassRandomQwerty {
    private View view_number;
    private Button btn_number_delete;// 数字键盘上的删除按钮
    private Button btn_number_character;// 小写英文键盘标
    private Button btn_number_symbol;// 符号键盘标签
    private Button btn_number_login;// 登陆按钮
    private Button[] btn_numbers;// 所有数字键盘键
    /**
     * Ten digit key IDs; index i receives the label random_number[i], so btn_number_00 shows "0"
     * and btn_number_09 shows "9".
     */
    private final int[] btn_number_id = {
            R.id.btn_number_00, R.id.btn_number_01, R.id.btn_number_02,
            R.id.btn_number_03, R.id.btn_number_04, R.id.btn_number_05,
            R.id.btn_number_06, R.id.btn_number_07, R.id.btn_number_08,
            R.id.btn_number_09
    };
    /**
     * Labels for the digit keys, filled by randomNumber; it needs at least btn_number_id.length
     * slots or the copy loop runs past its end.
     */
    private String[] random_number = new String[10];

    private View keyboard;

    private View view_character;
    private Button btn_character_delete;// 小写英文键盘上的删除按钮
    private Button btn_character_number;// 数字键盘标签
    private Button btn_character_symbol;// 符号键盘标签
    private Button btn_login_goBack;// 返回上一页按钮
    private Button btn_character_login;// 小写英文键盘登陆按钮
    private Button[] btn_character;// 所有小写英文键盘键

    private Button btn_shift;// 大小写切换键
    // 26个小写英文键的ID存入数组 从左上角q开始
    private int[] btn_character_id = {
            R.id.btn_character_q, R.id.btn_character_w, R.id.btn_character_e,
            R.id.btn_character_r, R.id.btn_character_t, R.id.btn_character_y,
            R.id.btn_character_u, R.id.btn_character_i, R.id.btn_character_o,
            R.id.btn_character_p, R.id.btn_character_a, R.id.btn_character_s,
            R.id.btn_character_d, R.id.btn_character_f, R.id.btn_character_g,
            R.id.btn_character_h, R.id.btn_character_j, R.id.btn_character_k,
            R.id.btn_character_l, R.id.btn_character_z, R.id.btn_character_x,
            R.id.btn_character_c, R.id.btn_character_v, R.id.btn_character_b,
            R.id.btn_character_n, R.id.btn_character_m
    };
    /**
     * Flipped by the shift key and read by shift to pick the label case; since typing appends the
     * label, it also decides the case of the entered letters.
     */
    private boolean isUppercase = false; // 是否大写 true表示大写 false表示小写
    // 26个字母存入验证码数组
    private String[] random_character = new String[26];

    private View view_symbol;
    private Button btn_symbol_delete;// 符号键盘删除按钮
    private Button btn_symbol_character;// 小写英文键盘标签
    private Button btn_symbol_number;// 数字键盘标签
    private Button btn_symbol_login;// 符号键盘登陆按钮
    private Button[] btn_symbol;// 所有符号键

    // 32个符号键的ID存入数组 从左上角开始
    private final int[] btn_symbol_id = {
            R.id.btn_symbol_1_01, R.id.btn_symbol_1_02, R.id.btn_symbol_1_03,
            R.id.btn_symbol_1_04, R.id.btn_symbol_1_05, R.id.btn_symbol_1_06,
            R.id.btn_symbol_1_07, R.id.btn_symbol_1_08, R.id.btn_symbol_1_09,
            R.id.btn_symbol_1_10,

            R.id.btn_symbol_2_01, R.id.btn_symbol_2_02, R.id.btn_symbol_2_03,
            R.id.btn_symbol_2_04, R.id.btn_symbol_2_05, R.id.btn_symbol_2_06,
            R.id.btn_symbol_2_07, R.id.btn_symbol_2_08, R.id.btn_symbol_2_09,
            R.id.btn_symbol_2_10,

            R.id.btn_symbol_3_01, R.id.btn_symbol_3_02, R.id.btn_symbol_3_03,
            R.id.btn_symbol_3_04, R.id.btn_symbol_3_05, R.id.btn_symbol_3_06,
            R.id.btn_symbol_3_07, R.id.btn_symbol_3_08, R.id.btn_symbol_3_09,
            R.id.btn_symbol_3_10,

            R.id.btn_symbol_4_01, R.id.btn_symbol_4_02
    };

    /**
     * Symbol labels in the same order as btn_symbol_id, so btn_symbol_1_01 shows "~" and
     * btn_symbol_4_02, the last of the 32, shows "/".
     */
    private String[] random_symbol = new String[32];// 符号键盘
    private EditText et_account;
    private EditText et_password;

    /**
     * Selects the submit behaviour: false in the constructor that takes a submit label, where the
     * submit buttons call mOnSubmitButtonListener, and true in the login constructor, where they
     * only hide the keyboard.
     */
    private boolean needRequestLogin = true;

    private Activity activity;
    private String flagLogin;// 判断注册界面和登陆界面的标识
    private String fromActivity;// 来源界面

    /**
     * Submit-mode constructor: no account field is kept, and all three submit buttons are
     * relabelled with submit before init wires them.
     */
    public UIPassRandomQwerty(Activity activity, EditText et_password, View keyboard, String submit) {
        this.activity = activity;
        this.et_password = et_password;
        this.keyboard = keyboard;
        this.needRequestLogin = false;
        // The submit buttons are looked up here, before init, because initCharacter and initSymbol
        // attach listeners to btn_character_login and btn_symbol_login without finding them again;
        // running init first would leave those fields null when they are used.
        this.btn_number_login = (Button) activity.findViewById(R.id.btn_number_login);
        this.btn_character_login = (Button) activity.findViewById(R.id.btn_character_login);
        this.btn_symbol_login = (Button) activity.findViewById(R.id.btn_symbol_login);
        this.btn_number_login.setText(submit);
        this.btn_character_login.setText(submit);
        this.btn_symbol_login.setText(submit);
        init();
    }

    /**
     * Login-mode constructor: stores the account field, the login flag and the source screen
     * alongside the password field, and keeps the submit labels as laid out.
     */
    public UIPassRandomQwerty(final Activity activity, String flagLogin, final EditText et_account, EditText et_password, String fromActivity, final View keyboard) {
        this.activity = activity;
        this.flagLogin = flagLogin;
        this.et_account = et_account;
        this.et_password = et_password;
        this.fromActivity = fromActivity;
        this.keyboard = keyboard;
        this.needRequestLogin = true;
        this.btn_number_login = (Button) activity.findViewById(R.id.btn_number_login);
        this.btn_character_login = (Button) activity.findViewById(R.id.btn_character_login);
        this.btn_symbol_login = (Button) activity.findViewById(R.id.btn_symbol_login);

        init();
    }

    /**
     * The three panel fields must be set here because the panel-switch listeners wired below and
     * show read them.
     */
    public void init() {
        view_character = activity.findViewById(R.id.view_character);
        view_number = activity.findViewById(R.id.view_number);
        view_symbol = activity.findViewById(R.id.view_symbol);

        initNumber();
        initCharacter();
        initSymbol();
    }

    /**
     * Finds the ten digit buttons first, since randomNumber labels them through btn_numbers, then
     * wires delete, the two panel switches and submit.
     */
    public void initNumber() {
        btn_numbers = new Button[btn_number_id.length];
        // find数字键盘所有按钮控件
        for (int i = 0; i < btn_number_id.length; i++) {
            btn_numbers[i] = (Button) activity.findViewById(btn_number_id[i]);
        }
        randomNumber();

        // find数字键盘下的删除按钮，并设置点击事件
        btn_number_delete = (Button) activity.findViewById(R.id.btn_number_delete);
        btn_number_delete.setOnClickListener(btnDeleteOnClickListener);

        // find数字键盘下的小写字母键盘标签，并添加点击事件
        btn_number_character = (Button) activity.findViewById(R.id.btn_number_character);
        // Each switch hides its own panel and shows the target, so starting from show, exactly one
        // panel stays visible while the container is shown.
        btn_number_character.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_number.setVisibility(View.GONE);
                view_character.setVisibility(View.VISIBLE);
            }
        });

        // find数字键盘下的符号键盘标签，并添加点击事件
        btn_number_symbol = (Button) activity.findViewById(R.id.btn_number_symbol);
        btn_number_symbol.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_number.setVisibility(View.GONE);
                view_symbol.setVisibility(View.VISIBLE);
            }
        });

        // Looks up again the button the constructor already found before attaching the shared
        // submit listener.
        btn_number_login = (Button) activity.findViewById(R.id.btn_number_login);
        btn_number_login.setOnClickListener(btnLoginOnClickListener);
    }

    /**
     * Copies the fixed digits 0 to 9 in order into random_number and sets each as a key label with
     * the shared key listener; the loop bound is btn_numbers.length, so the source list must have
     * at least that many entries.
     */
    public void randomNumber() {
        // 定义验证码源字符串数组
        String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
        };

        int number_length = btn_numbers.length;
        for (int i = 0; i < number_length; i++) {
            random_number[i] = number[i];
        }// 将定义的数字键盘源数组 存放到数字验证码数组中

        // 将数字验证码数组的数值显示到数字键盘按钮，并设置点击事件
        for (int i = 0; i < number_length; i++) {
            btn_numbers[i].setText(random_number[i]);
            btn_numbers[i].setOnClickListener(btnOnClickListener);
        }
    }

    // 初始化小写英文键盘
    @SuppressWarnings("null")
    public void initCharacter() {

        btn_character = new Button[btn_character_id.length];

        // find小写英文键盘所有按钮控件
        for (int i = 0; i < btn_character_id.length; i++) {
            btn_character[i] = (Button) activity.findViewById(btn_character_id[i]);
        }

        // 初始化字母数组并显示到26个英文按键
        randomCharacter();

        // find小写英文键盘右下角大小写按钮控件，并添加点击事件
        btn_shift = (Button) activity.findViewById(R.id.btn_shift);
        // Toggles the flag before calling shift, so the first press turns the labels to uppercase
        // and the second press turns them back to lowercase.
        btn_shift.setOnClickListener(new OnClickListener() {
            // 点击小写切换大写事件
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                isUppercase = !isUppercase;
                shift();
            }
        });

        // find小写英文键盘右下角的删除按钮控件，并添加点击事件
        btn_character_delete = (Button) activity.findViewById(R.id.btn_character_delete);
        btn_character_delete.setOnClickListener(btnDeleteOnClickListener);

        // find小写英文键盘下的数字键盘标签，并添加点击事件
        btn_character_number = (Button) activity.findViewById(R.id.btn_character_number);
        btn_character_number.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_character.setVisibility(View.GONE);
                view_number.setVisibility(View.VISIBLE);
            }
        });

        // find小写英文键盘下的符号键盘标签，并添加点击事件
        btn_character_symbol = (Button) activity.findViewById(R.id.btn_character_symbol);
        btn_character_symbol.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_character.setVisibility(View.GONE);
                view_symbol.setVisibility(View.VISIBLE);
            }
        });

        // btn_character_login comes from the constructor, not from a lookup in this method.
        btn_character_login.setOnClickListener(btnLoginOnClickListener);
    }

    /**
     * Same scheme as randomNumber for the 26 letters in keyboard row order (q to p, a to l, then z
     * to m), so index 10 is a and index 19 is z; random_character keeps the lowercase form that
     * shift converts from.
     */
    public void randomCharacter() {
        // 定义验证码源字符串数组
        String[] character = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
                "a", "s", "d", "f", "g", "h", "j", "k", "l", "z",
                "x", "c", "v", "b", "n", "m"
        };

        int character_length = btn_character.length;
        for (int i = 0; i < character_length; i++) {
            random_character[i] = character[i];
        }// 将定义的小写英字母文键盘源数组 存放到小写英文验证码数组中

        // 将小写英文验证码数组的数值显示到小写英文键盘按钮，并设置点击事件
        for (int i = 0; i < character_length; i++) {
            btn_character[i].setText(random_character[i]);
            btn_character[i].setOnClickListener(btnOnClickListener);
        }
    }

    /**
     * Finds the 32 symbol keys and labels them, then wires delete, the switches back to letters
     * and digits, and the submit button found by the constructor.
     */
    private void initSymbol() {
        btn_symbol = new Button[btn_symbol_id.length];

        // find符号键盘所有按钮控件
        for (int i = 0; i < btn_symbol_id.length; i++) {
            btn_symbol[i] = (Button) activity.findViewById(btn_symbol_id[i]);
        }

        // 符号数组数值显示到32个符号按键
        randomSymbol();

        // find符号键盘删除按钮控件，并添加点击事件
        btn_symbol_delete = (Button) activity.findViewById(R.id.btn_symbol_delete);
        btn_symbol_delete.setOnClickListener(btnDeleteOnClickListener);

        // find符号键盘下的小写字母键盘标签，并添加点击事件
        btn_symbol_character = (Button) activity.findViewById(R.id.btn_symbol_character);
        btn_symbol_character.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_symbol.setVisibility(View.GONE);
                view_character.setVisibility(View.VISIBLE);
            }
        });

        // find符号键盘下的数字键盘标签，并添加点击事件
        btn_symbol_number = (Button) activity.findViewById(R.id.btn_symbol_number);
        btn_symbol_number.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Common.Vibrator(activity, 100);
                view_symbol.setVisibility(View.GONE);
                view_number.setVisibility(View.VISIBLE);
            }
        });

        btn_symbol_login.setOnClickListener(btnLoginOnClickListener);
    }

    /**
     * Copies the 32 symbols in order onto the keys; the backslash and double-quote entries are
     * escaped Java literals, each one character long.
     */
    private void randomSymbol() {
        // 定义验证码源字符串数组
        String[] symbol = {"~", "`", "!", "@", "#", "$", "%", "^", "&", "*",
                "(", ")", "_", "-", "+", "=", "{", "}", "[", "]",
                "|", "\\", ":", ";", "\"", "'", "<", ",", ">", ".",
                "?", "/"
        };

        // 符号验证码数组 赋值
        int symbol_length = btn_symbol.length;
        for (int i = 0; i < symbol_length; i++) {
            random_symbol[i] = symbol[i];
        }// 将定义的符号键盘源数组 存放到符号验证码数组中

        // 将数组显示到对应的按钮上
        for (int i = 0; i < symbol_length; i++) {
            btn_symbol[i].setText(random_symbol[i]);
            btn_symbol[i].setOnClickListener(btnOnClickListener);
        }
    }

    /**
     * Relabels all 26 letter keys from random_character and applies toUpperCase only when
     * isUppercase is set; lowercase comes back from the stored source, not by converting the
     * uppercase label.
     */
    public void shift() {
        for (int j = 0; j < btn_character.length; j++) {
            if (isUppercase) {
                // 切换大写
                btn_character[j].setText(random_character[j].toUpperCase());
            } else {
                // 切换小写
                btn_character[j].setText(random_character[j]);
            }
        }
    }

    /**
     * Shared by all 68 character keys (10 digits, 26 letters, 32 symbols): it appends the pressed
     * button's text, so whatever the key currently shows, shifted case included, is what gets
     * typed.
     */
    private OnClickListener btnOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            Common.Vibrator(activity, 100);
            Button btn_key = (Button) v;
            et_password.append(btn_key.getText());
        }
    };

    // 大小写、数字、符号删除键删除最后一位密码设置点击事件
    private OnClickListener btnDeleteOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            Common.Vibrator(activity, 100);
            // Editable.delete edits the field's text in place; for "ab1" (length 3), delete(2, 3)
            // leaves "ab". An empty field skips everything.
            Editable edit = et_password.getText();
            int i = edit.length();
            if (i >= 1) {
                Editable str = edit.delete(i - 1, i);
                // setText replaces the content and resets the cursor, so focus is requested and
                // the selection is moved back to the end of the shortened text.
                et_password.setText(str.toString());
                et_password.requestFocus();
                try {
                    et_password.setSelection(et_password.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // login登陆按钮设置点击事件
    private OnClickListener btnLoginOnClickListener = new OnClickListener() {

        // Always hides the keyboard first; only in submit mode does it then call the registered
        // listener, if one is set.
        public void onClick(View arg0) {
            Common.Vibrator(activity, 100);
            hidden();
            if (!needRequestLogin) {
                if (mOnSubmitButtonListener != null) {
                    mOnSubmitButtonListener.submitButtonListenrt();
                }
                return;
            }
        }
    };

    /**
     * Null until setOnSubmitButtonListener is called; the submit click checks for null, so a
     * submit with no listener only hides the keyboard.
     */
    public onSubmitButtonListener mOnSubmitButtonListener;

    public void setOnSubmitButtonListener(onSubmitButtonListener l) {
        mOnSubmitButtonListener = l;
    }

    public interface onSubmitButtonListener {
        void submitButtonListenrt();
    }

    /**
     * Always reopens on the digit panel, whichever panel was last open, and records the visible
     * state in the static ActivityLogin.keyboardFlag, which hidden clears.
     */
    public void show() {
        ActivityLogin.keyboardFlag = true;
        view_character.setVisibility(View.GONE);
        view_symbol.setVisibility(View.GONE);
        view_number.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the outer container; the panels keep their own visibility until show resets them.
     */
    public void hidden() {
        ActivityLogin.keyboardFlag = false;
        keyboard.setVisibility(View.GONE);
    }


    /**
     * View.isShown is true only if the container and all its ancestors are visible, so this can
     * return false while the container itself is VISIBLE.
     */
    public boolean isVisible() {
        if (keyboard.isShown()) {
            return true;
        } else {
            return false;
        }
    }
}// class UIPassRandom...
