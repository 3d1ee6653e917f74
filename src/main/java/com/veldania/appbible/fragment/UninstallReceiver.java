package com.veldania.appbible.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldania.appbible.bean.AppInstalled;

import java.util.List;

class UninstallReceiver extends BroadcastReceiver {
	final MgrInstalledFragment fragment;

	UninstallReceiver(MgrInstalledFragment mgrinstalledfragment) {
		super();
		fragment = mgrinstalledfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intentAction)) {
			// Strips the scheme, e.g. "package:com.example.app" becomes "com.example.app".
			String packageName = intent.getDataString().substring(
					"package:".length());
			AppInstalled app = null;
			for (AppInstalled item : (List<AppInstalled>) fragment.appList) {
				if (item.getPackageName().equals(packageName)) {
					app = item;
				}
			}
			// Removals of packages not in the list are ignored. A match is removed and the view
			// refreshed; while the list is still loading, the adapter comes later over it.
			if (app != null) {
				fragment.appList.remove(app);
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
