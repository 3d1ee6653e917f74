/*
 * Broadcast receiver that passes each received intent, with its context, to the InstallCallback
 * given at construction, so the code that registers it decides the handling.
 */
package com.veldania.appbible.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {

	private InstallCallback installCallback;
	
	public AppInstallReceiver(InstallCallback installCallback) {
		this.installCallback = installCallback;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		installCallback.callback(context, intent);
	}

}
