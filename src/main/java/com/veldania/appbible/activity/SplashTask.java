/*
 * Splash delay task: the background thread sleeps for three seconds. Back on the main thread it
 * opens GuideActivity when firstEnter is set, MainActivity otherwise, passes the network flag
 * along and finishes the splash. An interrupted sleep is logged and the launch simply happens
 * early.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.os.AsyncTask;

final class SplashTask extends AsyncTask {
	
	SplashActivity activity;
	private final boolean networkAvailable;

	SplashTask(SplashActivity activity , boolean networkAvailable) {
		this.activity = activity;
		this.networkAvailable = networkAvailable;
	}
	
	private static Void delayLaunch() {
		try {
			Thread.sleep(3 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return delayLaunch();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);
		
		Intent intent = new Intent();
		
		if(activity.firstEnter){
			intent.setClass(activity, GuideActivity.class);
		} else {
			intent.setClass(activity, MainActivity.class);
		}
		// Whichever activity reads this flag must use this exact key spelling, networkAvailible.
		intent.putExtra("networkAvailible", networkAvailable);
		activity.startActivity(intent);
		activity.finish();
	}

}
