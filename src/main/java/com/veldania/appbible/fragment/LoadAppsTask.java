/*
 * Loads the installed-app list off the main thread and then shows it. doInBackground copies
 * AppState.installedApps when it holds entries, and otherwise asks ApkUtils for the user apps. It
 * sorts the list with AppInstalledNameComparator and stores it in fragment.appList, and
 * onPostExecute then builds the adapter on the main thread.
 */
package com.veldania.appbible.fragment;

import android.os.AsyncTask;

import com.veldania.appbible.AppState;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.AppInstalledNameComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class LoadAppsTask extends AsyncTask<Void, Void, List> {
	final MgrInstalledFragment fragment;

	LoadAppsTask(MgrInstalledFragment mgrinstalledfragment) {
		super();
		fragment = mgrinstalledfragment;
	}

	protected List doInBackground(Void none[]) {

		// A null cache and an empty cache both fall through to a fresh query.
		if (AppState.installedApps != null && AppState.installedApps.size() > 0) {
			Collection col = AppState.installedApps.values();
			fragment.appList = new ArrayList();
			fragment.appList.addAll(col);
		} else {

			fragment.appList = ApkUtils.getUserApps(fragment.mContext);

		}
		Collections.sort(fragment.appList, new AppInstalledNameComparator());

		return fragment.appList;
	}

	protected void onPostExecute(List result) {
		// Every load attaches an adapter over the new list, the one that UninstallReceiver and
		// ItemClickListener read.
		fragment.adapter = new InstalledAppAdapter(fragment,
				fragment.mContext, result);
		fragment.lvInstalled.setAdapter(fragment.adapter);

		// Closes the progress popup that onResume opened.
		MyPopWindow.stopPro(0L);
	}
}
