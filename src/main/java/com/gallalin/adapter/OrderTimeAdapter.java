/*
 * Lists booking rows built from maps of strings, where each row is either a date heading or a
 * bookable time slot. The holder keeps the row's sections, and every call sets the visibility of
 * all three sections. This way a recycled row does not keep sections from its previous use.
 * Position 0 is shown with all three sections hidden.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderTimeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Each map is one row, and getView reads its bookTime, bookDate and bookingCountLmt keys.
	 */
	private ArrayList<HashMap<String, String>> bookTimeList;

	public OrderTimeAdapter(Activity context,
			ArrayList<HashMap<String, String>> bookTimeList) {
		this.context = context;
		this.bookTimeList = bookTimeList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bookTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.lv_booktime_list_item, null);
			holder = new ViewHolder();
			holder.ll_top = (RelativeLayout) convertView.findViewById(R.id.ll_top);
			holder.ll_button = (RelativeLayout) convertView.findViewById(R.id.ll_button);
			
			holder.tv_canbook_time = (TextView) convertView.findViewById(R.id.tv_canbook_time);
			holder.tv_canbook_num = (TextView) convertView.findViewById(R.id.tv_canbook_num);
			
			holder.tv_bookdate = (TextView) convertView.findViewById(R.id.tv_bookdate);
			holder.tv_booknum = (TextView) convertView.findViewById(R.id.tv_booknum);
			holder.tv_booktime = (TextView) convertView.findViewById(R.id.tv_booktime);
			holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		
		// Position 0 hides ll_top, tv_bookdate and ll_button, whatever its map holds.
		if(0 == position){
			holder.ll_top.setVisibility(View.GONE);
			holder.tv_bookdate.setVisibility(View.GONE);
			holder.ll_button.setVisibility(View.GONE);
		}else{
			String bookTime = bookTimeList.get(position).get("bookTime");
			// A row with a blank bookTime is a date heading. A bookDate that is not blank is
			// parsed and rewritten through DateUtil in yyyy-MM-dd form; a blank bookDate is shown
			// as it is.
			if(StringUtil.isBlank(bookTime)){
				holder.ll_top.setVisibility(View.VISIBLE);
				holder.tv_bookdate.setVisibility(View.VISIBLE);
				holder.ll_button.setVisibility(View.GONE);
				
				String bookDate = bookTimeList.get(position).get("bookDate");
				if(StringUtil.isNotBlank(bookDate)){
					bookDate = DateUtil.formatDate(DateUtil.parseDate(bookDate),"yyyy-MM-dd");
				}
				holder.tv_bookdate.setText(bookDate);
			}else{
				holder.ll_top.setVisibility(View.GONE);
				holder.tv_bookdate.setVisibility(View.GONE);
				
				holder.ll_button.setVisibility(View.VISIBLE);
				// A slot row shows its bookingCountLmt value followed by 人, so 20 becomes "20人",
				// next to its bookTime.
				holder.tv_booknum.setText(bookTimeList.get(position).get("bookingCountLmt")+"人");
				holder.tv_booktime.setText(bookTimeList.get(position).get("bookTime"));
			}
		}
		
		return convertView;
	}
	/**
	 * Holds view references found once per inflated row and reused through the view tag.
	 */
	class ViewHolder {
		
		private RelativeLayout ll_top;
		private RelativeLayout ll_button;
		
		private TextView tv_canbook_time;
		private TextView tv_canbook_num;
		
		private TextView tv_bookdate;
		private TextView tv_booknum;
		private TextView tv_booktime;
		
		private ImageView iv_next;
	}
}
