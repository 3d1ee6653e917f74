/*
 * Stores long values in a private shared-preferences file named PelrimexCommonPreferences. The
 * file is opened through the current activity on first use and cached in a static field. Errors
 * are logged rather than thrown, so a failed read gives 0 and a failed write is lost.
 */
package com.pelrimex.common.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrimex.common.config.AppGlobals;

import java.io.File;

/**
 * 首选项存储。
 * 
 */
public final class PreferenceStore {

	/**
	 * 首选项，只创建一次。
	 */
	private static SharedPreferences preferences = null;

	/**
	 * 首选项文件名称。
	 */
	private static String preferencesName = null;

	/**
	 * 存储文件。
	 */
	private static File storageFile = null;

	/**
	 * 数据库。
	 */
	private static SQLiteDatabase database = null;

	/**
	 * 资源锁。
	 */
	private static Object lock = new Object();

	/**
	 * 获取Long型首选项。
	 * 
	 * @param key 该关键词下的首选项。
	 * 
	 * @return 首选项的数值。
	 */
	public static long getLongPreference(final String key) {
		long ret = 0;

		try {
			// A missing key gives 0L. If no preferences are available, getPreferences returns
			// null, and the resulting exception is caught here, so the result is also 0.
			ret = PreferenceStore.getPreferences().getLong(key, 0L);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return ret;
	}

	/**
	 * 获取首选项对象，首次调用时创建。
	 * <p>
	 * 没有可用的活动页面时返回null。
	 * </p>
	 * 
	 */
	private static SharedPreferences getPreferences() {
		if (PreferenceStore.preferences == null) {
			if (AppGlobals.currentActivity == null) {
				// Nothing is cached in this case, so a later call tries again once an activity is
				// set.
				return null;
			}

			PreferenceStore.preferences = AppGlobals.currentActivity.getSharedPreferences("PelrimexCommonPreferences", Context.MODE_PRIVATE);
		}

		return PreferenceStore.preferences;
	}

	/**
	 * 设置Long偏好设置。
	 * 
	 * @param key 该偏好设置的关键词。
	 * @param val 该偏好设置的数值。
	 */
	public static void setLongPreference(final String key, final long val) {
		try {
			// commit() writes synchronously on the calling thread. With no current activity, the
			// null result throws and the value is dropped after logging.
			PreferenceStore.getPreferences().edit().putLong(key, val).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}
}
