/*
 * Constants holder with one value, the string id used as top-level parent.
 */
package com.torvatec.ifm.pad.demo.app;

public class RMConstans {
	/** 平板面板最高级parent id */
	public static final String ROOT_PARENT_ID = "0";
}
