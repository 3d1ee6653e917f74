package com.pelrimex.common.config;

import android.app.Activity;

/**
 * 通用库的全局变量。
 * 
 */
public final class AppGlobals {

	/**
	 * 当前的活动页面，由AbstractBaseActivity在创建和恢复时设置。
	 */
	public static Activity currentActivity = null;

	/**
	 * 屏幕相对480*800参考分辨率的横向缩放比例，由ScreenAdapter设置；0表示尚未读取。
	 */
	public static float scaleX = 0;

	/**
	 * 屏幕相对480*800参考分辨率的纵向缩放比例，由ScreenAdapter设置；0表示尚未读取。
	 */
	public static float scaleY = 0;

	/**
	 * 屏幕密度，由ScreenAdapter设置。
	 */
	public static float density = 1.0f;
}
