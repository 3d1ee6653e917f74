package com.veldania.appbible.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.veldania.appbible.AppState;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.ApkUtils;

import java.util.Iterator;
import java.util.List;

final class InstalledAppScanTask extends AsyncTask{
	
	final InitDataService service;

	InstalledAppScanTask(InitDataService service) {
		this.service = service;
	}
	
	/**
	 * 加载已安装或者更新了的应用信息
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		List appList = ApkUtils.getUserApps(service.context);
		for (Iterator it = appList.iterator(); it.hasNext();) {
			AppInstalled app = (AppInstalled) it.next();
			int versionCode = app.getVersionCode();
			String packageName = app.getPackageName();
			// An entry already in the cache is kept unless the scanned one is a newer version.
			AppInstalled cached = (AppInstalled) AppState.installedApps.get(packageName);
			if (cached == null || cached.getVersionCode() < versionCode) {
				AppState.installedApps.put(app.getPackageName(), app);
			}
			// 插入到数据库中

			int oldVersionCode = AppDatabase.getInstance(
					service.context).getVersionCodeByPackName(
					packageName);

			// -1 means the package is not in the database yet, so it is inserted. A stored row is
			// updated only when the version code rose, so same or lower versions leave it
			// unchanged.
			if (oldVersionCode == -1) {
				AppDatabase.getInstance(
						service.context).saveInstalled(app);
			} else if (oldVersionCode != -1
					&& versionCode > oldVersionCode) {
				AppDatabase.getInstance(
						service.context).updateInstalled(app);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		// Reports again with the scanned apps, then asks InitDataService to stop through its
		// action, within this package.
		service.loadInstalledApps();// 应用扫描完毕,立即重传应用列表
		Intent intent = new Intent(
				"com.veldania.appbible.service.InitDataService");
		intent.setPackage(service.getPackageName());
		service.stopService(intent);
	}
}
