/*
 * Immutable holder of a tab button's navigation choices: the target class, whether to open a new
 * activity or a sub-page in the tab content, whether to finish the current page, extras, and a
 * listener to run first. The constructor sets every field once, and the getters return the values
 * unchanged, so a null passed in comes back as null.
 */
package com.pelrimex.common.components;

import android.os.Bundle;
import android.view.View;

/**
 * 标签按钮的页面跳转信息，作为按钮的Tag。
 * 
 */
public final class PageTag {

	/**
	 * 目标页面，null表示没有目标页面。
	 */
	private final Class<?> targetClass;

	/**
	 * true：作为新的页面打开；false：作为子页面在标签内容中打开。
	 */
	private final boolean startNewActivity;

	/**
	 * 打开新页面后是否关闭当前页面。
	 */
	private final boolean finishCurrent;

	/**
	 * 传给目标页面的附加数据，可以为null。
	 */
	private final Bundle extras;

	/**
	 * 跳转前执行的点击监听器，可以为null。
	 */
	private final View.OnClickListener onClickListener;

	/**
	 * @param targetClass 目标页面
	 * @param startNewActivity 是否作为新的页面打开
	 * @param finishCurrent 是否关闭当前页面
	 * @param extras 附加数据
	 * @param onClickListener 跳转前执行的点击监听器
	 */
	public PageTag(final Class<?> targetClass, final boolean startNewActivity, final boolean finishCurrent,
			final Bundle extras, final View.OnClickListener onClickListener) {
		this.targetClass = targetClass;
		this.startNewActivity = startNewActivity;
		this.finishCurrent = finishCurrent;
		// The Bundle is stored by reference, so changes made to it after construction show through
		// getExtras.
		this.extras = extras;
		this.onClickListener = onClickListener;
	}

	public final Class<?> getTargetClass() {
		return this.targetClass;
	}

	public final boolean isStartNewActivity() {
		return this.startNewActivity;
	}

	public final boolean isFinishCurrent() {
		return this.finishCurrent;
	}

	public final Bundle getExtras() {
		return this.extras;
	}

	public final View.OnClickListener getOnClickListener() {
		return this.onClickListener;
	}
}
