/*
 * A process-wide registry of six-character message codes and their display text. It is filled at
 * run time through addMessageInfo, and codes that are not registered fall back to the text stored
 * for SYSTEM_ERROR.
 */
package com.torvatec.ifm.core.exception;

import java.util.HashMap;
import java.util.Map;

public class FmErrorMsg {
	
	public static final String SYSTEM_SUCCESS = "000000";
	public static final String MESSAGE_CODE_888888 = "888888";
	public static final String MESSAGE_CODE_888887 = "888887";
	public static final String MESSAGE_CODE_999996 = "999996";
	public static final String MESSAGE_CODE_999994 = "999994";
	public static final String MESSAGE_CODE_999995 = "999995";
	public static final String MESSAGE_CODE_999997 = "999997";
	public static final String MESSAGE_CODE_999999 = "999999";
	public static final String MESSAGE_CODE_999998 = "999998";
	/**
	 * Has the same value as MESSAGE_CODE_999999, so the fallback and that code read the same
	 * entry.
	 */
	public static final String SYSTEM_ERROR = "999999";

	/**
	 * Static and unsynchronized; registering a code again replaces its earlier text.
	 */
	private static Map<String, String> ERROR_MESSAGE_INFO = new HashMap<String, String>();

	public static String getMessageInfo(String messageCd) {
		// Returns null when neither the code nor SYSTEM_ERROR has been registered.
		return ERROR_MESSAGE_INFO.containsKey(messageCd)? ERROR_MESSAGE_INFO.get(messageCd) : ERROR_MESSAGE_INFO.get(SYSTEM_ERROR);
	}

	public static void addMessageInfo(String messageCd, String messageInfo) {
		ERROR_MESSAGE_INFO.put(messageCd, messageInfo);
	}

	public static boolean isMsgInfo(String messageCd) {
		return ERROR_MESSAGE_INFO.containsKey(messageCd);
	}
}
