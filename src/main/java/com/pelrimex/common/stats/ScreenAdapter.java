/*
 * Keeps a single ScreenAdapter that measures the display and writes scale factors into
 * AppGlobals.scaleX, scaleY and density. The factors are relative to a 480×800 design in portrait,
 * or 800×480 in landscape. The static scale methods read only those globals, so they work with
 * whatever AppGlobals holds until an instance has measured. The first instance needs an activity,
 * either through getInstance(Activity) or through getInstance() when AppGlobals.currentActivity is
 * set, and that first build caches the WindowManager. Each later getInstance() measures again, so
 * the factors follow rotation.
 */
package com.pelrimex.common.stats;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pelrimex.common.config.AppGlobals;

/**
 * 屏幕适配器。
 * <p>
 * 单态模式
 * </p>
 * <p>
 * 用于把设计时的分辨率坐标转换为不同设备的分辨率坐标。 采用480*800的参考分辨率。
 * </p>
 * 
 */
public final class ScreenAdapter {

	/**
	 * 窗口管理器，只创建一次。
	 */
	private static WindowManager windowManager = null;

	/**
	 * 单态实例。
	 */
	private static ScreenAdapter instance = null;
	
	/**
	 * 屏幕宽度。
	 */
	private int screenWidth = 0;
	
	/**
	 * 屏幕高度。
	 */
	private int screenHeight = 0;

	/**
	 * 无参构造器。
	 * <p>
	 * 已经被声明，客户程序不可以使用它。
	 * </p>
	 */
	private ScreenAdapter() {

	}

	/**
	 * 构造器。
	 * <p>
	 * 用于第一次，初始化应用时，创建屏幕适配器的单态实例。
	 * </p>
	 * 
	 * @param acti Activity对象。
	 */
	private ScreenAdapter(final Activity acti) {
		this.updateMetrics(acti);
	}

	/**
	 * 字体大小缩放操作。
	 * 
	 * @param size 待缩放的字体号码
	 * @return 字体大小
	 */
	public static Number scaleFontSize(final Number size) {
		
		if (AppGlobals.scaleX <= 0 || AppGlobals.scaleY <= 0) {
			return size;
		}

		// If either scale is zero or below, the size is returned unchanged. Otherwise, with scaleY
		// 1.5 and density 2, a size of 19 becomes 19 + 8 × 0.5 / 2 = 21.
		return new Float(size.floatValue() + 8.0f * (AppGlobals.scaleY - 1) / AppGlobals.density);
	}

	/**
	 * 缩放空间大小。
	 * 
	 * @param space 整型的坐标值
	 * @return 整型的坐标值
	 */
	public static int scaleInt(final int space) {
		int rs = space;

		// Only negative scales skip scaling. A zero scale gives 0, which fails the check below, so
		// the input is kept.
		if (!(AppGlobals.scaleX < 0) && !(AppGlobals.scaleY < 0)) {
			Float scaled = new Float(new Float(space) * AppGlobals.scaleX);

			if (scaled.floatValue() > 0) {
				// intValue truncates toward zero. With scaleX 1.5, 320 becomes 480, and 5 at
				// scaleX 0.9 becomes 4.
				rs = scaled.intValue();
			}
		}

		return rs;
	}

	/**
	 * 字体大小缩放操作。
	 * 
	 * @param size 待缩放的字体号码
	 * 
	 * @return 整型的字体大小。
	 */
	public static int scaleFontInt(final int size) {
		// This uses the vertical scale. With scaleY 1.5, 5 becomes 7.5, which truncates to 7.
		return ScreenAdapter.scaleNumber(size).intValue();
	}

	/**
	 * 缩放空间大小。
	 * 
	 * @param space 待缩放参数
	 * @return 缩放后的参数数值。
	 */
	public static Number scaleNumber(final Number space) {

		Number rs = space;

		if (!(AppGlobals.scaleX < 0) && !(AppGlobals.scaleY < 0)) {
			rs = new Float(space.floatValue() * AppGlobals.scaleY);

			// A result that is not positive falls back to the input. For example, -5 at scale 1.5
			// stays -5.
			if (!(rs.floatValue() > 0)) {
				rs = space;
			}
		}

		return rs;
	}

	/**
	 * 获取本单态类的实例。
	 * 
	 * @return ScreenAdapter单态类实例
	 */
	public static ScreenAdapter getInstance() {

		if (ScreenAdapter.instance != null) {

			// activity is null here, so the measurement uses the WindowManager cached by the first
			// build.
			ScreenAdapter.instance.updateMetrics(null);

		} else {

			if (AppGlobals.currentActivity != null) {
				ScreenAdapter.instance = new ScreenAdapter(AppGlobals.currentActivity);

			} else {

				// Without a current activity, the instance stays null and null is returned.
				Log.e("PelrimexAndroidCommon", "屏幕适配器未能初始化，找不到可用的活动页面！您需要首先调用getInstance(Activity)方法！");
			}
		}

		return ScreenAdapter.instance;
	}

	/**
	 * 获取本单态类的实例。
	 * 
	 * @param acti 初始化本屏幕适配器的活动页面。
	 * @return ScreenAdapter单态类实例
	 */
	public static ScreenAdapter getInstance(final Activity acti) {
		// Once built, the adapter ignores the activity passed here and does not measure again.
		if (ScreenAdapter.instance == null) {
			ScreenAdapter.instance = new ScreenAdapter(acti);
		}

		return ScreenAdapter.instance;
	}

	/**
	 * 计算缩放后的尺寸参数。
	 * 
	 * @param activity 活动页面。
	 */
	private void updateMetrics(final Activity activity) {
		DisplayMetrics dmMetrics = new DisplayMetrics();
		
		if (ScreenAdapter.windowManager == null && activity != null) {
			ScreenAdapter.windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		}

		if (ScreenAdapter.windowManager == null) {
			Log.e("PelrimexAndroidCommon", "无法初始化屏幕适配器，无法获取系统的：WindowManager。请确认已经由getInstance(Activity act)方法初始化。");
			return;
		}

		// screenWidth is 0 only before the first successful measurement, so the device details are
		// logged once.
		boolean isInit = this.screenWidth == 0;
		
		ScreenAdapter.windowManager.getDefaultDisplay().getMetrics(dmMetrics);
		
		this.screenWidth = dmMetrics.widthPixels;
		this.screenHeight = dmMetrics.heightPixels;
		
		// A 720×1280 portrait screen gives scaleX 1.5 and scaleY 1.6. The same screen in
		// landscape, 1280×720, gives scaleX 1.6 and scaleY 1.5.
		if (this.screenWidth < this.screenHeight) {
			AppGlobals.scaleX = this.screenWidth / 480.0f;
			AppGlobals.scaleY = this.screenHeight / 800.0f;
		} else {
			AppGlobals.scaleX = this.screenWidth / 800.0f;
			AppGlobals.scaleY = this.screenHeight / 480.0f;
		}

		AppGlobals.density = dmMetrics.density;

		// 打印log日志
		if (isInit) {
			Log.i("PelrimexAndroidCommon", "Device density：" + dmMetrics.density);
			Log.i("PelrimexAndroidCommon", "Device width:" + dmMetrics.widthPixels);
			Log.i("PelrimexAndroidCommon", "Device height:" + dmMetrics.heightPixels);
		}
	}
	
	/**
	 * 获取宽度。
	 * 
	 * @return the screenWidth
	 */
	public final int getWidth() {
		return this.screenWidth;
	}

	/**
	 * 获取高度。
	 * 
	 * @return the screenHeight
	 */
	public final int getHeight() {
		return this.screenHeight;
	}
}
