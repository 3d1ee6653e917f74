/*
 * Shows short toasts from text or from a string resource id; showToast, showToastText and showRes
 * all route to the two show overloads.
 */
package com.veldania.appbible.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示，按文字或按字符串资源id显示。
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * In the int overload Toast loads the resource itself, so an unknown id throws instead of
	 * showing the number.
	 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showToastText(Context context, String text) {
		show(context, text);
	}

	public static void showRes(Context context, int resId) {
		show(context, resId);
	}
}
