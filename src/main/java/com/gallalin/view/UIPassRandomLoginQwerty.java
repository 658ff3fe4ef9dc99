/*
 * Builds an on-screen keyboard for the password field from buttons already in the activity's
 * layout. It has three panels (letters, digits, symbols), and switch buttons choose which panel is
 * visible. Construction calls init(), which looks up every view by id, labels the key buttons from
 * fixed string tables in the same order as the id arrays, and wires shared listeners. Key buttons
 * append their own label to et_password, the delete keys trim its last character, and the three OK
 * labels hide the keyboard and may notify an onSubmitButtonListener. show() and hidden() toggle
 * the whole keyboard view and copy that state into ActivityLogin.keyboardFlag.
 */
package com.gallalin.view;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.util.Common;

public class UIPassRandomLoginQwerty {
	/**
	 * Holds the lowercase letter labels by key position; shift() always derives the displayed case
	 * from these lowercase values.
	 */
	private String[] random_character = new String[26];
	/**
	 * Letter key ids in QWERTY row order; index i here pairs with index i of the letter table in
	 * randomCharacter(), so reordering one without the other mislabels keys.
	 */
	private int[] btn_character_id = { R.id.btn_character_q, R.id.btn_character_w, R.id.btn_character_e, R.id.btn_character_r, R.id.btn_character_t, R.id.btn_character_y, R.id.btn_character_u, R.id.btn_character_i,
			R.id.btn_character_o, R.id.btn_character_p, R.id.btn_character_a, R.id.btn_character_s, R.id.btn_character_d, R.id.btn_character_f, R.id.btn_character_g, R.id.btn_character_h, R.id.btn_character_j,
			R.id.btn_character_k, R.id.btn_character_l, R.id.btn_character_z, R.id.btn_character_x, R.id.btn_character_c, R.id.btn_character_v, R.id.btn_character_b, R.id.btn_character_n, R.id.btn_character_m };
	
	private String[] random_number = new String[10];
	private final int[] btn_number_id = { R.id.btn_number_00, R.id.btn_number_01, R.id.btn_number_02, R.id.btn_number_03, R.id.btn_number_04, R.id.btn_number_05, R.id.btn_number_06, R.id.btn_number_07,
			R.id.btn_number_08, R.id.btn_number_09 };

	private String[] random_symbol = new String[32];
	/**
	 * 32 ids, covering rows of ten, ten, ten and two symbol buttons; the table in randomSymbol()
	 * must have at least this many strings, or its copy loop throws.
	 */
	private final int[] btn_symbol_id = { R.id.btn_symbol_1_01, R.id.btn_symbol_1_02, R.id.btn_symbol_1_03, R.id.btn_symbol_1_04, R.id.btn_symbol_1_05, R.id.btn_symbol_1_06, R.id.btn_symbol_1_07,
			R.id.btn_symbol_1_08, R.id.btn_symbol_1_09, R.id.btn_symbol_1_10, R.id.btn_symbol_2_01, R.id.btn_symbol_2_02, R.id.btn_symbol_2_03, R.id.btn_symbol_2_04, R.id.btn_symbol_2_05, R.id.btn_symbol_2_06,
			R.id.btn_symbol_2_07, R.id.btn_symbol_2_08, R.id.btn_symbol_2_09, R.id.btn_symbol_2_10, R.id.btn_symbol_3_01, R.id.btn_symbol_3_02, R.id.btn_symbol_3_03, R.id.btn_symbol_3_04, R.id.btn_symbol_3_05,
			R.id.btn_symbol_3_06, R.id.btn_symbol_3_07, R.id.btn_symbol_3_08, R.id.btn_symbol_3_09, R.id.btn_symbol_3_10, R.id.btn_symbol_4_01, R.id.btn_symbol_4_02 };

	private Button btn_character_number;
	private Button btn_number_character;
	private Button btn_login_goBack;
	/**
	 * Starts false, so letters first show lowercase; only the shift key flips it, and show() does
	 * not reset it.
	 */
	private boolean isUppercase = false;
	private RelativeLayout btn_shift;
	private Button[] btn_character;
	private Button[] btn_numbers;
	private Button[] btn_symbol;
	private Activity activity;
	private Button btn_number_symbol;
	private Button btn_symbol_character;
	private Button btn_symbol_number;
	private RelativeLayout btn_number_delete;
	private RelativeLayout btn_character_delete;
	private RelativeLayout btn_symbol_delete;
	private EditText et_password;
	private EditText et_account;

	private View view_number;
	private View view_character;
	private View view_symbol;
	private View keyboard;
	private TextView tv_ok01;
	private TextView tv_ok02;
	private TextView tv_ok03;
	private String fromActivity;
	private String flagLogin;
	/**
	 * Chooses what the OK labels do: false makes them call mOnSubmitButtonListener after hiding,
	 * true makes them only hide the keyboard.
	 */
	private boolean needRequestLogin = true;

