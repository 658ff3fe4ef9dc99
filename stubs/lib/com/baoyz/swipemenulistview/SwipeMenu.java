/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenu): the buttons
 * of one row's swipe menu, filled by the list's SwipeMenuCreator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
