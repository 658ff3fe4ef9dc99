/*
 * Holds a custom permission name string as a nested constant.
 */
package com.solrefen;

public final class Manifest {

	/**
	 * Custom permission names
	 */
	public static final class permission {
		public static final String RECEIVE = "info.zhegui.receiver.RECEIVE";
	};
}
