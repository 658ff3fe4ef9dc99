/*
 * Page whose only view is a "扫一扫" label; it starts SaoYiSaoActivity on first creation, each time
 * it is shown again, and on each tap.
 */
package com.solrefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrefen.activity.SaoYiSaoActivity;

/**
 * 扫码转账的扫一扫页: opens the scanner when shown, and again on tap.
 */
public class SaoYiSaoFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setText("扫一扫");
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(this);
		// Only on a fresh creation; after a state restore the scanner is not started by itself.
		if (savedInstanceState == null) {
			onClick(view);
		}
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Becoming visible after being hidden opens the scanner once more.
			onClick(getView());
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), SaoYiSaoActivity.class));
	}
}
