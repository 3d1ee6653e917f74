/*
 * Keeps installed-app records in step with package added, removed and replaced broadcasts by
 * updating the database table, the AppState maps and the ignored list, then rebroadcasting a
 * custom intent with an action code (1 added, 2 removed, 3 replaced) and the package name.
 * Removing this app's own package also asks the launcher to delete its shortcut. For additions and
 * replacements the pending download entry is cleared, and its file may be deleted.
 */
package com.veldania.appbible.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.veldania.appbible.AppState;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The data string has the form package:name, so dropping the first eight characters leaves
		// the name, e.g. package:com.example.app gives com.example.app.
		String packName = intent.getDataString().substring(8);
		Intent intent2 = new Intent();
		intent2.setAction("com.veldania.appbible.action.ACTION_PACKAGE_ADDED_OR_REMOVED");
		String pa = "";
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			AppInstalled app = ApkUtils.getInstalledApp(packName, context);
			if (app != null) {
				AppDatabase.getInstance(GlobalApp.getInstance()).saveInstalled(
						app);
				AppState.installedApps.put(packName, app);
			}
			pa = "ACTION_PACKAGE_ADDED";
			intent2.putExtra("action", 1);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (packName.equals("com.veldania.appbible")) {
				Intent desk = new Intent(
						"com.android.launcher.action.UNINSTALL_SHORTCUT");
				String appLabel=null;
				try {
					final PackageManager pm = context.getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
					// Any lookup failure is swallowed, which leaves the label null.
					appLabel=pm.getApplicationLabel(ai).toString();
				} catch (Exception e) {
				}
				// 名称
				desk.putExtra(Intent.EXTRA_SHORTCUT_NAME, appLabel);
				
				desk.putExtra(Intent.EXTRA_SHORTCUT_INTENT, context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName()));
				context.sendBroadcast(desk);
				PreferenceUtil.setBoolean("shortcutExist", false);
			}
			AppDatabase.getInstance(GlobalApp.getInstance()).deleteInstalled(
					packName);
			AppState.installedApps.remove(packName);
			intent2.putExtra("action", 2);
			// For a package listed in piracyPackages, the removal is followed by installing the
			// file stored for it in pendingDownloads.
			if (AppState.piracyPackages.contains(packName)) {
				CommonUtil.installApk(context,
						AppState.pendingDownloads.get(packName), true);
			}
			
			// Only the first matching ignored entry is found, and it is removed after the loop
			// ends, so the list is not changed while it is being iterated.
			AppInfo ignoredApp = null;
			for (AppInfo app : AppState.ignoredApps) {
				if(packName.equals(app.getInsPack())){
					ignoredApp = app;
					break;
				}
			}
			if(ignoredApp != null){
				AppState.ignoredApps.remove(ignoredApp);
			}
			pa = "ACTION_PACKAGE_REMOVED";
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// Records the most recently replaced package in shared state.
			AppState.replacedPackage = packName;
			AppInstalled app = ApkUtils.getInstalledApp(packName, context);
			if (app != null) {
				AppDatabase.getInstance(GlobalApp.getInstance()).updateInstalled(
						app);
				AppState.installedApps.remove(packName);
				AppState.installedApps.put(packName, app);
			}
			// 从忽略列表中移除该应用
			AppInfo ignoredApp = null;
			for (AppInfo app2 : AppState.ignoredApps) {
				if(packName.equals(app2.getInsPack())){
					ignoredApp = app2;
					break;
				}
			}
			if(ignoredApp != null){
				AppState.ignoredApps.remove(ignoredApp);
			}
			pa = "ACTION_PACKAGE_REPLACED";
			intent2.putExtra("action", 3);

		}
		Logger.e("BootReceiver", pa + "___packName=" + packName);
		// Only added and replaced clear the pending entry, and the file is deleted only while
		// delAfterInstalled.
		if(! "ACTION_PACKAGE_REMOVED".equals(pa)){
			String pendingDownListPath = AppState.pendingDownloads.get(packName);
			// With no pending path the method returns here, so an addition or replacement without
			// a pending download sends no rebroadcast.
			if (TextUtils.isEmpty(pendingDownListPath))
				return;
			if (AppState.delAfterInstalled) {
				FileUtils.deleteFiles(new String[]{pendingDownListPath});
				Logger.i("BootReceiver", "安装完成,删除安装包");
			}
			AppState.pendingDownloads.remove(packName);
		}
		intent2.putExtra("packName", packName);
		// Sent through the application instance rather than the receiver's context.
		GlobalApp.getInstance().sendBroadcast(intent2);
	}
}
