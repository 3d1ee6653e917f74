/*
 * Handles InitDataService's request messages; its only case, what 0, does nothing, so every
 * message has no effect.
 */
package com.veldania.appbible.service;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
	
	final InitDataService service;

	ServiceHandler(InitDataService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			break;
		}
	}
}
