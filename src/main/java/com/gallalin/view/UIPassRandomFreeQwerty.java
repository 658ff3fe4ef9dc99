/*
 * Drives an on-screen keyboard embedded in a caller-supplied layout, with three panes (digits,
 * letters with a case toggle, and symbols), one shown at a time. Construction labels the login
 * buttons, then init() finds the three panes and wires each pane's keys, delete key and switch
 * buttons. Every character key appends its own label to one of up to three EditTexts, chosen by
 * the shared Constants.PASSWORD_TYPE value, and every delete key removes the last character of
 * that same field. show() always opens on the digit pane, and either login key hides the keyboard
 * before calling the registered submit listener. Visibility is mirrored in
 * ActivityLogin.keyboardFlag.
 */
package com.gallalin.view;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.util.Common;

public class UIPassRandomFreeQwerty {

	/**
	 * Callback run after a login key hides the keyboard; register it with
	 * setOnSubmitButtonListener.
	 */
	public interface onSubmitButtonListener {
		public void submitButtonListenrt();
	}

	// 登入按鈕
	private Button btn_character_login;
	private Button btn_symbol_login;

	// 英文鍵盤按鍵文字
	private String[] random_character = new String[26];
	/**
	 * Letter keys in btn_character_id order; key j is labelled from random_character[j], and the
	 * loops run to btn_character.length, so the id list and the 26-slot array must stay the same
	 * length.
	 */
	private Button[] btn_character;
	// 對應英文鍵盤的ID
	private int[] btn_character_id = { R.id.btn_character_q, R.id.btn_character_w, R.id.btn_character_e, R.id.btn_character_r,
			R.id.btn_character_t, R.id.btn_character_y, R.id.btn_character_u, R.id.btn_character_i, R.id.btn_character_o, R.id.btn_character_p,
			R.id.btn_character_a, R.id.btn_character_s, R.id.btn_character_d, R.id.btn_character_f, R.id.btn_character_g, R.id.btn_character_h,
			R.id.btn_character_j, R.id.btn_character_k, R.id.btn_character_l, R.id.btn_character_z, R.id.btn_character_x, R.id.btn_character_c,
			R.id.btn_character_v, R.id.btn_character_b, R.id.btn_character_n, R.id.btn_character_m, };
	// 選取大小寫
	private RelativeLayout btn_shift;
	/**
	 * Case flag read by shift(); it starts false, matching the lowercase labels set by
	 * randomCharacter.
	 */
	private boolean isUppercase = false;

	// 刪除功能鍵
	private RelativeLayout btn_character_delete;
	// 切換數字英文鍵盤
	private Button btn_character_number;
	// 切符號鍵盤
	private Button btn_character_symbol;

	// 數字鍵盤按鍵文字
	private String[] random_number = new String[10];
	/**
	 * Digit keys in btn_number_id order, labelled from the 10-slot random_number.
	 */
	private Button[] btn_numbers;
	// 對應數字鍵盤ID
	private final int[] btn_number_id = { R.id.btn_number_00, R.id.btn_number_01, R.id.btn_number_02, R.id.btn_number_03, R.id.btn_number_04,
			R.id.btn_number_05, R.id.btn_number_06, R.id.btn_number_07, R.id.btn_number_08, R.id.btn_number_09 };

	// 數字鍵盤刪除鍵
	private RelativeLayout btn_number_delete;
	// 切英文鍵盤
	private Button btn_number_character;
	// 切符號鍵盤
	private Button btn_number_symbol;

