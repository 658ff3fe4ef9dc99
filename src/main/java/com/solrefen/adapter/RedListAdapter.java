/*
 * Binds red-packet rows showing when each was received, its status and, once received, its amount
 * in yuan. getView formats the time relative to today and chooses the status text, color and
 * amount from the status code.
 */
package com.solrefen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.bean.RedInf;
import com.solrefen.util.NumberMode;
import com.solrefen.util.ToolsUtil;

import java.util.List;

/**
 * 红包列表适配器
 * 
 * @Title:RedListAdapter.java
 */
public class RedListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<RedInf> redList = null;
	private Context context = null;

	/**
	 * 红包列表适配器构造函数
	 * 
	 * @param cont
	 * @param list
	 */
	public RedListAdapter(Context cont, List<RedInf> list) {
		this.redList = list;
		this.mInflater = LayoutInflater.from(cont);
		this.context = cont;
	}

	@Override
	public int getCount() {
		Log.i("RedListAdapter", "redList size[" + redList.size() + "]");
		return redList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tlb_red_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.redAmt = (TextView) convertView.findViewById(R.id.red_amt);
			viewHolder.getTime = (TextView) convertView.findViewById(R.id.red_gettime);
			viewHolder.redStat = (TextView) convertView.findViewById(R.id.red_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RedInf data = redList.get(position);

		// 设置获取时间
		String currentDate = ToolsUtil.getCurrentDate();
		// Compares the first eight characters of the raw time with ToolsUtil.getCurrentDate(), so
		// both must start with the date in the same form. A match shows 今天 plus characters 10 to
		// 15 of the formatted time; otherwise characters 5 to 9 are shown. The raw time needs at
		// least eight characters.
		if (currentDate.equals(data.getGetTime().substring(0, 8))) {
			viewHolder.getTime.setText("今天"
					+ ToolsUtil.formatDate(data.getGetTime()).substring(10, 16));
		} else {
			viewHolder.getTime.setText(ToolsUtil.formatDate(data.getGetTime())
					.substring(5, 10));
		}

		// 拆红包状态
		if (data.getRedStat().equals("01")) {
			// Status "01" is shown as 待拆开 in red with the amount cleared; status "02" is shown as
			// 已领取 in normal black with the amount.
			viewHolder.redStat.setTextColor(context.getResources().getColor(
					R.color.red));
			viewHolder.redStat.setText("待拆开");
			viewHolder.redAmt.setText("");
		} else if (data.getRedStat().equals("02")) {
			viewHolder.redStat.setTextColor(context.getResources().getColor(
					R.color.normal_black));
			viewHolder.redStat.setText("已领取");
			// The amount is converted from fen to yuan by NumberMode, formatted and given the 元
			// suffix.
			viewHolder.redAmt.setText(NumberMode.fomatMoney(
					NumberMode.transFenToYuan(data.getRedAmt()).doubleValue())
					+ "元");
		}

		return convertView;
	}

}
