/*
 * Serialises any object to JSON, creating a new default Gson on each call.
 */
package com.gallalin.info;

import com.google.gson.Gson;

public class GsonTools {

	public static String toJsonWithGson(Object obj) {
		return new Gson().toJson(obj);
	}
}
