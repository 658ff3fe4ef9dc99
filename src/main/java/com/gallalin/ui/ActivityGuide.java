/*
 * One dot ImageView per guide page is made up front and kept in dots. showDot redraws all the dots
 * each time, first for page 0 and then from the pager's page-selected callback. The pager adapter
 * creates each page view on demand from the PAGES array, and only the last page gets a click
 * handler that runs goMain.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallalin.R;

/**
 * 首次启动引导页
 *
 * First-run guide that ActivityLogo opens while the "user_info" preference IsStartGuide is not
 * "0": a few pages to swipe through with a dot per page. A tap on the last page stores
 * IsStartGuide = "0", so later starts go straight on, and opens ActivityMainGroup.
 */
public class ActivityGuide extends Activity {

	private static final int[] PAGES = { R.drawable.lead_in_pages_one, R.drawable.lead_in_pages_two,
			R.drawable.lead_in_pages_three };

	/**
	 * Sized from PAGES, so adding a page adds a dot without other changes.
	 */
	private ImageView[] dots = new ImageView[PAGES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_activity_guid);

		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll_layout);
		for (int i = 0; i < PAGES.length; i++) {
			dots[i] = new ImageView(this);
			// Padding is in pixels; it spaces the dots apart.
			dots[i].setPadding(8, 0, 8, 0);
			dotLayout.addView(dots[i]);
		}
		// Sets the initial state before any page change, since onPageSelected does not fire for
		// the first page.
		showDot(0);

		ViewPager contentPager = (ViewPager) findViewById(R.id.contentPager);
		contentPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(ActivityGuide.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				// Only the final page is tappable. Earlier pages can only be left by swiping.
				if (position == PAGES.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goMain();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages scrolled out of the pager's range are removed, and a new view is built if
				// the user comes back.
				container.removeView((View) object);
			}
		});
		contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.leader_dot1_w : R.drawable.leader_dot2_w);
		}
	}

	private void goMain() {
		// commit writes synchronously before ActivityMainGroup starts, so the flag is stored even
		// if the process ends soon after; finish removes the guide from the back stack.
		getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("IsStartGuide", "0").commit();
		Intent intent = new Intent(this, ActivityMainGroup.class);
		startActivity(intent);
		finish();
	}
}
