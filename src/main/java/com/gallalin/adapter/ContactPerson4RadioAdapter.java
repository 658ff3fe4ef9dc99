/*
 * Lists contacts with a letter header above the first row of each first-letter group. bindData
 * must run before the adapter is used, because getCount reads the list it sets. bindData also
 * builds a section array and a letter-to-position map, which callers read through getSections and
 * getAlphaIndexer. getView decides header visibility again for each row by comparing its letter
 * with the previous row's. Both paths use getAlpha to turn a sort key into one uppercase letter or
 * "#".
 */
package com.gallalin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.aa.initiate.PhoneInfo;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactPerson4RadioAdapter extends BaseAdapter{

	private Context context;
	private List<PhoneInfo> lists;
	private HashMap<String, Integer> alphaIndexer;  
    private String[] sections;
	public ContactPerson4RadioAdapter(Context context) {
		this.context = context;
	}
	
	public void bindData(List<PhoneInfo> list){
		this.lists = list;
        // sections has one slot per row, but only rows that start a new letter group are filled,
        // and the rest stay null. For example, keys "Amy", "Alan", "Bob" give letters A, A, B, so
        // sections is {"A", null, "B"} and alphaIndexer is {A=0, B=2}.
        sections = new String[list.size()]; 
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {  
            // 当前汉语拼音首字母  
            String currentStr = getAlpha(list.get(i).getSoftKey());  
            // 上一个汉语拼音首字母，如果不存在为" "  
            String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSoftKey()) : " ";  
            // Row 0 is compared with " ", which getAlpha never returns, so the first row always
            // starts a group.
            if (!previewStr.equals(currentStr)) {  
                String name = getAlpha(list.get(i).getSoftKey());  
                // If a letter comes back in a later run that is not next to the first one, put
                // overwrites it, and the map keeps the start of the last run.
                alphaIndexer.put(name, i);  
                sections[i] = name;  
            }  
        }  

	}
	
	public String[] getSections() {  
        return sections;  
    }  
  
	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}


	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.call, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_Name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_Number);
			holder.alpha = (TextView) convertView.findViewById(R.id.tv_alpha); 
			holder.li_head = (LinearLayout) convertView.findViewById(R.id.li_head);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 当前汉语拼音首字母  
        String currentStr = getAlpha(lists.get(position).getSoftKey());  
        // 上一个汉语拼音首字母，如果不存在为" "  
        String previewStr = (position - 1) >= 0 ? getAlpha(lists.get(position - 1).getSoftKey()) : " ";  
        // Uses the same rule as bindData. Both branches set visibility because a recycled view may
        // still show the header of an earlier row.
        if (!previewStr.equals(currentStr)) { 
            holder.alpha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
            holder.alpha.getPaint().setFakeBoldText(true); 
            holder.alpha.setText(currentStr);  
            holder.li_head.setVisibility(View.VISIBLE);
        } else { 
        	holder.li_head.setVisibility(View.GONE);  
        }  
		holder.tvName.setText(lists.get(position).getPhoneName());
		holder.tvNumber.setText(lists.get(position).getPhoneNumber());
		return convertView;
	}
	/**
	 * A null or blank key gives "#". Otherwise the first character after trimming is checked: an
	 * ASCII letter is uppercased and anything else gives "#". For example, "  bob" gives "B" and
	 * "7up" gives "#".
	 */
	private String getAlpha(String str) {  
        String tmp = "#";  
        if (str == null) {  
            return tmp;  
        }  
        if (str.trim().length() == 0) {  
            return tmp;  
        }  
        char c = str.trim().substring(0, 1).charAt(0);  
        // 正则表达式，判断首字母是否是英文字母  
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");  
        if (pattern.matcher(c + "").matches()) {  
        	 
            tmp = (c + "").toUpperCase();  
        }  
        return tmp;  
    }  
	private static class ViewHolder {
		TextView tvName;
		TextView tvNumber;
		TextView alpha;
		LinearLayout li_head;
	}
}
