package com.veldania.appbible.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veldania.appbible.app.GlobalApp;

/**
 * 偏好Sp工具类
 * 
 * 
 */
public final class PreferenceUtil {

	private static SharedPreferences preferences;
	static {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(GlobalApp.getInstance());
		}
	}

	/**
	 * Returns -1 when absent, which cannot be told apart from a stored -1.
	 */
	public static int getInt(String key) {
		return preferences.getInt(key, -1);
	}

	public static void setInt(String key, int resId) {
		// commit() writes to disk synchronously on the calling thread. Its boolean result is
		// ignored.
		preferences.edit().putInt(key, resId).commit();
	}

	public static void setString(String key, String resId) {
		preferences.edit().putString(key, resId).commit();
	}

	public static void setBoolean(String key, boolean resId) {
		preferences.edit().putBoolean(key, resId).commit();
	}

	public static int getIntWithDefault(String key, int defResId) {
		return preferences.getInt(key, defResId);
	}

	public static String getString(String key) {
		// Returns null when absent.
		return preferences.getString(key, null);
	}

	public static String getStringWithDefault(String key, String defResId) {
		return preferences.getString(key, defResId);
	}	

	public static boolean getBooleanWithDefault(String key, boolean defResId) {
		return preferences.getBoolean(key, defResId);
	}
}
