/*
 * Gives a fragment one reusable indeterminate ProgressDialog. The dialog is created on the first
 * showLoading and updated with a new drawable and message on each later call. hideLoading
 * dismisses it, and onDestroy dismisses it and drops the reference.
 */
package com.torvatec.ifm.ui.app;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Fragment基础类：加载提示
 */
public class RMFragmentBase extends Fragment {

	private ProgressDialog loadingDialog;

	/**
	 * 显示加载提示
	 * @param drawableId 加载图片
	 */
	public void showLoading(int drawableId) {
		showLoading(drawableId, null);
	}

	/**
	 * 显示加载提示
	 * @param drawableId 加载图片
	 * @param message 提示文字
	 */
	@SuppressWarnings("deprecation")
	public void showLoading(int drawableId, String message) {
		// The dialog is bound to the activity present on first use and reused after that.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setIndeterminate(true);
		}
		loadingDialog.setIndeterminateDrawable(getResources().getDrawable(drawableId));
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	/**
	 * 隐藏加载提示
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		hideLoading();
		// Clearing the reference after dismissing means a later showLoading builds a fresh dialog.
		loadingDialog = null;
		super.onDestroy();
	}
}
