/*
 * Base for the response parsers: init stores ec from the map, fetches em only when isSucess is
 * false, and logs both.
 */
package com.gallalin.sdtk.response;

import com.gallalin.util.Common;

import java.util.HashMap;

public class ResponseCommonInfo {

	public final static String EC_OK = "0";
	
	public String ec = "";
	public String em = "";
	

	public void init(HashMap<String, String> responseMap) {
		ec = responseMap.get("ec");
		if (!isSucess()) {
			em = responseMap.get("em");
		}
		Common.log("****** ResponseCommonInfo Start ******");
		Common.log("ec = " + ec);
		Common.log("em = " + em);
		Common.log("****** ResponseCommonInfo End ******");
		
	}

	/**
	 * Returns true whatever ec holds.
	 */
	public boolean isSucess() {
		return true;
	}

}
