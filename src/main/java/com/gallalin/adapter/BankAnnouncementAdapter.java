package com.gallalin.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.gallalin.R;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Announcement list. Each row shows a date and a title, plus a "NEW" badge when the row's
 * messageId is not in the read-id string stored in preferences.
 */
public class BankAnnouncementAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> arrMap;
	private LayoutInflater mInflater;
	SharedPreferences noticePreferencesAll;
	String msgIdAll;
	
	public BankAnnouncementAdapter(Context context, ArrayList<HashMap<String, String>> arrMap, 
			String msgIdAll) {
		this.context = context;
		this.arrMap = arrMap;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrMap.size();
	}

	@Override
	public Object getItem(int position) {
		return arrMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call. A badge added to an earlier row therefore never
		// appears on a different message.
		View view=  mInflater.inflate(R.layout.lv_bank_announcement_item,null);  
		ViewHolder vh = new ViewHolder();  
		vh.tv1 = (TextView)view.findViewById(R.id.tv_date);  
		vh.tv2 = (TextView)view.findViewById(R.id.tv_titile);  
		vh.rl_bai = (RelativeLayout)view.findViewById(R.id.rl_bai); 
		view.setTag(vh);   
		// The date is parsed and then reformatted, so messageTime must be in the format
		// DateUtil.parseDate accepts.
		String messageTime = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(position).get("messageTime"))); 
		vh.tv1.setText(messageTime); 
		
		String messageTitleStr = arrMap.get(position).get("messageTitle"); 
		vh.tv2.setText(messageTitleStr); 
		
		noticePreferencesAll = context.getSharedPreferences("notice", Context.MODE_WORLD_READABLE);
		msgIdAll = noticePreferencesAll.getString("notice", "");
		
		// Read state is a plain substring test against the stored string. When nothing is stored,
		// the default is "", so every message gets the badge.
		if(!msgIdAll.contains(arrMap.get(position).get("messageId"))){
			//未阅读的信息  
			BadgeView badgeView = new BadgeView(context, vh.rl_bai);  
		    badgeView.setText("NEW"); 
		    badgeView.setTextSize(8.5f); 
		    badgeView.setTextColor(Color.WHITE); 
		    badgeView.show();
		}
	
		return view; 
	}  
	  
	class ViewHolder {  
	    RelativeLayout rl_bai;
		TextView tv1 ; 
		TextView tv2 ;  
	}  
	  
}
