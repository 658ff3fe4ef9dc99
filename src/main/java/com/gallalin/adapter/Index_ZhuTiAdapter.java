/*
 * Shows a list of banner images, each loaded by URL into an 80 dp tall row through the hosting
 * ActivityBase's imageLoader. When the advert map list has entries, its advertPicPath values
 * supply the images, and tapping a row opens its advertPicUrl in ActivityFinancialHtml. When that
 * list is empty, the plain URL list advList supplies the images and taps do nothing.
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

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Index_ZhuTiAdapter extends BaseAdapter {
	private Context mContext;// 运行上下文
	private LayoutInflater mInflater;
	/**
	 * Holds only the holder of the row bound most recently, because every getView call reassigns
	 * it.
	 */
	private ViewHolder holder;
	private ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	private List<String> mAdvList;
	
	public Index_ZhuTiAdapter(Context mContext,ArrayList<HashMap<String,String>> mlist,List<String> advList) {
		this.list=mlist;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mAdvList = advList;
	}

	@Override
	public int getCount() {
		// The map list wins whenever it has at least one entry, so for example 3 maps and 5
		// fallback URLs give 3 rows.
		return list.size()>0?list.size():mAdvList.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size()>0?list.size():mAdvList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zhuti, null);
			holder = new ViewHolder();
			// 为ViewHolder赋值
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder); // 设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgUrl="";
		if(list.size()>0){
			imgUrl = list.get(position).get("advertPicPath");
		}else{
			imgUrl = mAdvList.get(position);
		}
		
		holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// mContext must be an ActivityBase, or this cast throws. The row is 80 dp tall, for
		// example 160 px at density 2.0.
		final float scale = ((ActivityBase) mContext).getResources().getDisplayMetrics().density;
		holder.iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (scale * 80.0f)));
		((ActivityBase) mContext).imageLoader.displayImage(imgUrl, holder.iv, ((ActivityBase) mContext).options);
		
		// A new listener is set on each bind and replaces the one a recycled row carried, so the
		// captured position always matches the row's current data.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (list != null && list.size()>0 && StringUtil.isNotBlank(list.get(position).get("advertPicUrl"))) {
					// The page is started for a result with request code 11, so its result returns
					// to the hosting activity's onActivityResult.
					Intent intent = new Intent((Activity) Index_ZhuTiAdapter.this.mContext,ActivityFinancialHtml.class);
					intent.putExtra("Url", list.get(position).get("advertPicUrl"));
					((Activity) Index_ZhuTiAdapter.this.mContext).startActivityForResult(intent,
							11);
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private ImageView iv;
	}
}
