/*
 * Shows a titled list of strings in a bottom popup and reports the chosen row. Callers get an
 * instance from getInstance, call bindDatas and setOnItemSelectListener, then call togglePopwindow
 * to show or hide the popup. Showing it broadcasts alpha 0.5, and every dismissal broadcasts 1. A
 * row click updates the adapter's selected index, notifies the listener and closes the popup.
 */
package com.gallalin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.MessageListPopAdapter;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.List;

public class MessageListPopwindow {
	private List<String> mlist = null;

	private Context mcontext;

	private MessageListPopAdapter adapter;

	private PopupWindow mpopupWindow;
	private View view;
	
	private OnItemSelect monItemSelect;

	/**
	 * Holds the last instance built; getInstance replaces it and disPopwindow clears it.
	 */
	private static MessageListPopwindow mpop = null;

	/**
	 * Leaves view and mpopupWindow null, so bindDatas on an object built this way fails.
	 */
	public MessageListPopwindow() {
		super();
	}

	private MessageListPopwindow(Context context, int id,String title) {

		mcontext = context;
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.eletronic_ac_select_window, null);

		mpopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A fixed 650 px height replaces the WRAP_CONTENT given above.
		mpopupWindow.setHeight(650);

		android.widget.ImageView mimgCancelWindow = (android.widget.ImageView) view.findViewById(R.id.img_cancel_window);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		// With focusable and outside-touchable set below, a tap outside the popup dismisses it.
		mpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mpopupWindow.setAnimationStyle(R.style.popwindow_decelerate_style);

		mpopupWindow.setFocusable(true);
		mpopupWindow.setOutsideTouchable(true);

		// Any dismissal, by any path, restores full alpha.
		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				backgroupAlpha(1f);
			}
		});

		// 关闭列表
		mimgCancelWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePopwindow(v);
			}
		});
	}

	/**
	 * Builds a new popup on each call instead of reusing mpop.
	 */
	public static MessageListPopwindow getInstance(Context context,String title) {

		mpop = new MessageListPopwindow(context, R.layout.eletronic_ac_select_window,title);
		return mpop;
	}

	public void bindDatas(List<String> list, int selectIndex) {
		// Keeps the caller's own list, so resetData and nodifyDataChanged change that same list.
		// This must run before togglePopwindow, which reads mlist.
		mlist = list;
		final ListView lvAccount = (ListView) view.findViewById(R.id.lv_accounts);
		

		adapter = new MessageListPopAdapter(list, mcontext, selectIndex);
		lvAccount.setAdapter(adapter);
		
		adapter.onItemClickListener(new MessageListPopAdapter.OnItemClick() {
			
			@Override
			public void itemClick(View view, int position, long id) {
				// Picking the row that is already selected leaves the index as it is, but still
				// notifies the listener and closes the popup.
				if (position == adapter.mindex) {

					
				} else {
					View oldView = lvAccount.getChildAt(adapter.mindex);
					
					adapter.mindex = position;
				}
				// setOnItemSelectListener must have been called before any row is clicked.
				monItemSelect.itemSelect(view, position, id);
				MessageListPopwindow.this.togglePopwindow(view);
			}
		});

	}

	// 调用这个类的view，来负责show或hide这个popupwindow
	public void togglePopwindow(View v) {
		// An empty list, or a popup already released by disPopwindow, shows a one-button dialog
		// ("no available account") instead.
		if (mpopupWindow != null && mlist.size()>0) {
			if (mpopupWindow.isShowing()) {
				mpopupWindow.dismiss();
			} else {
				// mcontext must be an Activity for this cast.
				ViewUtil.hideSysKeyboard((Activity) mcontext);
				mpopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				backgroupAlpha(0.5f);
			}
		}else{
			Common.showOneBtnDialog(mcontext, "没有可用的账号");
		}
	}

	public void resetData(List<String> list) {
		// Clears the list and refills it in place, so the adapter built in bindDatas sees the new
		// rows.
		mlist.clear();
		mlist.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void nodifyDataChanged() {
		adapter.notifyDataSetChanged();

	}
	public void nodifyDataChanged(List<String> list) {
		// Appends to the rows already present.
		mlist.addAll(list);
		adapter.notifyDataSetChanged();

	}
	public void disPopwindow() {
		// Does nothing unless the popup is showing; afterwards togglePopwindow takes the dialog
		// branch.
		if (mpopupWindow != null && mpopupWindow.isShowing()) {
			mpopupWindow.dismiss();
			mpop = null;
			mpopupWindow = null;
			System.gc();
		}
	}
	
	public void setOnItemSelectListener(OnItemSelect onItemSelect){
		monItemSelect = onItemSelect ;
	}
	
	public interface OnItemSelect{
		public void itemSelect(View v,int pos,long id);
	}
	
	public void backgroupAlpha(float alpha) {
		// Leaves the window alpha alone and only broadcasts an intent with action "mainActivity"
		// and the alpha as an extra.
		Intent intent = new Intent("mainActivity");
		intent.putExtra("action", "ActivityShareIndex");
		intent.putExtra("alpha", alpha);
		mcontext.sendBroadcast(intent);

	}

}
