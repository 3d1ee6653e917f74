/*
 * Handler bound to a CategoryChildActivity that hands every message to the base Handler
 * implementation and acts on no message code itself.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

final class CategoryChildHandler extends Handler {
	
	CategoryChildActivity activity;
	
	CategoryChildHandler(CategoryChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
