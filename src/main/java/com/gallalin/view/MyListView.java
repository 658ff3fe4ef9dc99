/*
 * Shows a BaseAdapter's rows as children of a vertical LinearLayout, without recycling. Whenever
 * the adapter reports a data change, the registered observer calls bindViews. bindViews removes
 * every child and asks the adapter for a new view at each position. Clicks on a row are passed to
 * MyOnItemClickListener.
 */
package com.gallalin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that lays out every row of its adapter in a vertical LinearLayout, so it can sit inside a
 * ScrollView. The rows are built again whenever the adapter's data changes.
 */
public class MyListView extends LinearLayout {

	private BaseAdapter adapter;
	private MyOnItemClickListener onItemClickListener;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public MyListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering the previous adapter stops its data changes from rebuilding this list. A
		// null adapter throws at the register call.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		bindViews();
	}

	public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void bindViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// Passing a null convertView means every row is newly built on each rebind.
			final View view = adapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The item is looked up from the adapter at click time, using the position
						// captured when the row was built.
						onItemClickListener.onItemClick(MyListView.this, view, position, adapter.getItem(position));
					}
				}
			});
			addView(view);
		}
	}

	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object item);
	}
}
