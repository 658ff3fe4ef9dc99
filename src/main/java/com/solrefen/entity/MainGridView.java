/*
 * One home-grid entry fixed at construction, exposing its type, an int image value and the Intent
 * to open.
 */
package com.solrefen.entity;

import android.content.Intent;

/**
 * 主页宫格: 名称, 图标, 打开的界面.
 */
public class MainGridView {
	private String id;
	private String type;
	private int imgUrl;
	private Intent intent;

	public MainGridView(String id, String type, int imgUrl, Intent intent) {
		this.id = id;
		this.type = type;
		this.imgUrl = imgUrl;
		this.intent = intent;
	}

	public String getType() {
		return type;
	}

	public int getImgUrl() {
		return imgUrl;
	}

	public Intent getIntent() {
		return intent;
	}
}
