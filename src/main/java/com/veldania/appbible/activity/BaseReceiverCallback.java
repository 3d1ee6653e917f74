/*
 * Download callback that passes each received download broadcast intent unchanged to the owning
 * BaseActivity's handleDownloadIntent, leaving all handling of its contents to that method.
 */
package com.veldania.appbible.activity;

import android.content.Context;
import android.content.Intent;

import com.veldania.appbible.receiver.DownloadCallback;

final class BaseReceiverCallback implements DownloadCallback {
	
	BaseActivity activity;
	
	BaseReceiverCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveCallback(Context context, Intent intent) {
		activity.handleDownloadIntent(intent);
	}

}
