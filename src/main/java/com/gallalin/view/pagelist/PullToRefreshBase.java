/*
 * The constructor stacks header, T and footer vertically, with T filling the remaining height and
 * both loading layouts hidden. Touch handling has two stages. onInterceptTouchEvent records the
 * down Y, then takes over the gesture once the drag passes the touch slop in an allowed direction
 * while the subclass reports T at that edge. onTouchEvent then sizes the header or footer to the
 * drag and switches its state. Releasing in RELEASE_TO_REFRESH calls startRefreshing or
 * startLoading. These show the layout as REFRESHING and call the listener, and the layout stays
 * until the matching complete method resets and hides it.
 */
package com.gallalin.view.pagelist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A refreshable view T between a header and a footer loading layout. Dragging down while T shows
 * its top pulls the header open; released past the header's height it refreshes and calls
 * onPullDownToRefresh. Dragging up at T's end does the same with the footer when pull-load is
 * enabled. The caller ends a refresh with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;
	protected OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private float mDownY = -1;
	/** +1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
	private int mPulling = 0;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Touch slop is the smallest movement that counts as a drag rather than a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// This abstract method runs inside the superclass constructor, before the subclass's own
		// field initializers. An override must not depend on those fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives T all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mHeaderLayout.setVisibility(View.GONE);
		mFooterLayout.setVisibility(View.GONE);
	}

	/** 创建可以刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已经滑到顶部，可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 是否已经滑到底部，可以上拉加载 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * The footer pull gesture is available only while scroll-load is off. Scroll-load triggers
	 * loading by its own route in the subclass.
	 */
	protected boolean isPullLoadEnabled() {
		return mPullLoadEnabled && !mScrollLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	protected boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Starts a pull-down refresh after the delay, as if the user had pulled: the header shows
	 * its loading state and the listener's onPullDownToRefresh runs.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// The posted Runnable runs on the UI thread after delayMillis. If a refresh is already
		// running then, startRefreshing returns without calling the listener.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Resetting and hiding here means the next pull starts from a hidden header.
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		mHeaderLayout.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		mFooterLayout.setState(ILoadingLayout.State.RESET);
		mFooterLayout.setVisibility(View.GONE);
	}

	protected void startRefreshing() {
		// The guard keeps a second call during a refresh from invoking the listener twice.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setVisibility(View.VISIBLE);
		// WRAP_CONTENT replaces the dragged height, so the header shows at its natural size while
		// refreshing.
		mHeaderLayout.setPullHeight(LayoutParams.WRAP_CONTENT);
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mFooterLayout.setVisibility(View.VISIBLE);
		mFooterLayout.setPullHeight(LayoutParams.WRAP_CONTENT);
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While either layout is refreshing, nothing is intercepted and every touch goes to T.
		if (isPullRefreshing() || isPullLoading()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// Each new gesture clears mPulling, so a direction must be earned again.
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive for a downward drag, and pull-down is checked first. With a 16px
			// slop, a 20px downward drag while T is at its top sets mPulling to 1.
			float dy = event.getY() - mDownY;
			if (dy > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
				mPulling = 1;
			} else if (-dy > mTouchSlop && isPullLoadEnabled() && isReadyForPullUp()) {
				mPulling = -1;
			}
			break;
		}
		// Returning true takes the rest of the gesture for onTouchEvent. mPulling stays set until
		// the finger lifts.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach this view without having been intercepted are not handled.
		if (mPulling == 0) {
			return false;
		}
		LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, so the layout opens against some resistance.
			int height = (int) Math.max(0, (event.getY() - mDownY) * mPulling / 2);
			layout.setVisibility(View.VISIBLE);
			// Multiplying by mPulling turns the footer's upward drag into a positive height.
			// Moving back past the down point gives 0.
			layout.setPullHeight(height);
			// Math.max(1, ...) keeps the ratio from dividing by zero. With a 180px content size, a
			// 240px drag gives height 120, ratio 0.67 and PULL_TO_REFRESH. A 400px drag gives 200,
			// which reaches 180 and switches to RELEASE_TO_REFRESH.
			layout.onPull(height / (float) Math.max(1, layout.getContentSize()));
			layout.setState(height >= layout.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift in RELEASE_TO_REFRESH triggers. A cancel, or a lift short of the
			// threshold, just closes the layout.
			boolean release = layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH
					&& event.getAction() == MotionEvent.ACTION_UP;
			// The layout is reset and hidden first; startRefreshing or startLoading then shows it
			// again at natural height as REFRESHING.
			layout.setState(ILoadingLayout.State.RESET);
			layout.setVisibility(View.GONE);
			if (release) {
				if (mPulling > 0) {
					startRefreshing();
				} else {
					startLoading();
				}
			}
			mPulling = 0;
			return true;
		}
		return true;
	}

	/**
	 * Header or footer of the refresh: a spinner and a hint that follows the state; the header
	 * adds the time of the last update.
	 */
	public static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		/**
		 * mHeader chooses the hint wording and whether the time label may show.
		 */
		private boolean mHeader;
		private State mState = State.NONE;
		private ProgressBar mProgressBar;
		private TextView mHintView;
		private TextView mTimeView;
		private int mContentSize;

		public LoadingLayout(Context context, boolean header) {
			super(context);
			mHeader = header;
			setGravity(Gravity.CENTER);
			// 60dp in pixels, for example 180px at density 3. It is the release threshold and the
			// base of the pull ratio.
			mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
					getResources().getDisplayMetrics());
			setMinimumHeight(mContentSize);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			addView(mProgressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER);
			mHintView = new TextView(context);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setVisibility(View.GONE);
			texts.addView(mTimeView);
			addView(texts);
			// Starting in RESET sets the initial hint text.
			setState(State.RESET);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mTimeView.setText("最后更新：" + label);
			// The time label is visible only on the header, and only when the label is non-empty.
			mTimeView.setVisibility(mHeader && label != null && label.length() > 0 ? View.VISIBLE : View.GONE);
		}

		void setPullHeight(int height) {
			// With no layout params yet, meaning before the view is added to a parent, nothing
			// changes.
			android.view.ViewGroup.LayoutParams params = getLayoutParams();
			if (params != null) {
				params.height = height;
				setLayoutParams(params);
			}
		}

		@Override
		public void setState(State state) {
			mState = state;
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			switch (state) {
			case RELEASE_TO_REFRESH:
				mHintView.setText(mHeader ? "松开后刷新" : "松开后加载");
				break;
			case REFRESHING:
			case LOADING:
				mHintView.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				mHintView.setText("没有更多数据了");
				break;
			default:
				mHintView.setText(mHeader ? "下拉可以刷新" : "上拉可以加载更多");
				break;
			}
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void onPull(float scaleOfLayout) {
			// Alpha runs from 0.3 with no pull up to 1 at 70% of the content size, staying at 1
			// beyond that; a ratio of 0.5 gives 0.8.
			mHintView.setAlpha(Math.min(1f, 0.3f + scaleOfLayout));
		}

		@Override
		public int getContentSize() {
			return mContentSize;
		}
	}
}
