/*
 * A full-screen popup that inflates a bottom menu with two action items and a cancel item. The two
 * action items pass their clicks to the caller's listener, while cancel and any touch that reaches
 * the root view dismiss the window.
 */
package com.melririo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrefen.R;

public class BottomPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView take_photo, pick_photo, cancel;

	public BottomPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置布局文件
		mMenuView = inflater.inflate(R.layout.tlb_bottom_popup_windows, null);
		// Both action views share the caller's listener, so that listener must tell them apart by
		// view id; the popup itself does not dismiss after an action click.
		take_photo = (TextView) mMenuView.findViewById(R.id.take_phone);
		pick_photo = (TextView) mMenuView.findViewById(R.id.phone_album);
		cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		//设置按钮点击事件
		pick_photo.setOnClickListener(itemsOnClick);
		take_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Both dimensions fill the parent, so the inflated root covers the whole screen and
		// touches outside the menu items land on the root view.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A background drawable is set here alongside setFocusable above.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸到按钮以外的区域时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Any touch on the root view closes the popup. Returning false leaves the event
				// unconsumed.
				dismiss();
				return false;
			}
		});

	}

}
