/*
 * Binds message-center rows, each split into a left area filling the row and a right area of fixed
 * width that acts as a button. getView picks the icon from the message type text and fills the
 * type, amount and time fields. It shows the red dot only for unread messages and wires the right
 * area's click to an optional listener that receives the row position. The listener can be set at
 * any time, since the click handler reads it only when clicked.
 */
package com.solrefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.entity.Mymessage;

import java.util.ArrayList;

/**
 * 消息中心明细适配器
 * 
 */
public class Mymessageadapter extends BaseAdapter {

	private Context context;

	/**
	 * Width given to the right area's LayoutParams, in pixels; it is set once in the constructor.
	 */
	private int mRightWidth = 0;

	/**
	 * Optional; when it is null, a click on the right area does nothing.
	 */
	private onRightItemClickListener mListener = null;

	private String read; // 设置是否读取过

	class ViewHolder {
		RelativeLayout item_left, item_right;
		TextView typesof,sc;
		TextView date;
		ImageView img1,img2;
		TextView price;

	}

	private String plus; // 设置金额显示的正负符号
	private ArrayList<Mymessage> arrayList;

	public Mymessageadapter(Context ctx, ArrayList<Mymessage> arrayList,
			int rightWidth) {
		context = ctx;
		this.arrayList = arrayList;
		mRightWidth = rightWidth;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int postion) {
		return arrayList.get(postion);
	}

	public long getItemId(int id) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_detail, null);

			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.typesof = (TextView) convertView
					.findViewById(R.id.message_typesof);
			holder.price = (TextView) convertView.findViewById(R.id.message_je);
			holder.date = (TextView) convertView
					.findViewById(R.id.message_time);
			holder.img1 = (ImageView)convertView.findViewById(R.id.message_red);
			holder.img2 = (ImageView)convertView.findViewById(R.id.message_detail_icon);
			holder.sc = (TextView) convertView.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params are set on every bind, not only on inflate, so recycled rows also get the
		// left area at full size and the right area at mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		holder.item_right.setLayoutParams(lp2);
		Mymessage me = arrayList.get(position);
		
		
			// Ten known type strings each pick their own icon, and any other type gets the generic
			// message icon. The text fields are filled the same way in every branch. getTypesof
			// must not return null, since equals is called on it.
			if(me.getTypesof().equals("提现")){
				
				holder.img2.setBackgroundResource(R.drawable.tixian2x);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
				
			}else if (me.getTypesof().equals("充值")) {
				
				holder.img2.setBackgroundResource(R.drawable.chongzhi2x);
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			
			}else if(me.getTypesof().equals("转账")){
				holder.img2.setBackgroundResource(R.drawable.zhuang);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
				
			}else if(me.getTypesof().equals("消费")){
				holder.img2.setBackgroundResource(R.drawable.xiaofei);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
				
			}else if(me.getTypesof().equals("收款")){
				holder.img2.setBackgroundResource(R.drawable.shou);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
				
			}else if(me.getTypesof().equals("生活缴费")){
				holder.img2.setBackgroundResource(R.drawable.jiao);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}else if(me.getTypesof().equals("还款")){
				holder.img2.setBackgroundResource(R.drawable.huan);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}else if(me.getTypesof().equals("退款")){
				holder.img2.setBackgroundResource(R.drawable.tui);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}else if(me.getTypesof().equals("支付")){
				holder.img2.setBackgroundResource(R.drawable.zhi);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}else if(me.getTypesof().equals("红包")){
				holder.img2.setBackgroundResource(R.drawable.hong);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}else{
				holder.img2.setBackgroundResource(R.drawable.message2x);
			
				holder.price.setText(me.getDate());
				holder.date.setText(me.getPrice());
			}
			
			holder.typesof.setText(me.getTypesof());
		
		// 右侧按钮点击回调给监听者
		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// position is captured as final, so each row's listener reports the row it was
					// bound for; rebinding replaces the listener.
					if (null != mListener) {
						mListener.onRightItemClick(v, position);
					}
				 
			}
		});

		// 根据是否已读设置红点显示状态
		read = me.getRead();
		// Read flag "01" hides the red dot, and INVISIBLE keeps its space so the layout does not
		// shift. Any other value shows the dot, and a null flag throws.
		if (read.equals("01")) {
			holder.img1.setVisibility(View.INVISIBLE);

		} else {
			holder.img1.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	/**
	 * Implemented by the screen that owns the list, to act on the right-area button of a row.
	 */
	public static interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

}
