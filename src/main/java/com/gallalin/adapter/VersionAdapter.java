/*
 * Adapts a list of labels to menu rows with a hint line. Every row gets its label; only the final
 * row's hint is built from the shared TLApplication.config, which is read on each getView call, so
 * a change there shows the next time the row is redrawn.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;

/**
 * Settings menu rows (lv_version_item). The last row is the version check and also shows the
 * version this app carries (config.versionDisplay from netpath.xml).
 */
public class VersionAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<String> list;

	public VersionAdapter(Activity context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_version_item, null);
		}
		TextView tv_query_item = (TextView) convertView.findViewById(R.id.tv_query_item);
		TextView tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
		tv_query_item.setText(list.get(position));
		// With four labels only position 3 matches. When config is null, even the last row gets an
		// empty hint.
		if (position == list.size() - 1 && TLApplication.config != null) {
			// versionDisplay passes through nullToEmpty before being joined to the fixed prefix.
			tv_hint.setText("当前版本" + StringUtil.nullToEmpty(TLApplication.config.versionDisplay));
		} else {
			// Clearing the hint here matters: a recycled view that last held the version row would
			// otherwise keep showing the version text.
			tv_hint.setText("");
		}
		return convertView;
	}
}
