/*
 * Install callback that responds to any install broadcast by asking the owning BaseActivity to
 * refresh; neither the context nor the intent is inspected.
 */
package com.veldania.appbible.activity;

import android.content.Context;
import android.content.Intent;

import com.veldania.appbible.receiver.InstallCallback;

final class BaseBroadcastCallback implements InstallCallback {

	BaseActivity activity;

	BaseBroadcastCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void callback(Context context, Intent intent) {
		activity.refresh();
	}

}
