/*
 * Renders recommended product rows from a list of string maps and picks each row's icon, titles,
 * rate text, detail line and tap action by the map's flag value. Rows with flag "0" or "2" open a
 * Config.htmlUrl page in ActivityFinancialHtml. Rows with flag "3" show a seven-day rate scaled
 * from a fraction to a percent and open ActivityLqbWelcome. Every row, whatever its flag, gets its
 * businessName text.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.lqb.ActivityLqbWelcome;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LiCaiRecommendAdapter extends BaseAdapter  {
	private Context mContext;// 运行上下文
	private LayoutInflater mInflater;
	/**
	 * Shared scratch holder that each getView call reassigns, so it is valid only during that
	 * call.
	 */
	private ViewHolder holder;
	/**
	 * Likewise points to the map of the row currently being bound.
	 */
	private HashMap<String, String> mData;
	private ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();

	public LiCaiRecommendAdapter(Context context,ArrayList<HashMap<String, String>> mdatalist) {
		this.mDataList = mdatalist;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_recommend_include_title, null);
			holder = new ViewHolder();
			// 为ViewHolder赋值
			holder.tj_img = (ImageView) convertView.findViewById(R.id.tj_img);
			holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
			holder.percent = (TextView) convertView.findViewById(R.id.percent);
			holder.tv_pcs = (TextView) convertView.findViewById(R.id.tv_pcs);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.ll_tuijian = (LinearLayout) convertView.findViewById(R.id.ll_tuijian);
			convertView.setTag(holder); // 设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows with a flag other than "0", "2" or "3" only set the name below. Their other views
		// are cleared and their tap does nothing.
		mData = mDataList.get(position);
		if("0".equals(mData.get("flag"))){
			holder.tj_img.setBackgroundResource(R.drawable.lctj);
			holder.tv_type_title.setText("金管家理财");
			holder.tv_pcs.setText("预计年化收益率");
			holder.percent.setText(mData.get("ModelComment"));
			holder.tv_detail.setText("起购金额："+mData.get("Amt")+" 元，投资风险："+mData.get("RiskName"));
			// Listeners are set on every bind because rows are recycled, and each branch replaces
			// whatever listener the reused row carried.
			holder.ll_tuijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ActivityFinancialHtml.class);
					intent.putExtra("Url", Config.htmlUrl+"ProjectTL/html/Financing/finacingIndex.html");
					intent.setClass(mContext, ActivityFinancialHtml.class);
					((Activity) mContext).startActivity(intent);
				}
			});					
		}else if("3".equals(mData.get("flag"))){
			holder.tj_img.setBackgroundResource(R.drawable.xyqb);
			holder.tv_type_title.setText("小鱼钱包");
			holder.tv_pcs.setText("七日年化收益率");
			String ModelComment = mData.get("ModelComment");
			if(StringUtil.isNotBlank(ModelComment)){
			    // The fraction is multiplied by 100 with BigDecimal and printed with a default
			    // DecimalFormat, so in a locale with a dot decimal separator "0.0325" becomes
			    // 3.2500 and prints as "3.25", shown as "3.25%". A value that is not a number
			    // makes the BigDecimal constructor throw NumberFormatException.
			    DecimalFormat df=new DecimalFormat();
			    BigDecimal amountOne=new BigDecimal(ModelComment);
			    BigDecimal amounttwo=new BigDecimal("100");    
			    String amountS=df.format(amountOne.multiply(amounttwo));
			    holder.percent.setText(amountS+"%");
			}
			holder.tv_detail.setText("起存金额：100 元。存期方式：随时投资，实时提取");
			holder.ll_tuijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When UserInfo.SSID is blank, Common.showLoginDialog is called with request
					// code 11 and ActivityLqbWelcome. Otherwise ActivityLqbWelcome starts
					// directly, and the calling activity's class name is passed as localActivity.
					if(StringUtil.isBlank(UserInfo.SSID)){
						 Common.showLoginDialog(mContext, new Intent(),11,
								 ActivityLqbWelcome.class);
					}else{
						Intent intent=new Intent();
						intent.setClass(mContext, ActivityLqbWelcome.class);
						intent.putExtra("localActivity",
								mContext.getClass().getName());
						((Activity) mContext).startActivity(intent);
					}
				}
			});					
		}else if("2".equals(mData.get("flag"))){
			holder.tj_img.setBackgroundResource(R.drawable.lctj);
			holder.tv_type_title.setText("电子储蓄");
			holder.tv_pcs.setText("预期收益");
			// For flag "2" the percent view shows the Amt value followed by a unit suffix rather
			// than a rate, so for example "350" displays as "350元".
			holder.percent.setText(mData.get("Amt")+"元");
			holder.tv_detail.setText("起存金额：10000 元，存期：3个月");
			holder.ll_tuijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,ActivityFinancialHtml.class);
					intent.putExtra("Url", Config.htmlUrl+"ProjectTL/html/banking/savings.html");
					((Activity) mContext).startActivity(intent);
				}
			});					
		}else{
			// Clearing each view and the listener matters for recycled rows, which would otherwise
			// keep the previous product's icon, text and tap action.
			holder.tj_img.setBackgroundResource(0);
			holder.tv_type_title.setText("");
			holder.tv_pcs.setText("");
			holder.percent.setText("");
			holder.tv_detail.setText("");
			holder.ll_tuijian.setOnClickListener(null);
		}	
		holder.tv_name.setText(mData.get("businessName"));
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView tj_img;
		private TextView percent,tv_type_title,tv_pcs,tv_name,tv_detail;
		private LinearLayout ll_tuijian;
	}
}
