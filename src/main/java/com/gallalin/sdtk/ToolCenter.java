/*
 * Provides one static helper that removes every hyphen from a date string, for example turning
 * yyyy-MM-dd into yyyyMMdd.
 */
package com.gallalin.sdtk;

import com.gallalin.util.Common;

public class ToolCenter {

	/** 
	 * 日期转换
	 *  	
	 * @param srcDate	原日期(带"-")
	 * @return destDate 转换后日期(不带"-")
	 */
	public static final String dateFormat(String srcDate) {
		
		String destDate = "";
		
		// Null or empty input returns an empty string, never null.
		if(Common.isNullOrEmpty(srcDate)) {
			return destDate;
		} else {
			if(srcDate.indexOf("-") != -1) {
				destDate = srcDate.replaceAll("-", "");
			} else {
				destDate = srcDate;
			}
		}
		
		return destDate;
	}
	
}
