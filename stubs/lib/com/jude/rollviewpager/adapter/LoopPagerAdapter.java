/*
 * Stand-in for the RollViewPager library's endless adapter (com.jude.rollviewpager.adapter.LoopPagerAdapter):
 * the subclass gives its pages (getView) and how many there are (getRealCount); the pager sees an
 * endless row in which they repeat. The row's length never changes, so a caller that changes its
 * lists without notifyDataSetChanged gets the new pages as they come into view.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

	private final RollPagerView rollPagerView;

	public LoopPagerAdapter(RollPagerView viewPager) {
		this.rollPagerView = viewPager;
	}

	public abstract View getView(ViewGroup container, int position);

	public abstract int getRealCount();

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int real = getRealCount();
		View view = real > 0 ? getView(container, position % real) : new View(container.getContext());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		rollPagerView.dataChanged();
	}
}
