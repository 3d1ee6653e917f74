/*
 * Runs the splash activity's initialize() off the main thread, then clears the queued splash
 * messages and sends 192 so the transition is checked at once. If initialization throws, the error
 * is logged and no message is sent.
 */
package com.pelrimex.common.bars;

import android.util.Log;

import com.pelrimex.common.activities.FlashBaseActivity;

/**
 * 启动画面的异步初始化线程。
 * 
 */
final class FlashInitThread extends Thread {

	/**
	 * 本Thread的上下文。
	 */
	final FlashFeature feature;

	/**
	 * @param feature 启动画面功能点。
	 */
	FlashInitThread(FlashFeature feature) {
		this.feature = feature;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		try {
			((FlashBaseActivity)(this.feature.activity)).initialize();

			this.feature.removeScheduledMessages();
			this.feature.activity.sendMessage(192);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "FlashFeature::initialEvents, 异步初始化失败。", e);
		}
	}
}
