/*
 * Supplies pages to a RollPagerView loop, creating a full-size ImageView for each page and loading
 * its image through the hosting ActivityBase's imageLoader. Pages come from the advert maps'
 * advertPicPath when that list is not empty, and otherwise from the fallback URL list advList01.
 * getRealCount reports the same choice, so the looping pager knows how many distinct pages there
 * are.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoopImageAdapter extends LoopPagerAdapter {
	private Context mContext;// 运行上下文
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private List<String> mAdvList01;
	/**
	 * mContext must be an ActivityBase for image loading and an Activity for taps, because both
	 * are reached by casts.
	 */
	public LoopImageAdapter(Context mContext, RollPagerView viewPager, ArrayList<HashMap<String, String>> list,List<String> advList01) {
		super(viewPager);
		this.list = list;
		this.mContext = mContext;
		this.mAdvList01 = advList01;
	}
	@Override
	public View getView(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		String imgUrl= "";
		if (list.size()>0) {
			imgUrl = list.get(position).get("advertPicPath");
		}else{
			imgUrl = mAdvList01.get(position);
		}
		
		((ActivityBase) mContext).imageLoader.displayImage(imgUrl, view, ((ActivityBase)mContext).options);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size()>0) {
					// A page whose advertPicUrl is blank ignores the tap.
					if (StringUtil.isNotBlank(list.get(position).get("advertPicUrl"))) {
						Intent intent = new Intent((Activity) mContext,
								ActivityFinancialHtml.class);
						intent.putExtra("Url",list.get(position)
								.get("advertPicUrl"));
						((Activity) mContext).startActivity(intent);
					}
				} else {
					// Taps on fallback pages show a one-button dialog instead of navigating,
					// because those plain URL entries carry no link.
					Common.showOneBtnDialog(mContext, "网络异常，请检查网络");
				}
			}
		});
		return view;
	}
	@Override
	public int getRealCount() {
		return list.size()>0?list.size():mAdvList01.size();
	}
}
