/*
 * Turns each received broadcast into an app-wide "com.veldania.appbible.NetworkReceiver" broadcast
 * whose "netstate" extra encodes Wi-Fi state and whether mobile data is on. It reads both through
 * the owning NetworkStateService's ConnectivityManager and reflection helper.
 */
package com.veldania.appbible.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.utils.Logger;

final class NetworkStateReceiver extends BroadcastReceiver {

	final NetworkStateService service;

	NetworkStateReceiver(NetworkStateService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		NetworkInfo wifiInfo = service.connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		Intent networkIntent = new Intent("com.veldania.appbible.NetworkReceiver");

		// Mobile data on or Wi-Fi connected: CONNECTED gives 1052 with mobile data or 1050
		// without, and DISCONNECTED with mobile data gives 1051. Other states add no extra.
		// Otherwise 1053. The broadcast is sent in every case, with or without an extra.
		if (service.invokeBooleanMethod(service.mobileDataMethod) || wifiInfo.isConnected()) {
			boolean isOpenMobileData = service.invokeBooleanMethod(service.mobileDataMethod);
			if (null != wifiInfo.getState()) {
				if (NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
					if (isOpenMobileData) {
						networkIntent.putExtra("netstate", 1052);
					} else {
						networkIntent.putExtra("netstate", 1050);
					}

				} else if (NetworkInfo.State.DISCONNECTED
						 ==	wifiInfo.getState()) {
					if (isOpenMobileData) {
						networkIntent.putExtra("netstate", 1051);
					} 
				}
			}
		} else {
			Logger.e("NetworkStateService", "网络已经断开");
			networkIntent.putExtra("netstate", 1053);
		}

		GlobalApp.getInstance().sendBroadcast(networkIntent);
	}
}
