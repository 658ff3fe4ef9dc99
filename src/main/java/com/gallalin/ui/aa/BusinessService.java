/*
 * Two setup hooks that activities implement: view building and data loading.
 */
package com.gallalin.ui.aa;

public interface BusinessService {
	/**
	 * 初始化基本组件
	 */
	public void initView();

	/**
	 * 初始化组件中要显示的数据
	 */
	public void initData();
}
