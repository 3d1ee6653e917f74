/*
 * Broadcast receiver that forwards each received intent, with its context, to the NetworkCallback
 * given at construction, so the code that registers it decides the handling.
 */
package com.veldania.appbible.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络广播
 *
 */
public class NetworkReceiver extends BroadcastReceiver {

	private NetworkCallback networkCallback;

	public NetworkReceiver(NetworkCallback networkCallback) {
		this.networkCallback = networkCallback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		networkCallback.callback(context, intent);
	}

}
