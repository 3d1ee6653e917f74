/*
 * Keeps a NetworkStateReceiver registered for Wi-Fi state-change broadcasts while the service
 * lives, registering in onCreate and unregistering in onDestroy. It exposes its
 * ConnectivityManager and a reflection helper for the receiver.
 */
package com.veldania.appbible.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * 网络监听
 */
public class NetworkStateService extends Service {
	ConnectivityManager connectivityManager;
	String mobileDataMethod = "getMobileDataEnabled";
	private BroadcastReceiver stateReceiver = new NetworkStateReceiver(this);

	/**
	 * Calls the public no-argument method of that name on connectivityManager and unboxes its
	 * Boolean; any failure, such as a missing method, yields false, so the receiver treats mobile
	 * data as off.
	 */
	final boolean invokeBooleanMethod(String methodName) {
		boolean result = false;
		final Class connectivityManagerClass = connectivityManager.getClass();
		try {
			Method method = connectivityManagerClass.getMethod(methodName);
			result = (Boolean) method.invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.STATE_CHANGE");
		registerReceiver(stateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
	}
}
