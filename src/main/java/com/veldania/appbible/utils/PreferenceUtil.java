/*
 * Static helpers over the app's default SharedPreferences. They read typed values with a fixed or
 * caller-given default, and write single values with a synchronous commit.
 */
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

	/**
	 * Set once in the static initializer when the class loads, so GlobalApp.getInstance() must
	 * already return the application by the first call to any method here.
	 */
	private static SharedPreferences preferences;
	static {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(GlobalApp.getInstance());
		}
	}

	public static int getInt(String key) {
		// A missing key gives -1, which cannot be told apart from a stored -1.
		return preferences.getInt(key, -1);
	}

	public static void setInt(String key, int value) {
		// commit writes to disk on the calling thread, and its success result is discarded.
		preferences.edit().putInt(key, value).commit();
	}

	public static void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static int getIntWithDefault(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static String getString(String key) {
		// Returns null when the key is absent.
		return preferences.getString(key, null);
	}

	public static String getStringWithDefault(String key, String defValue) {
		return preferences.getString(key, defValue);
	}	

	public static boolean getBooleanWithDefault(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
