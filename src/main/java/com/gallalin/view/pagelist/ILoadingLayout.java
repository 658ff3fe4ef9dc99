package com.gallalin.view.pagelist;

/**
 * A view that mirrors pull and load progress through State; callers push state changes and drag
 * progress, and read its size.
 */
public interface ILoadingLayout {

	public enum State {
		/** Initial state */
		NONE,
		/** When the UI is in a state which means that user is not interacting */
		RESET,
		/** When the UI is in a state which means that user is dragging */
		PULL_TO_REFRESH, RELEASE_TO_REFRESH, 
		/** When the UI is refreshing in a state which means that data is loading */
		REFRESHING, 
		
		@Deprecated LOADING,
		/** When there is no more data to load */
		NO_MORE_DATA;
	}

	/**
	 * 设置LoadingLayout相应状态
	 */
	public void setState(final State state);

	/**
	 * 获取LoadingLayout相应状态
	 */
	public State getState();

	/**
	 * 显示控件拉动进度
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * 获取显示控件的大小
	 */
	public int getContentSize();
}
