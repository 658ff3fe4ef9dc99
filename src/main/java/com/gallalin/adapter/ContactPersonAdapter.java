/*
 * Selectable contact list with a check box on each row, letter headers, and two placeholder rows
 * shown as group titles. bindData stores the list, sets every position's check state to false, and
 * builds the section array and letter map as in the radio variant. getView shows a row whose name
 * is "#" or "##" and whose number is blank as a fixed title with no check box. Every other row
 * shows name, number and a check box restored from mChecked. The check box listener writes user
 * changes back into mChecked by position.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.aa.initiate.PhoneInfo;
import com.gallalin.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactPersonAdapter extends BaseAdapter{
	/**
	 * Maps row position to checked state. getView reads it on every bind, so a selection survives
	 * view recycling, and the click listener is the only place that changes it after bindData.
	 */
	public Map<Integer,Boolean> mChecked;
	private Context context;
	public List<PhoneInfo> lists;
	private HashMap<String, Integer> alphaIndexer;  
    private String[] sections;
	public ContactPersonAdapter(Context context) {
		this.context = context;
	}
	
	public void bindData(List<PhoneInfo> list){
		this.lists = list;
		// A new map is made on every bind, so calling bindData again clears all selections.
		mChecked = new HashMap<Integer, Boolean>();
        sections = new String[list.size()]; 
        alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
        	mChecked.put(i, false);
            // 当前汉语拼音首字母  
            String currentStr = getAlpha(list.get(i).getSoftKey());  
            // 上一个汉语拼音首字母，如果不存在为" "  
            String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSoftKey()) : " ";  
            if (!previewStr.equals(currentStr)) {  
                String name = getAlpha(list.get(i).getSoftKey());  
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
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_aa_payee_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.list_name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.list_tel);
			holder.selected = (CheckBox) convertView.findViewById(R.id.list_select);
			holder.alpha = (TextView) convertView.findViewById(R.id.tv_alpha); 
			holder.li_head = (LinearLayout) convertView.findViewById(R.id.li_head);
			// The listener is attached once per inflated view. It reads the position from the
			// check box tag, which getView resets on each bind, so a recycled check box updates
			// the row it shows now.
			holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
                    mChecked.put((Integer)v.getTag(), cb.isChecked());
				}
				 
			});
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag(); 
		}
		// 当前汉语拼音首字母  
        String currentStr = getAlpha(lists.get(position).getSoftKey());  
        // 上一个汉语拼音首字母，如果不存在为"#"  
        String previewStr = (position - 1) >= 0 ? getAlpha(lists.get(position - 1).getSoftKey()) : "#";  
        if (!previewStr.equals(currentStr)) { 
        	  
            holder.alpha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
            holder.alpha.getPaint().setFakeBoldText(true); 
            holder.alpha.setText(currentStr);  
            holder.li_head.setVisibility(View.VISIBLE);
        } else { 
        	holder.li_head.setVisibility(View.GONE);  
        }  
        // Text color is reset on every bind because a recycled view may come from a title row that
        // turned it grey.
        holder.tvName.setTextColor(Color.parseColor("#000000"));
        // 如果"#"，则是常用联系人，这时不进行点击操作    
        if (("#").equals(lists.get(position).getPhoneName()) && StringUtil.isBlank(lists.get(position).getPhoneNumber().toString()))
        {
            holder.tvName.setText("常用联系人"); 
            holder.tvName.setTextColor(Color.parseColor("#666666"));
            holder.tvNumber.setText("");
            lists.get(position).setSoftKey("");
            holder.selected.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.background_color);
        }
        else if("##".equals(lists.get(position).getPhoneName()) && StringUtil.isBlank(lists.get(position).getPhoneNumber()))
        {
        	holder.tvName.setText("通讯录联系人"); 
        	holder.tvName.setTextColor(Color.parseColor("#666666"));
        	holder.tvNumber.setText("");    
            lists.get(position).setSoftKey("");
        	holder.selected.setVisibility(View.GONE);
        	convertView.setBackgroundResource(R.color.background_color);
        }
        else {  
		// Ordinary rows must restore the visibility, tag and background that a title row may have
		// changed on this recycled view.
		holder.tvName.setText(lists.get(position).getPhoneName());
		holder.tvNumber.setText(lists.get(position).getPhoneNumber());
		holder.selected.setVisibility(View.VISIBLE);
		holder.selected.setTag(position);
		// Unboxes the stored flag, so every bound position needs an entry, which bindData
		// provides.
		holder.selected.setChecked(mChecked.get(position));
		convertView.setBackgroundResource(R.color.white);
        }
		return convertView;
	}
	/**
	 * Returns "#" for a null or blank key. Otherwise it returns the trimmed key's first character
	 * uppercased if it is an ASCII letter, or "#" if it is not.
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
	/**
	 * Callback shape that takes the same letter map and section array that getAlphaIndexer and
	 * getSections return.
	 */
	public interface ResultParams{
		void getParams(HashMap<String, Integer> alphaIndexer,String[] sections);
	}
	private static class ViewHolder {
		CheckBox selected;
		TextView tvName;
		TextView tvNumber;
		TextView alpha;
		LinearLayout li_head;
	}
}
