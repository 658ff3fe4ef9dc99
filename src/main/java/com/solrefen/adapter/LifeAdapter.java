/*
 * Backs a list of shops. Each row shows the shop image, name, action text and distance from a Life
 * entry. Rows always use the tlb_life_chose_item layout, and their views are cached in a
 * ViewHolder kept as the row's tag.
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
import com.solrefen.entity.Life;

import java.util.List;

public class LifeAdapter extends BaseAdapter{
	private Context context;
	private List<Life> life;
	private  LayoutInflater inflater;
	private int itemLayoutId;
	/**
	 * The LayoutInflater is created once here and reused for every new row, instead of being
	 * looked up on each getView.
	 */
	public LifeAdapter(Context context,int itemLayoutId,List<Life> life){	
		this.context=context;
		this.life=life;
		this.itemLayoutId=itemLayoutId;
		this.inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return life.size();
	}
	public Object getItem(int position) {
		// Writes the list size to standard output on every call, then returns the entry at that
		// position.
		System.out.println("jizhang.size()==>"+life.size());
		return life.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder viewHolder;
				// Inflation happens only when the list has no view to recycle. Otherwise the
				// cached holder is taken from the tag.
				if(null==convertView){		
					convertView=inflater.inflate(R.layout.tlb_life_chose_item, null);
					viewHolder=new ViewHolder();
					viewHolder.shopimg=(ImageView) convertView.findViewById(R.id.image_shop);
					viewHolder.shopname=(TextView) convertView.findViewById(R.id.shop_name);
					viewHolder.shopaction=(TextView) convertView.findViewById(R.id.shop_action);
					viewHolder.shopdistance=(TextView) convertView.findViewById(R.id.shop_distance);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder) convertView.getTag();
				}
					Life l=life.get(position);
					// getShopimg is passed to setImageResource, so it must be a drawable resource
					// id.
					viewHolder.shopimg.setImageResource(l.getShopimg());
					viewHolder.shopname.setText(l.getShopname());
					viewHolder.shopaction.setText(l.getShopaction());
					viewHolder.shopdistance.setText(l.getDistance());

		return convertView;		
	}
	class ViewHolder{	
		TextView shopname,shopdistance,shopaction;	
		ImageView shopimg;
	}
}
