/*
 * Broadcast receiver that forwards each received intent, with its context, to the DownloadCallback
 * given at construction, so the code that registers it decides the handling.
 */
package com.veldania.appbible.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

	private DownloadCallback downloadCallback;

	public DownloadReceiver(DownloadCallback downloadCallback) {
		this.downloadCallback = downloadCallback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		downloadCallback.onReceiveCallback(context, intent);
	}

}
