/*
 * Shows a full-height dialog with a ten-key pad whose digits are shuffled once per instance,
 * collects a PIN in a masked field and copies it into the caller's EditText. The constructor
 * builds everything through onCreate, and show() clears the masked field before each display. Key
 * taps append digits, the clear key drops the last one, and the back key cancels without copying.
 * Submission is driven from the masking wrapper: when the entry reaches six characters, its
 * length() calls sendResult, which writes the text to fromEdit, closes the dialog and puts the
 * cursor at its end.
 */
package com.gallalin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.Random;

public class UIPassRandomDialog {
	protected Dialog dialog;
	private Activity context;
	private EditText fromEdit;
	private PasswordInputView editPassword;

	/**
	 * Candidate digits consumed by the shuffle in initButtonNum; after it runs the array is left
	 * rearranged rather than restored.
	 */
	int[] seed = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * Shared across all instances; the auto-submit path in SubCharSequence.length() sets it back
	 * to false.
	 */
	public static boolean isShowing = false;
	
	public int[] buttonNames = { R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5,
			R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10 };
	Button[] buttonNum;
	RelativeLayout buttonC;
	Button buttonBack;

	/**
	 * Shuffled digits, index-aligned with buttonNames so numberRandom[i] becomes the label of
	 * button i.
	 */
	int[] numberRandom;

	public UIPassRandomDialog(Activity context, EditText fromEdit) {
		this.context = context;
		this.fromEdit = fromEdit;
		onCreate();
	}

	/**
	 * 顯示隨機鍵盤
	 */
	public void show() {
		editPassword.setText("");
		if (dialog != null) {
			dialog.show();
		}
	}

	protected void onCreate() {
		dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.random_password);
		// Consumes only the first BACK press (repeat count 0) and cancels the dialog; held-key
		// repeats and all other keys return false and pass through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean b = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					dialog.cancel();
					b = true;
				}
				return b;
			}
		});
		editPassword = (PasswordInputView) dialog.findViewById(R.id.EditPassword);

		buttonC = (RelativeLayout) dialog.findViewById(R.id.ButtonC);
		buttonC.setOnClickListener(listenerC);
		buttonBack = (Button) dialog.findViewById(R.id.ButtonBack2);
		buttonBack.setOnClickListener(listenerBack);
		initButtonNum();
		// Masks the entry: the view draws the wrapper instead of the raw digits, which also makes
		// the wrapper's length() the point where sendResult is triggered.
		editPassword.setTransformationMethod(new TransformationMethod() {

			@Override
			public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

			}

			@Override
			public CharSequence getTransformation(CharSequence source, View view) {
				return new SubCharSequence(source);
			}
		});
	}

	final void initButtonNum() {
		int len = seed.length;
		numberRandom = new int[len];
		Random random = new Random();
		int x;
		// Partial Fisher-Yates shuffle: each round picks from the len - i unused slots and refills
		// the picked slot with the last unused one. Example: with i = 0 and x = 3, digit 3 is
		// taken and seed[3] becomes 9, so the next round draws from seed[0..8].
		for (int i = 0; i < len; i++) {
			x = random.nextInt(len - i);
			numberRandom[i] = seed[x];
			seed[x] = seed[len - 1 - i];
		}

		buttonNum = new Button[buttonNames.length];
		for (int i = 0; i < buttonNames.length; i++) {
			buttonNum[i] = (Button) dialog.findViewById(buttonNames[i]);
			buttonNum[i].setText("" + numberRandom[i]);
			buttonNum[i].setOnClickListener(listenerNumber);
		}
	}

	View.OnClickListener listenerNumber = new View.OnClickListener() {
		public void onClick(View v) {
			Common.Vibrator(context, 50);
			Button button = (Button) v;
			// Appends the button's label, which is the shuffled digit set in initButtonNum.
			editPassword.append(button.getText());
		}
	};

	View.OnClickListener listenerC = new View.OnClickListener() {
		public void onClick(View v) {
			Common.Vibrator(context, 50);
			// funcion del boton borrar
			Editable text = editPassword.getText();
			int st = text.length();
			// An empty entry is a no-op; otherwise only the last character is removed and the
			// result is written back.
			if (st >= 1) {
				text = text.delete(st - 1, st);
				String result = text.toString();
				editPassword.setText(result);
			}
		}
	};

	View.OnClickListener listenerBack = new View.OnClickListener() {
		public void onClick(View v) {
			editPassword.setText("");
			dialog.cancel();
			// Leaves fromEdit's text unchanged and only moves its cursor to the end.
			Selection.setSelection(fromEdit.getText(), fromEdit.getText().toString().length());
		}
	};

	/**
	 * Copies the masked entry into fromEdit, then closes the dialog and places the caret after the
	 * last character.
	 */
	public final void sendResult() {
		fromEdit.setText(editPassword.getText().toString());

		dialog.cancel();
		Selection.setSelection(fromEdit.getText(), fromEdit.getText().toString().length());
	}

	private class SubCharSequence implements CharSequence {
		private CharSequence mSource;

		public SubCharSequence(CharSequence source) {
			mSource = source;
		}

		/**
		 * Every index yields the same mask character, so no digit is ever displayed.
		 */
		public char charAt(int index) {
			return (char) 0x2022;
		}

		/**
		 * Reports the real entry length; at exactly six it first submits, so the sixth tap both
		 * completes the entry and closes the dialog.
		 */
		public int length() {
			int i = mSource.length();

			// 密碼長度達六位數自動送出密碼至密碼欄位
			if (i == 6) {
				sendResult();
				isShowing = false;
			}

			return i;
		}

		public CharSequence subSequence(int start, int end) {
			return mSource.subSequence(start, end);
		}
	}
}
