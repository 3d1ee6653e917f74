/*
 * Forwards a click on the title bar's back button to the owning activity's onBackPressed, so it
 * acts like the system back key.
 */
package com.pelrimex.common.bars;

import android.view.View;

/**
 * 点击返回按钮时的监听器。
 * 
 */
final class BackClickListener implements View.OnClickListener {

	/**
	 * 持有标题动作按钮功能点
	 */
	final TitleComponent owner;

	/**
	 * @param title TitleComponent对象，本监听器的使用上下文。
	 */
	BackClickListener(TitleComponent title) {
		this.owner = title;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		this.owner.activity.onBackPressed();
	}
}
