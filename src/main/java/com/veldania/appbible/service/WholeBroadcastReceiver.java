/*
 * Starts MainActivity for every broadcast, in a new task since a receiver has no activity. A
 * non-zero int "type" is rebroadcast as the "update" extra of "android.intent.action.UPDATE_NOFI";
 * a missing type defaults to 0 and sends nothing.
 */
package com.veldania.appbible.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldania.appbible.activity.MainActivity;

public class WholeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		int type = intent.getIntExtra("type", 0);

		Intent startIntent = new Intent(context, MainActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startIntent);

		if (type != 0) {
			Intent myintent = new Intent("android.intent.action.UPDATE_NOFI");
			Bundle bundle = new Bundle();
			bundle.putInt("update", type);
			myintent.putExtras(bundle);
			context.sendBroadcast(myintent);
		}
	}
}
