/*
 * Backs the home screen grid. Each cell shows a MainGridView entry's type text and an image. Views
 * are looked up with findViewById on every bind, because no holder is cached.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.MainGridView;

import java.util.ArrayList;

/**
 *<p>Description：首页GridView 显示适配器</p>
  */
public class MainGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MainGridView> arrayLife=null;
	
	public MainGridViewAdapter(Context context,ArrayList<MainGridView> arrayLife){
		this.context=context;
		this.arrayLife=arrayLife;
	}

	public int getCount() {
		return arrayLife.size();
	}

	public Object getItem(int position) {
		return arrayLife.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is. Only a missing view triggers inflation.
		if (convertView==null) {
			LayoutInflater factory = LayoutInflater.from(context);
			convertView = factory.inflate(R.layout.tlb_main_grid_view_item, null);
		}
		// Goes through getItem, which returns the entry from the list, and casts it back.
		MainGridView live= (MainGridView) getItem(position);
		((TextView) convertView.findViewById(R.id.life_tv_msg)).setText(live.getType());
		((ImageView) convertView.findViewById(R.id.life_iv)).setImageResource(live.getImgUrl());
		return convertView;
	} 	
}
