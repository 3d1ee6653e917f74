/*
 * Dialog button listener that exits the app in two steps: it first broadcasts the APP_EXIT action
 * from the activity, then calls exitApp on the application cast to GlobalApp.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.appbible.app.GlobalApp;

final class ExitAppListener implements DialogInterface.OnClickListener {
	
	BaseFragmentActivity activity;
	
	ExitAppListener(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.APP_EXIT");
		activity.sendBroadcast(intent);
		
		GlobalApp app = (GlobalApp) activity.getApplication();
		app.exitApp();
	}

}