	// 切數字鍵盤
	private Button btn_symbol_number;
	// 切英文字母鍵盤
	private Button btn_symbol_character;
	// 符號鍵盤按鍵文字
	private String[] random_symbol = new String[32];
	/**
	 * Symbol keys in btn_symbol_id order; the 32 ids line up one-to-one with the 32 labels in
	 * randomSymbol and with the slots of random_symbol.
	 */
	private Button[] btn_symbol;
	// 對應符號鍵盤ID
	private final int[] btn_symbol_id = { R.id.btn_symbol_1_01, R.id.btn_symbol_1_02, R.id.btn_symbol_1_03, R.id.btn_symbol_1_04,
			R.id.btn_symbol_1_05, R.id.btn_symbol_1_06, R.id.btn_symbol_1_07, R.id.btn_symbol_1_08, R.id.btn_symbol_1_09, R.id.btn_symbol_1_10,
			R.id.btn_symbol_2_01, R.id.btn_symbol_2_02, R.id.btn_symbol_2_03, R.id.btn_symbol_2_04, R.id.btn_symbol_2_05, R.id.btn_symbol_2_06,
			R.id.btn_symbol_2_07, R.id.btn_symbol_2_08, R.id.btn_symbol_2_09, R.id.btn_symbol_2_10, R.id.btn_symbol_3_01, R.id.btn_symbol_3_02,
			R.id.btn_symbol_3_03, R.id.btn_symbol_3_04, R.id.btn_symbol_3_05, R.id.btn_symbol_3_06, R.id.btn_symbol_3_07, R.id.btn_symbol_3_08,
			R.id.btn_symbol_3_09, R.id.btn_symbol_3_10, R.id.btn_symbol_4_01, R.id.btn_symbol_4_02 };
	// 符號鍵盤刪除鍵
	private Button btn_symbol_delete;

	// 數字鍵盤div
	private View view_number;
	// 英文鍵盤div
	private View view_character;
	// 符號鍵盤div
	private View view_symbol;

	// 輸入密碼的EditText
	private EditText et_password;
	/**
	 * Second and third target fields, set only by the six-argument constructor; they receive input
	 * when PASSWORD_TYPE is "1" or "2".
	 */
	private EditText et_password2;
	private EditText et_password3;
	// 隨機自由鍵盤View
	private View mView;

	// Context
	private Context mContext;

	/**
	 * Null until setOnSubmitButtonListener is called; while it is null, the login handler skips
	 * the callback.
	 */
	public onSubmitButtonListener mOnSubmitButtonListener;

	/**
	 * Single-field form: forces PASSWORD_TYPE to "0" so every key writes into et_password. The
	 * login buttons are looked up before init() because initCharacter and initSymbol attach the
	 * login handler to them.
	 */
	public UIPassRandomFreeQwerty(Context context, EditText et_password, View qwertyView, String loginButtonString) {
		this.mView = qwertyView;
		this.mContext = context;
		this.et_password = et_password;
		Constants.PASSWORD_TYPE = "0";
		btn_character_login = (Button) mView.findViewById(R.id.btn_character_login);
		btn_symbol_login = (Button) mView.findViewById(R.id.btn_symbol_login);
		btn_character_login.setText(loginButtonString);
		btn_symbol_login.setText(loginButtonString);
		init();
	}

	/**
	 * Three-field form: it leaves PASSWORD_TYPE untouched, so the caller's setting decides which
	 * field receives input.
	 */
	public UIPassRandomFreeQwerty(Context context, EditText et_password1, EditText et_password2, EditText et_password3, View qwertyView,
			String loginButtonString) {
		this.mView = qwertyView;
		this.mContext = context;
		this.et_password = et_password1;
		this.et_password2 = et_password2;
		this.et_password3 = et_password3;
		btn_character_login = (Button) mView.findViewById(R.id.btn_character_login);
		btn_symbol_login = (Button) mView.findViewById(R.id.btn_symbol_login);
		btn_character_login.setText(loginButtonString);
		btn_symbol_login.setText(loginButtonString);
		init();
	}

	/**
	 * The panes are looked up first because the switch-button handlers wired in the init methods
	 * toggle these views.
	 */
	public void init() {
		// 給英文鍵盤div
		view_character = (View) mView.findViewById(R.id.view_character);

		// 給數字鍵盤div
		view_number = (View) mView.findViewById(R.id.view_number);

		// 給符號鍵盤div
		view_symbol = (View) mView.findViewById(R.id.view_symbol);

		// 初始化數字鍵盤
		initNumber();

		// 初始化英文鍵盤
		initCharacter();

		// 初始化符號鍵盤
		initSymbol();

	}

	/**
	 * Shared by every character key. The appended text is the button's current label, so after
	 * shift() uppercase letters are typed. A PASSWORD_TYPE other than "0", "1" or "2" makes the
	 * tap only vibrate.
	 */
	private OnClickListener btnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Common.Vibrator(mContext, 50);

