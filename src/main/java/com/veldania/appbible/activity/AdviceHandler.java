package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the looper of the thread that creates it. It acts on no message.
 */
final class AdviceHandler extends Handler {
	
	AdviceActivity activity;
	
	AdviceHandler(AdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
