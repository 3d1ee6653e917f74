package com.pelrimex.common.stats;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity导航类。
 * 
 */
public final class ActivityNavigator {

	/**
	 * 跳转到下一个页面。
	 * 
	 * @param fromActivity 调用本方法的页面对象。
	 * @param toActivityCls 跳转目标页面的class类对象。
	 * @param needfinish 是否需要关闭当前页面。
	 * @param codes requestCode （可选的）
	 */
	public static void navigate(final Activity fromActivity,
								final Class toActivityCls,
								final boolean needfinish,
								final int... codes) {
		Intent intent = new Intent();
		intent.setClass(fromActivity, toActivityCls);

		// Only the first request code is used. When a code is given, needfinish is ignored and
		// this page stays open to get the result.
		if (codes == null || codes.length == 0) {
			fromActivity.startActivity(intent);

			if (needfinish) {
				fromActivity.finish();
			}
		} else {
			fromActivity.startActivityForResult(intent, codes[0]);
		}
	}
}
