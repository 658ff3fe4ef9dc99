/*
 * Base activity that gives screens shared title-bar helpers; each helper looks up a view of the
 * common title layout by id and sets its text, visibility or click listener. They work only after
 * setContentView has installed a layout. setTitle tolerates a layout without the title view, while
 * the two button helpers expect their ids to be present.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;

/**
 * 公共处理的activity，主要集成统一的标题栏方法
 */
public class ActivityCommon extends Activity {
	/**
	 * 生命周期结束
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Test", "ActivityBase onDestroy!!!");
	}

	/**
	 * 设置窗口标题
	 * 
	 * @param titleText
	 */
	protected final void setTitle(String titleText) {
		TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
		if (tvTitle != null) {
			// A null title clears the text instead of passing null through.
			tvTitle.setText(titleText != null ? titleText : "");
		}
	}

	/**
	 * 设置后退按钮及点击事件
	 * 
	 * @param onClickListener
	 */
	protected final void setBtnBack(View.OnClickListener onClickListener) {
		LinearLayout lin_title_left_button = (LinearLayout) findViewById(R.id.lin_title_left_button);
		Button btnTitleLeft = (Button) findViewById(R.id.title_left_button);
		btnTitleLeft.setBackgroundResource(R.drawable.btn_back_seletor);
		lin_title_left_button.setVisibility(View.VISIBLE);
		if (btnTitleLeft != null) {
			// The listener goes on the surrounding layout rather than on the button itself, so a
			// tap anywhere in that area triggers it.
			lin_title_left_button.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置右边按钮及点击事件
	 * 
	 * @param title
	 * @param onClickListener
	 */
	protected final void setBtnTitleRight(String title, View.OnClickListener onClickListener) {

		Button btnTitleRight = (Button) findViewById(R.id.title_right_button);
		btnTitleRight.setVisibility(View.VISIBLE);
		if (btnTitleRight != null) {
			btnTitleRight.setText(title);
			btnTitleRight.setOnClickListener(onClickListener);
		}

	}
}
