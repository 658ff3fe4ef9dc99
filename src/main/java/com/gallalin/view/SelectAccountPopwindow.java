/*
 * Bottom pop-up that lists accounts for the user to pick from, kept as a single instance per
 * context. getInstance builds or reuses it, and bindData attaches the list and an adapter.
 * togglePopwindow shows or hides it, and selection goes to the OnItemSelect listener before the
 * window closes. While the window shows, a broadcast asks its receiver to dim the background to
 * 0.5, and dismissal sends 1.0.
 */
package com.gallalin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.AccountSelectAdapter;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

/**
 * 选择账号下拉框,单例模式
 */
public class SelectAccountPopwindow {
	/**
	 * A single shared instance. It is rebuilt when getInstance is called with another context;
	 * for the same context, later title arguments are ignored until disPopwindow clears it.
	 */
	private static SelectAccountPopwindow mpop = null;
	private PopupWindow mpopupWindow;
	private View view;
	private Context mcontext;
	/**
	 * Set by bindData and checked by togglePopwindow, so bindData must run before the first
	 * toggle.
	 */
	private List<HashMap<String, String>> mlist;
	private OnItemSelect monItemSelect;
	//适配器
	private AccountSelectAdapter adapter;

	private SelectAccountPopwindow() {

	}

	private SelectAccountPopwindow(Context context, int resid, String title) {
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.eletronic_ac_select_window, null);
		mpopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fixed height of 500 pixels replaces the WRAP_CONTENT height passed just above.
		mpopupWindow.setHeight(500);
		ImageView mimgCancelWindow = (ImageView) view
				.findViewById(R.id.img_cancel_window);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		mpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置动画效果
		mpopupWindow.setAnimationStyle(R.style.popwindow_decelerate_style);
		// Focusable and outside-touchable, together with a background drawable, let taps outside
		// the window dismiss it, and that fires the alpha reset.
		mpopupWindow.setFocusable(true);
		mpopupWindow.setOutsideTouchable(true);
		mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroupAlpha(1.0f);
			}
		});

		mimgCancelWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePopwindow(v);

			}
		});

	}

	/**
	 * 获取弹窗实例
	 * @param context 上下文
	 * @param title 弹窗标题
	 * @return 弹窗实例
	 */
	public static SelectAccountPopwindow getInstance(Context context,
			String title) {
		// Contexts are compared by identity, so a new Activity instance gets a freshly built
		// window.
		if (mpop == null || mpop.mcontext != context) {
			mpop = new SelectAccountPopwindow(context,
					R.layout.eletronic_ac_select_window, title);
		}
		return mpop;
	}

	/**
	 * 绑定数据
	 * @param list 数据
	 */
	public void bindData(List<HashMap<String, String>> list,int index) {
		mlist = list;
		final ListView lvAccount = (ListView) view
				.findViewById(R.id.lv_accounts);
		// A new adapter is built on each call, with index as the initially marked row.
		adapter = new AccountSelectAdapter(list, mcontext,index);
		lvAccount.setAdapter(adapter);
		adapter.setOnItemClickListener(new AccountSelectAdapter.OnItemClick() {

			@Override
			public void itemClick(View v, int position, long id) {
				if(position!=adapter.mindex){
					lvAccount.getChildAt(adapter.mindex);
					adapter.mindex = position;
				}
				// The OnItemSelect listener must be set before the first tap. The toggle
				// afterwards closes the window because it is showing.
				monItemSelect.itemSelect(v, position, id);
				togglePopwindow(v);
			}
		});
	}

	/**
	 * 显示或关闭弹窗
	 * @param v
	 */
	public void togglePopwindow(View v) {
		// If the window was released by disPopwindow, or the list is empty, a warning dialog
		// appears instead of the window.
		if (mpopupWindow != null && mlist.size() > 0) {
			if (mpopupWindow.isShowing()) {
				mpopupWindow.dismiss();
			} else {
				// 背景灰色
				mpopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				backgroupAlpha(0.5f);
			}

		} else {
			Common.showDialogForWain(mcontext, "提示", "没有可用的账号", false);
			return;

		}
	}

	/**
	 * 更新列表
	 * @param list 数据
	 */
	public void resetData(List<HashMap<String, String>> list) {
		// Edits the bound list in place. Passing that same list clears it before addAll, leaving
		// it empty.
		mlist.clear();
		mlist.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void nodifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void nodifyDataChanged(List<HashMap<String, String>> list) {
		mlist.addAll(list);
		adapter.notifyDataSetChanged();

	}

	public void disPopwindow() {
		// Only a showing window is released. Clearing mpop makes the next getInstance build a new
		// one.
		if (mpopupWindow != null && mpopupWindow.isShowing()) {
			mpopupWindow.dismiss();
			mpop = null;
			mpopupWindow = null;
			System.gc();
		}

	}

	public void setOnItemSelectListener(OnItemSelect onItemSelect) {
		monItemSelect = onItemSelect;
	}

	public static interface OnItemSelect {
		void itemSelect(View v, int position, long id);
	}
	public void backgroupAlpha(float bgAlpha)
	{
		// The dimming is done by whatever receives this broadcast.
		Intent intent = new Intent("mainActivity");
		intent.putExtra("action", "ActivityShareIndex");
		intent.putExtra("alpha", bgAlpha);
		mcontext.sendBroadcast(intent);
	}

}
