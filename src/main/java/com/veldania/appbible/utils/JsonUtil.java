/*
 * Thin wrappers around fastjson that turn parse and serialise errors into a logged message and a
 * null result.
 */
package com.veldania.appbible.utils;

import com.alibaba.fastjson.JSON;

public final class JsonUtil {
	private static final String TAG = "JsonUtil";

	public static Object fromJson(String json, Class type) {
		Object object = null;
		try {
			// A malformed string or type mismatch yields null instead of an exception, so callers
			// must check for null.
			object = JSON.parseObject(json, type);
		} catch (Exception e) {
			Logger.error(TAG, "出错了=" + e.getMessage());
		}
		return object;
	}

	public static String toJson(Object obj) {
		String json = null;
		try {
			json = JSON.toJSONString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn(TAG, "objToJsonStr 异常");
		}
		return json;
	}
}
