/*
 * Immutable value holder: the constructor sets all three fields and only getters follow. The
 * adapters pass icon to setBackgroundResource, so it must be a drawable resource id.
 */
package com.gallalin.been;

/**
 * 九宫格/列表菜单项：标题、图标和附带的金额（beifeng）
 */
public class Model {

	private String title;
	private int icon;
	private String beifeng;

	public Model(String title, int icon, String beifeng) {
		this.title = title;
		this.icon = icon;
		this.beifeng = beifeng;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getBeifeng() {
		return beifeng;
	}
}
