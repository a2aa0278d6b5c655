/*
 * Replaces every "%27" with a double quote, parses the text as a JSON array and returns its first
 * element as a JSONObject.
 */
package com.pellaDex.utils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSONUtils {

	/**
	 * 将一个可被解析成json格式的字符串转为JSONObject
	 */
	public static JSONObject convertJSONStringToJSONObject(String jsonStr) {
		// 转义后让其能被解析得明显些
		String replaceStr = jsonStr.replaceAll("%27", "\"");
		JSONArray json = JSONArray.fromObject(replaceStr);
		JSONObject jsonObject = JSONObject.fromObject(json.get(0));
		return jsonObject;
	}
	
}
