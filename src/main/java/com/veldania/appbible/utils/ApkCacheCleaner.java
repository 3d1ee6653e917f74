/*
 * Builds a table of cached APK files, then deletes any of them that have gone a week without being
 * modified. The background step scans the download directory (only when the SD card is mounted)
 * and then the app's private data directory. Each APK is recorded in AppState.pendingDownloads
 * under the package name read from it. onPostExecute then walks that shared map's paths and
 * removes the stale files.
 */
package com.veldania.appbible.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldania.appbible.AppPaths;
import com.veldania.appbible.AppState;
import com.veldania.appbible.app.GlobalApp;

import java.io.File;
import java.util.Collection;

/**
 * 清除本地已过期的缓存Apk
 * 
 * 
 */
final class ApkCacheCleaner extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// 扫描SD卡
		boolean isMounted = FileUtils.isSdCardMounted();
		if (isMounted) {
			File[] array = FileUtils.listFiles(AppPaths.downloadDirPath);
			if (array != null && array.length > 0) {
				int length = array.length;
				for (int i = 0; i < length; i++) {
					File element = array[i];
					String filePath = element.getAbsolutePath();
					// If one APK's package name cannot be read, the whole background step returns,
					// so the rest of this folder and the private-directory scan below are both
					// skipped.
					if (filePath.endsWith(".apk")) {
						String packageName = ApkUtils.getPackageNameFromApk(
								GlobalApp.getInstance(), filePath);
						if (TextUtils.isEmpty(packageName)) {
							return null;
						}
						// The map is keyed by package name, so a later APK of the same package
						// replaces the earlier path, and only the last one found gets an age
						// check.
						AppState.pendingDownloads.put(packageName, filePath);
					}
				}
			}
		}

		// 扫描App私有目录
		File[] array = FileUtils.listFiles(ApkUtils
				.getAppDataDir("com.veldania.appbible"));
		if (array != null && array.length > 0) {
			int length = array.length;
			for (int i = 0; i < length; i++) {
				File element = array[i];
				String filePath = element.getAbsolutePath();
				if (filePath.endsWith(".apk")) {
					String packageName = ApkUtils.getPackageNameFromApk(
							GlobalApp.getInstance(), filePath);
					// Unlike the SD-card loop, the package name is not checked for emptiness here
					// before it becomes a map key.
					AppState.pendingDownloads.put(packageName, filePath);
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The map is shared state and is not cleared here, so it may also hold entries put there
		// by other code.
		if (AppState.pendingDownloads.size() > 0) {
			// 清理过期缓存下载的安装文件
			Collection<String> downloadPaths = AppState.pendingDownloads
					.values();
			for (String path : downloadPaths) {
				File file = new File(path);
				if (file.exists()) {
					long oldTime = file.lastModified();
					long nowTime = System.currentTimeMillis();
					long stayTime = nowTime - oldTime;
					// 超过一周
					if (stayTime > 604800000L) {
						FileUtils.deleteFile(file);
					}
				}
			}
		}
	}
}
