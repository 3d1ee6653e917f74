package com.pelrimex.common.bars;

import android.view.ViewGroup;

/**
 * 视图的封装类。
 * 
 */
public final class FeatureViews {
	/**
	 * 内容视图。
	 */
	private ViewGroup contentView = null;

	/**
	 * 底部视图。
	 */
	private ViewGroup bottomView = null;

	/**
	 * 无参构造器。
	 */
	public FeatureViews() {

	}

	/**
	 * 获取底部视图。
	 */
	public final ViewGroup getBottomView() {
		// Both views stay null until they are set, so callers must check before use.
		return bottomView;
	}

	/**
	 * 获取内容视图。
	 */
	public final ViewGroup getContentView() {
		return this.contentView;
	}

	/**
	 * 设置底部视图
	 * 
	 * @param view 底部视图
	 */
	public final void setBottomView(final ViewGroup view) {
		// Setting replaces any earlier view, and null clears it.
		this.bottomView = view;
	}

	/**
	 * 设置内容视图。
	 * 
	 * @param view 内容视图
	 */
	public final void setContentView(final ViewGroup view) {
		this.contentView = view;
	}
}
