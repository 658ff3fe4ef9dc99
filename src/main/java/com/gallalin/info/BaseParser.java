package com.gallalin.info;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * json解析类
 */
public abstract class BaseParser<T> {
	/** 数组中最后解析到的对象 */
	private JSONObject jsonObject;

	/** 返回对象 */
	public abstract T parseJSON(String jsonString) throws JSONException;

	/**
	 * 获取键对应的值（字符串形式）
	 * 
	 * @param jsonString
	 *            字符串
	 * @param arrayName
	 *            解析的键key
	 * @throws JSONException
	 */
	protected String getArray(String jsonString, String arrayName)
			throws JSONException {
		// A missing key makes get throw JSONException. toString returns a string value unchanged
		// and a nested object or array as JSON text.
		JSONObject jsonObject = new JSONObject(jsonString);
		return jsonObject.get(arrayName).toString();
	}

	/**
	 * 从数组的最后一个对象中取键对应的值（字符串形式）
	 */
	protected String getArray1(String jsonString, String arrayName)
			throws JSONException {
		// Only the last element is read: the loop stores each element in the shared field in turn.
		// An empty array throws JSONException.
		JSONArray jsonArray = new JSONArray(jsonString);
		System.out.println("jsonArray====:" + jsonArray.length());
		jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
		for (int i = 0; i < jsonArray.length(); i++) {

			jsonObject = jsonArray.getJSONObject(i);

		}
		return jsonObject.get(arrayName).toString();
	}

	/**
	 * 从数组的最后一个对象中取键对应的Boolean值
	 */
	protected boolean getArrayBlean(String jsonString, String arrayName)
			throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonString);
		for (int i = 0; i < jsonArray.length(); i++) {

			jsonObject = jsonArray.getJSONObject(i);

		}
		jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
		// A value that is not a JSON boolean throws ClassCastException, not JSONException.
		return (Boolean) jsonObject.get(arrayName);
	}

	protected Gson getGson() {
		return new Gson();
	}

	/**
	 * 解析字符串
	 * 
	 * @param jsonString
	 *            字符串
	 * @param parseKey
	 *            解析的健key
	 * @throws JSONException
	 */
	protected String parseStr(String jsonString, String parseKey)
			throws JSONException {
		System.out.println("jsonStr:" + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		return (jsonObject.get(parseKey)).toString();
	}

	/**
	 * 解析Boolean字符串
	 * 
	 * @param jsonString
	 *            字符串
	 * @param parseKey
	 *            解析的健key
	 * @throws JSONException
	 */
	protected boolean parseBlean(String jsonString, String parseKey)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		return (Boolean) jsonObject.get(parseKey);
	}

	/**
	 * 解析int
	 * 
	 * @param jsonString
	 *            字符串
	 * @param parseKey
	 *            解析的健key
	 * @throws JSONException
	 */
	protected int parseInt(String jsonString, String parseKey)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// A decimal or out-of-int-range number is not an Integer, so the cast throws
		// ClassCastException.
		return (Integer) jsonObject.get(parseKey);
	}

}
