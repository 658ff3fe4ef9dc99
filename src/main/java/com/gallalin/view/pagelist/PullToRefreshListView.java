/*
 * Supplies a ListView that reports its scroll states to this object. The edge checks look at the
 * first and last visible children. With scroll-load on, a LoadingLayout is added as a
 * non-selectable list footer. When scrolling stops or flings at the end with more data announced
 * and no pull refresh running, startLoading marks that footer REFRESHING and calls
 * onPullUpToRefresh. Completion returns the footer to RESET or NO_MORE_DATA according to
 * mHasMoreData. With scroll-load off, loading uses the base class's footer.
 */
package com.gallalin.view.pagelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled the list carries its own footer:
 * when the user scrolls to the last row and more data is announced (setHasMoreData), the footer
 * shows the loading state and onPullUpToRefresh runs; without more data it says so.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private LoadingLayout mLoadMoreFooter;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			// The footer is created and added only once; enabling again only makes it visible.
			if (mLoadMoreFooter == null) {
				mLoadMoreFooter = new LoadingLayout(getContext(), false);
				mRefreshableView.addFooterView(mLoadMoreFooter, null, false);
			}
			mLoadMoreFooter.setVisibility(View.VISIBLE);
		} else if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(View.GONE);
		}
	}

	/** true 还有更多数据，false 没有更多数据（底部显示"没有更多数据了"） */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mLoadMoreFooter != null) {
			// The flag is also read by onScrollStateChanged and onPullUpRefreshComplete; the
			// footer's state is updated right away.
			mLoadMoreFooter.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isPullLoading() {
		// Counting the list footer too keeps the base class from intercepting during a load. It
		// also makes startLoading's guard block a second listener call.
		return super.isPullLoading()
				|| (mLoadMoreFooter != null && mLoadMoreFooter.getState() == ILoadingLayout.State.REFRESHING);
	}

	@Override
	protected void startLoading() {
		if (isScrollLoadEnabled() && mLoadMoreFooter != null) {
			if (isPullLoading()) {
				return;
			}
			mLoadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
			if (mRefreshListener != null) {
				mRefreshListener.onPullUpToRefresh(this);
			}
		} else {
			super.startLoading();
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// A list with no adapter, no rows or no laid-out children counts as at its edge, so it can
		// still be pulled.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// At the top when position 0 is the first visible row and its top has not scrolled above
		// the top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// At the end when the last position is visible and the last child's bottom lies within the
		// list's height.
		return mRefreshableView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the IDLE and FLING states trigger a load, not TOUCH_SCROLL; a fling that reaches
		// the end starts loading.
		if (isScrollLoadEnabled() && mHasMoreData && !isPullRefreshing()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
