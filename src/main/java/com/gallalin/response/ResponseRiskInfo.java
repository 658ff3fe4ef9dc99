/*
 * Holds risk information text in one static field shared by all callers.
 */
package com.gallalin.response;

/**
 * 风险提示信息
 *
 */
public class ResponseRiskInfo {
	public static String riskInfo;
}
