/*
 * Closes the about dialog when its close button is pressed. The owning AboutClickListener is kept,
 * but onClick only dismisses the dialog it receives.
 */
package com.pelrimex.common.bars;

import android.content.DialogInterface;

/**
 * 点击关闭时的监听器。
 * 
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * 本监听器的上下文。
	 */
	final AboutClickListener owner;

	/**
	 * 构造器。
	 * 
	 * @param listener 本监听器的上下文。
	 */
	DismissClickListener(AboutClickListener listener) {
		this.owner = listener;
	}

	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
