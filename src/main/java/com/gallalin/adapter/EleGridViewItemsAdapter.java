/*
 * Builds a grid of icon-and-title tiles, one per map. Each map holds a CharSequence under "titile"
 * and an Integer drawable id under "resouse". Every tile's height is fixed from
 * Common.WIDTH_SCREEN when the adapter is made. Tile taps go to the OnItemClick set through
 * setOnItemClickListener, and the position travels in the tile's tag.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.HashMap;
import java.util.List;

/**
 * 电子账户的适配器
 */
public class EleGridViewItemsAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> mlist;
	private LayoutInflater inflater;
	private OnItemClick monItemClick;
	private int height;
	public EleGridViewItemsAdapter( List<HashMap<String, Object>> list, Context context) {
		super();
		mlist = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Integer division gives a third of the screen width after 5 is taken off; with
		// WIDTH_SCREEN 1080 this is 1075 / 3 = 358.
		height = (Common.WIDTH_SCREEN - 5) / 3;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Holder holder = null;
		if (converView == null) {
			converView = inflater.inflate(R.layout.eletroinc_ac_item, null);
			holder = new Holder();
			holder.mimgIcon = (ImageView) converView.findViewById(R.id.img_icon);
			holder.mLLItems = (LinearLayout) converView.findViewById(R.id.ll_items);
			// The fixed height goes on the tile container of each fresh view. Recycled views keep
			// it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height = height;
			lp.weight = 1;
			holder.mLLItems.setLayoutParams(lp);
			holder.mtvTitle = (TextView) converView.findViewById(R.id.tv_title);
			converView.setTag(holder);
			// Created once per inflated view. monItemClick has no null check, so
			// setOnItemClickListener must be called before any tile can be tapped.
			holder.mLLItems.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id argument is the view's own resource id, not getItemId.
					monItemClick.itemClick(view, (int)view.getTag(), view.getId());
				}
			});
		}else {
			holder = (Holder) converView.getTag();
		}
		// the position tag must follow the item when the view is recycled
		holder.mLLItems.setTag(position);
		HashMap<String, Object> mitem = mlist.get(position);
		holder.mtvTitle.setText((CharSequence) mitem.get("titile"));
		// The map values are cast directly, so "resouse" must hold an Integer and "titile" a
		// CharSequence, or this line throws.
		holder.mimgIcon.setImageResource((Integer) mitem.get("resouse"));
		return converView;
	}
	
	public void setOnItemClickListener(OnItemClick onItemClick){
		monItemClick = onItemClick;
	}
	
	static  class Holder{
		public TextView mtvTitle;
		public ImageView mimgIcon;
		public LinearLayout mLLItems;
	}
	
	public interface OnItemClick{
		void itemClick(View view,int position, long id);
	}

	
}