	/**
	 * Sets needRequestLogin to false, so an OK tap reaches the registered submit listener; the
	 * last String argument is not stored.
	 */
	public UIPassRandomLoginQwerty(Activity context, EditText et_password, View keyboardLayout, String keyboard) {
		this.activity = context;
		this.et_password = et_password;

		this.keyboard = keyboardLayout;
		needRequestLogin = false;
		init();
	}

	/**
	 * Keeps the account field, flag and origin values, and sets needRequestLogin to true, under
	 * which an OK tap only hides the keyboard.
	 */
	public UIPassRandomLoginQwerty(Activity context, String flagLogin, EditText et_account, EditText et_password, String fromActivity, View keyboard) {
		this.activity = context;
		this.flagLogin = flagLogin;
		this.et_account = et_account;
		this.et_password = et_password;
		this.fromActivity = fromActivity;
		this.keyboard = keyboard;
		needRequestLogin = true;
		init();
	}

	/**
	 * Must run after the activity's content view contains all these ids, since each findViewById
	 * result is used without a null check. The OK handlers read btnLoginOnClickListener, which is
	 * already assigned because field initializers run before the constructor body calls init().
	 */
	public void init() {

		view_character = activity.findViewById(R.id.view_character);
		view_number = activity.findViewById(R.id.view_number);
		view_symbol = activity.findViewById(R.id.view_symbol);

		tv_ok01 = (TextView) activity.findViewById(R.id.tv_ok01);
		tv_ok02 = (TextView) activity.findViewById(R.id.tv_ok02);
		tv_ok03 = (TextView) activity.findViewById(R.id.tv_ok03);

		tv_ok01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnLoginOnClickListener.onClick(v);
			}
		});

		tv_ok02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnLoginOnClickListener.onClick(v);
			}
		});

		tv_ok03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnLoginOnClickListener.onClick(v);
			}
		});

		// Each panel init also sets btnOnClickListener or btnDeleteOnClickListener on its keys;
		// both are field initializers, so they are non-null by this point.
		initNumber();
		initCharacter();
		initSymbol();
	}

	public void initNumber() {
		btn_numbers = new Button[btn_number_id.length];
		for (int i = 0; i < btn_number_id.length; i++) {
			btn_numbers[i] = (Button) activity.findViewById(btn_number_id[i]);
		}

		randomNumber();

		// 0-9 숫자
		btn_number_delete = (RelativeLayout) activity.findViewById(R.id.btn_number_delete);
		btn_number_delete.setOnClickListener(btnDeleteOnClickListener);
		btn_number_character = (Button) activity.findViewById(R.id.btn_number_character);

		btn_number_character.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				view_number.setVisibility(View.GONE);
				view_character.setVisibility(View.VISIBLE);
			}
		});
		btn_number_symbol = (Button) activity.findViewById(R.id.btn_number_symbol);
		btn_number_symbol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				view_number.setVisibility(View.GONE);
				view_symbol.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Copies the digits 0 to 9 into random_number in fixed order and uses each one as the matching
	 * button's label, so btn_number_00 shows 0; that label is what btnOnClickListener later
	 * appends.
	 */
	public void randomNumber() {
		String[] number = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		int number_length = btn_numbers.length;

		// 수집
		for (int i = 0; i < number_length; i++) {
			random_number[i] = number[i];
		}

		// 위치
		for (int i = 0; i < number_length; i++) {
			btn_numbers[i].setText(random_number[i]);
			btn_numbers[i].setOnClickListener(btnOnClickListener);
		}

	}

	public void initCharacter() {
		btn_character = new Button[btn_character_id.length];

		for (int i = 0; i < btn_character_id.length; i++) {
			btn_character[i] = (Button) activity.findViewById(btn_character_id[i]);
		}
		randomCharacter();

		btn_shift = (RelativeLayout) activity.findViewById(R.id.btn_shift);
		btn_shift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				isUppercase = !isUppercase;
				shift();
			}

		});

		btn_character_delete = (RelativeLayout) activity.findViewById(R.id.btn_character_delete);
		btn_character_delete.setOnClickListener(btnDeleteOnClickListener);

		btn_character_number = (Button) activity.findViewById(R.id.btn_character_number);
		btn_character_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				view_character.setVisibility(View.GONE);
				view_number.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Uses the same scheme for letters: index 0 (btn_character_q) gets "q" and index 10
	 * (btn_character_a) gets "a". Calling it again resets the labels to lowercase even while
	 * isUppercase is true.
	 */
	public void randomCharacter() {
		String[] character = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };
		int character_length = btn_character.length;

		// 수집
		for (int i = 0; i < character_length; i++) {
			random_character[i] = character[i];
		}

		// 위치
		for (int i = 0; i < character_length; i++) {
			btn_character[i].setText(random_character[i]);
			btn_character[i].setOnClickListener(btnOnClickListener);
		}
	}

	private void initSymbol() {
		btn_symbol = new Button[btn_symbol_id.length];

		for (int i = 0; i < btn_symbol_id.length; i++) {
			btn_symbol[i] = (Button) activity.findViewById(btn_symbol_id[i]);
		}
		randomSymbol();
		// symbol
		btn_symbol_delete = (RelativeLayout) activity.findViewById(R.id.btn_symbol_delete);
		btn_symbol_delete.setOnClickListener(btnDeleteOnClickListener);

		btn_symbol_character = (Button) activity.findViewById(R.id.btn_symbol_character);
		btn_symbol_character.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				view_symbol.setVisibility(View.GONE);
				view_character.setVisibility(View.VISIBLE);
			}
		});

		btn_symbol_number = (Button) activity.findViewById(R.id.btn_symbol_number);
		btn_symbol_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.Vibrator(activity, 50);
				// Hides the letter panel as well, so the digits panel ends up the only one shown,
				// whichever panel was open.
				view_character.setVisibility(View.GONE);
				view_symbol.setVisibility(View.GONE);
				view_number.setVisibility(View.VISIBLE);
			}
		});
	}

	private void randomSymbol() {
		String[] symbol = { "~", "`", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "-", "+", "=", "{", "}", "[", "]", "|", "\\", ":", ";", "\"", "'", "<", ",", ">", ".", "?", "/" };
		int symbol_length = btn_symbol.length;

		// 수집
		for (int i = 0; i < symbol_length; i++) {
			random_symbol[i] = symbol[i];
		}

		// 위치
		for (int i = 0; i < symbol_length; i++) {
			btn_symbol[i].setText(random_symbol[i]);
			btn_symbol[i].setOnClickListener(btnOnClickListener);
		}
	}

	/**
	 * Rebuilds every letter label from the lowercase table, so toggling twice takes "q" to "Q" and
	 * back to "q". Because keys append their own label, the case shown is the case typed.
	 */
	public void shift() {

		for (int j = 0; j < btn_character.length; j++) {
			if (isUppercase) {
				btn_character[j].setText(random_character[j].toUpperCase());
			} else {
				btn_character[j].setText(random_character[j]);
			}

		}

	}

	/**
	 * Always opens on the letter panel, whatever panel was last visible, and sets the shared
	 * ActivityLogin flag before showing.
	 */
	public void show() {
		ActivityLogin.keyboardFlag = true;
		view_character.setVisibility(View.VISIBLE);
		view_symbol.setVisibility(View.GONE);
		view_number.setVisibility(View.GONE);
		keyboard.setVisibility(View.VISIBLE);
	}

	public void hidden() {
		ActivityLogin.keyboardFlag = false;
		keyboard.setVisibility(View.GONE);
	}

	/**
	 * Uses isShown(), which is true only when the keyboard and every ancestor are visible, so the
	 * result can differ from the visibility set in show().
	 */
	public boolean isVisible() {
		return keyboard.isShown();
	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.Vibrator(activity, 50);
			Button button = (Button) v;
			// Appends the label exactly as displayed, including the uppercase form after shift.
			et_password.append(button.getText());
		}
	};

	/**
	 * 입력값 지우기
	 */
	private View.OnClickListener btnDeleteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.Vibrator(activity, 50);
			Editable str = et_password.getText();
			// On an empty field nothing happens. For "abc", length 3 gives delete(2, 3), which
			// leaves "ab".
			int start = str.length();

			if (start >= 1) {
				str.delete(start - 1, start);
				String strData = str.toString();
				// Writes the trimmed text back and refocuses the field, then moves the cursor to
				// the end; a failure while placing the cursor is printed and does not undo the
				// deletion.
				et_password.setText(strData);
				et_password.requestFocus();
				
				try{
					et_password.setSelection(et_password.getText().length());
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		}
	};

	private View.OnClickListener btnLoginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Common.Vibrator(activity, 50);

			// Hides the keyboard before any submit callback runs; with needRequestLogin true,
			// nothing else happens here.
			hidden();
			if (!needRequestLogin) {
				if (mOnSubmitButtonListener != null) {
					mOnSubmitButtonListener.submitButtonListenrt();
				}
			}
		}

	};

	/**
	 * Null until setOnSubmitButtonListener is called; while it is null, OK taps only hide the
	 * keyboard.
	 */
	public onSubmitButtonListener mOnSubmitButtonListener;

	public interface onSubmitButtonListener {
		public void submitButtonListenrt();
	}

	public void setOnSubmitButtonListener(onSubmitButtonListener listener) {
		this.mOnSubmitButtonListener = listener;
	}
}
