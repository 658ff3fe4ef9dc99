/*
 * Holds one help entry: a key, a title, a description, notes, and lists of layout names and class
 * names.
 */
package com.torvatec.ifm.pad.demo.init;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助信息：key、标题、说明、备注及相关的布局与类
 */
public class HelpXmlBean {

	private String key;

	private String title;

	private String desc;

	private String notes;

	/**
	 * Both lists start empty and have no setters. Callers add to them through the getters, which
	 * return these same list objects.
	 */
	private List<String> layoutList = new ArrayList<String>();

	private List<String> classList = new ArrayList<String>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<String> getLayoutList() {
		return layoutList;
	}

	public List<String> getClassList() {
		return classList;
	}
}
