/*
 * Base fragment for the demo screens. It stores a tag string set by callers and shows the loading
 * indicator with a fixed drawable, whether or not a message is given. It turns on the options menu
 * once the activity is created.
 */
package com.torvatec.ifm.pad.demo.ui.fragment;

import android.os.Bundle;

import com.torvatec.ifm.ui.app.RMFragmentBase;
import com.gallalin.R;

/**
 * <b>功能说明: Fragment基础类</b><br>
 *
 */
public class FragmentBase extends RMFragmentBase {


	private String fragmentTag;

	/**
	 * 获取  FragmentTag
	 * 
	 * @return 返回  FragmentTag
	 * 
	 */
	public String getFragmentTag() {
		return fragmentTag;
	}

	/**
	 * 保存 FragmentTag
	 * 
	 * @param fragmentTag 需要保存的  FragmentTag
	 * 
	 */
	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}


	public void showLoading() {
		showLoading(R.drawable.gengduo);
	}


	public void showLoading(String message) {
		showLoading(R.drawable.gengduo, message);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//选项菜单
		setHasOptionsMenu(true);
	}
	
	
	
}