			Button btn = (Button) v;
			if ("0".equals(Constants.PASSWORD_TYPE)) {
				et_password.append(btn.getText());
			} else if ("1".equals(Constants.PASSWORD_TYPE)) {
				et_password2.append(btn.getText());
			} else if ("2".equals(Constants.PASSWORD_TYPE)) {
				et_password3.append(btn.getText());
			}
		}
	};

	/**
	 * Shared by all three delete keys; it targets the same field the character keys would write
	 * to.
	 */
	private OnClickListener btnDeleteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Common.Vibrator(mContext, 50);
			if ("0".equals(Constants.PASSWORD_TYPE)) {
				deleteEdt(et_password);
			} else if ("1".equals(Constants.PASSWORD_TYPE)) {
				deleteEdt(et_password2);
			} else if ("2".equals(Constants.PASSWORD_TYPE)) {
				deleteEdt(et_password3);
			}
		}
	};

	/**
	 * Used by both login keys: the keyboard is hidden before the submit callback runs.
	 */
	private OnClickListener btnLoginOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// hide keyboard
			Common.Vibrator(mContext, 50);

			hidden();

			if (mOnSubmitButtonListener != null) {
				mOnSubmitButtonListener.submitButtonListenrt();
			}
		}
	};

	/**
	 * 初始化數字鍵盤
	 */
	public void initNumber() {
		// 初始化數字鍵盤button
		btn_numbers = new Button[btn_number_id.length];
		// Each id must resolve to a Button inside mView; randomNumber labels these buttons right
		// after.
		for (int j = 0; j < btn_number_id.length; j++) {
			btn_numbers[j] = (Button) mView.findViewById(btn_number_id[j]);
		}
		// 設定數字鍵盤button內容
		randomNumber();

		// 刪除數字鍵盤
		btn_number_delete = (RelativeLayout) mView.findViewById(R.id.btn_number_delete);
		btn_number_delete.setOnClickListener(btnDeleteOnClickListener);

		// 切換英文鍵盤
		btn_number_character = (Button) mView.findViewById(R.id.btn_number_character);
		btn_number_character.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				// Each switch button hides its own pane and reveals the target pane.
				view_number.setVisibility(View.GONE);
				view_character.setVisibility(View.VISIBLE);
			}
		});

		// 切符號鍵盤
		btn_number_symbol = (Button) mView.findViewById(R.id.btn_number_symbol);
		btn_number_symbol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				view_number.setVisibility(View.GONE);
				view_symbol.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 設定數字鍵盤
	 */
	public void randomNumber() {
		// Labels are copied in fixed order 0 to 9; no shuffling happens here.
		String[] number = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

		int number_length = btn_numbers.length;
		// Indexes run to btn_numbers.length, so number and random_number need at least that many
		// entries.
		for (int i = 0; i < number_length; i++) {

			random_number[i] = number[i];
		}
		for (int i = 0; i < number_length; i++) {
			btn_numbers[i].setText(random_number[i]);
			btn_numbers[i].setOnClickListener(btnOnClickListener);
		}
	}

	/**
	 * 初始化英文鍵盤
	 */
	public void initCharacter() {
		btn_character = new Button[btn_character_id.length];
		for (int j = 0; j < btn_character_id.length; j++) {
			btn_character[j] = (Button) mView.findViewById(btn_character_id[j]);
		}

		randomCharacter();

		btn_shift = (RelativeLayout) mView.findViewById(R.id.btn_shift);
		btn_shift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				// Flips the case flag, then relabels all letter keys from the stored lowercase
				// text.
				isUppercase = !isUppercase;
				shift();
			}
		});

		// 刪除小寫字母
		btn_character_delete = (RelativeLayout) mView.findViewById(R.id.btn_character_delete);
		btn_character_delete.setOnClickListener(btnDeleteOnClickListener);

		// 切數字鍵盤
		btn_character_number = (Button) mView.findViewById(R.id.btn_character_number);
		btn_character_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				view_character.setVisibility(View.GONE);
				view_number.setVisibility(View.VISIBLE);
			}
		});

		// 切符號鍵盤
		btn_character_symbol = (Button) mView.findViewById(R.id.btn_character_symbol);
		btn_character_symbol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				view_character.setVisibility(View.GONE);
				view_symbol.setVisibility(View.VISIBLE);
			}
		});

		// 登入
		btn_character_login.setOnClickListener(btnLoginOnClickListener);

	}

	/**
	 * 設定小寫英文字母鍵盤
	 */
	public void randomCharacter() {
		// Fixed QWERTY row order matching btn_character_id; the letters are not shuffled.
		String[] character = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c",
				"v", "b", "n", "m" };

		int character_length = btn_character.length;
		for (int i = 0; i < character_length; i++) {

			random_character[i] = character[i];
		}
		for (int i = 0; i < character_length; i++) {
			btn_character[i].setText(random_character[i]);
			btn_character[i].setOnClickListener(btnOnClickListener);
		}
	}

	/**
	 * 初始化符號鍵盤
	 */
	private void initSymbol() {
		btn_symbol = new Button[btn_symbol_id.length];
		for (int j = 0; j < btn_symbol_id.length; j++) {
			btn_symbol[j] = (Button) mView.findViewById(btn_symbol_id[j]);
		}

		randomSymbol();

		btn_symbol_delete = (Button) mView.findViewById(R.id.btn_symbol_delete);
		btn_symbol_delete.setOnClickListener(btnDeleteOnClickListener);

		// 切換英文鍵盤
		btn_symbol_character = (Button) mView.findViewById(R.id.btn_symbol_character);
		btn_symbol_character.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				view_symbol.setVisibility(View.GONE);
				view_character.setVisibility(View.VISIBLE);
			}
		});

		// 切換數字鍵盤
		btn_symbol_number = (Button) mView.findViewById(R.id.btn_symbol_number);
		btn_symbol_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(mContext, 50);
				view_symbol.setVisibility(View.GONE);
				view_number.setVisibility(View.VISIBLE);
			}
		});

		btn_symbol_login.setOnClickListener(btnLoginOnClickListener);

	}

	/**
	 * 設定符號鍵盤
	 */
	private void randomSymbol() {
		// Fixed order matching the four rows of btn_symbol_id: ten per row for three rows, then
		// two on the last.
		String[] symbol = { "~", "`", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "-", "+", "=", "{", "}", "[", "]", "|", "\\", ":",
				";", "\"", "'", "<", ",", ">", ".", "?", "/" };

		int symbol_length = btn_symbol.length;
		for (int i = 0; i < symbol_length; i++) {

			random_symbol[i] = symbol[i];
		}
		for (int i = 0; i < symbol_length; i++) {
			btn_symbol[i].setText(random_symbol[i]);
			btn_symbol[i].setOnClickListener(btnOnClickListener);
		}
	}

	/**
	 * 切換大小寫
	 */
	public void shift() {
		// Uppercase labels come from toUpperCase() of the stored lowercase text, so toggling back
		// restores them exactly; the digit and symbol panes are untouched.
		for (int j = 0; j < btn_character.length; j++) {
			if (isUppercase) {
				btn_character[j].setText(random_character[j].toUpperCase());
			} else {
				btn_character[j].setText(random_character[j]);
			}
		}
	}

	/**
	 * Acts on the field passed in, not on the field of the same name. Empty text is left alone;
	 * otherwise the last character is removed, the field is refocused and the caret moved to the
	 * end, and any exception from setSelection is printed and swallowed.
	 */
	private void deleteEdt(EditText et_password) {
		Editable text = et_password.getText();
		int st = text.length();
		if (st >= 1) {
			text = text.delete(st - 1, st);

			final String result = text.toString();
			et_password.setText(result);

			et_password.requestFocus();
			try {
				et_password.setSelection(et_password.getText().length());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 顯示鍵盤
	public void show() {
		// Always resets to the digit pane before revealing the keyboard, whichever pane was last
		// open.
		ActivityLogin.keyboardFlag = true;
		
		view_character.setVisibility(View.GONE);
		view_symbol.setVisibility(View.GONE);
		view_number.setVisibility(View.VISIBLE);
		this.mView.setVisibility(View.VISIBLE);
	}

	// 隱藏鍵盤
	public void hidden() {
		// Only the container is hidden; pane visibility is kept until the next show() resets it.
		ActivityLogin.keyboardFlag = false;
		
		this.mView.setVisibility(View.GONE);
	}

	// 判斷鍵盤是否顯示
	public boolean isVisible() {
		// isShown() is true only if mView and all its ancestors are visible, so this can return
		// false even after show().
		return this.mView.isShown();
	}

	public void setOnSubmitButtonListener(onSubmitButtonListener listener) {
		this.mOnSubmitButtonListener = listener;
	}

}
