/*
 * Drives a splash screen through activity messages. onCreate reads the launch type from the intent
 * extras: type 0 starts FlashInitThread and type 2 sends the quick-exit message 193. onResume
 * records the start time and schedules message 192. handleMessage delays 192 until the display
 * time has passed and initialization is complete, then either navigates once to the next activity
 * and finishes this one, or exits the app. The paused and canTransition flags stop the transition
 * while paused and stop it from running twice.
 */
package com.pelrimex.common.bars;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pelrimex.common.activities.FlashBaseActivity;
import com.pelrimex.common.stats.ActivityNavigator;

/**
 * 启动画面功能点。
 * 
 */
public final class FlashFeature extends Feature {

	/**
	 * 页面显示的时间，默认3秒。
	 */
	private float displaySeconds = 3.0f;

	/**
	 * 开始时间。
	 */
	private long startTime = 0;

	/**
	 * 跳转类型。
	 */
	private int type = 0;

	/**
	 * 标识是否可以跳转页面。<br/>
	 * 第一次前往新Activity的时候，canTransition置成false,不能再前往。<br/>
	 * 在onResume时，canTransition会被置成true,可以再次前往。
	 */
	private boolean canTransition = true;

	/**
	 * 是否暂停了该页面。
	 */
	private boolean paused;

	/**
	 * 功能点的构造器。
	 * 
	 * @param flashAct 启动页面Activity。
	 */
	public FlashFeature(final FlashBaseActivity flashAct) {
		super(flashAct);
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#getType()
	 * @return 226 功能点类型码
	 */
	@Override
	public final int getType() {
		return 226;
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(final Message msg) {

		long curTime = System.currentTimeMillis();

		// startTime is set in onResume, so the elapsed time is counted from when the screen last
		// became visible.
		long deltaTime = curTime - startTime;

		switch (msg.what) {
		// 前往下一个页面
		case 192:
			if (paused) {
				break;
			}

			// The display time is 3 s. If 192 arrives 1200 ms after resume, it is rescheduled to
			// run 1800 ms later.
			if (deltaTime < this.displaySeconds * 1000) {
				Log.i("PelrimexAndroidCommon", "AdFlash类 将要跳转到下一个页面，但是页面的显示时间还不够");
				activity.scheduleNextTask((long)(int)(this.displaySeconds * 1000 - deltaTime));

				break;
			}

			boolean init_complete = ((FlashBaseActivity)activity).isInitComplete();

			if (!init_complete) {
				Log.i("PelrimexAndroidCommon", activity.getClass().getName() + "类将要跳转到下一个页面,但是初始化操作还没有完成。");
				// While initialization is still running, readiness is polled every 500 ms.
				activity.scheduleNextTask(500L);
				break;
			}

			Class nextActivityClass = ((FlashBaseActivity)activity).getNextActivityClass();

			// Both the init thread and the timer send 192. After the first one navigates, later
			// ones stop here until onResume resets the flag.
			if (!this.canTransition) {
				Log.i("PelrimexAndroidCommon", "已经跳转到下一个页面了，不需要再次跳转。直接返回。");
				break;
			}

			this.canTransition = false;
			// Pending 192 and 193 messages are cleared so that none fire after the transition.
			this.removeScheduledMessages();

			// Type 0 with a next class navigates and finishes this activity. Type 2 or a null
			// class exits. Any other type with a class does nothing.
			if (type == 0 && nextActivityClass != null) {
				ActivityNavigator.navigate(activity, nextActivityClass, true);
			} else if (type == 2 || nextActivityClass == null) {
				activity.exitApp();
			}

			break;

		// 快速退出
		case 193:
			// The quick exit waits only half the display time. With 3 s, it waits at least 1500 ms
			// after resume.
			if (deltaTime < this.displaySeconds * 1000 / 2) {
				Log.i("PelrimexAndroidCommon", "AdFlash类 将要退出系统，但是页面的显示时间还不够");
				activity.scheduleNextTask((long)(int)(this.displaySeconds * 1000 / 2 - deltaTime));
				break;
			}

			Log.i("PelrimexAndroidCommon", "退出系统");
			System.gc();
			activity.exitApp();
			break;
		default:
			break;
		}
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#onCreate()
	 */
	@Override
	public final void onCreate() {
		Bundle blkBundle = activity.getIntent().getExtras();
		if (blkBundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so the default is the normal splash
			// flow.
			type = blkBundle.getInt("adflash.params.int.type");
		}

		if (type == 0) {
			new FlashInitThread(this).start();
		} else if (type == 2) {
			activity.sendMessage(193);
		}
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#onPause()
	 */
	@Override
	public final void onPause() {
		super.onPause();
		// Clearing the queue and setting paused keeps a 192 that is already queued from navigating
		// while the screen is in the background.
		this.removeScheduledMessages();
		this.paused = true;
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#onResume()
	 */
	@Override
	public final void onResume() {

		startTime = System.currentTimeMillis();

		// Each resume restarts the full display wait.
		activity.scheduleNextTask((long)(int)(this.displaySeconds * 1000));

		this.canTransition = true;
		this.paused = false;
	}

	/**
	 * 删除计划的消息。
	 * <p>
	 * 可以在onPause时调用之。
	 */
	final void removeScheduledMessages() {
		activity.removeMessage(192);
		activity.removeMessage(193);
	}
}
