/*
 * Deletes a cancelled download's database row, then the item's file if it has a local path and the
 * file exists, and logs how long the deletion took. DownloadManager.cancel posts it to its
 * handler, so the work runs on that handler's looper rather than on the caller's thread.
 */
package com.veldania.appbible.download;

import android.text.TextUtils;

import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.FileUtils;

import java.io.File;

final class FileDeleteTask implements Runnable {

	final DownloadManager manager;

	private final DownloadItem item;

	private final Integer appId; 

	FileDeleteTask(DownloadManager manager, Integer integer, DownloadItem item) {
		this.manager = manager;
		appId = integer;
		this.item = item;
	}

	@Override
	public final void run() {
		AppDatabase.getInstance(manager.context).deleteDownloadInfoByAppId(appId.intValue());

		if (!TextUtils.isEmpty(item.getLocalPath())) {
			File file = new File(item.getLocalPath());
			if (file.exists()) {
				long currentTimeMillis = System.currentTimeMillis();
				FileUtils.deleteFile(file); 
				long currentTimeMillis2 = System.currentTimeMillis();
				System.out.println("耗时  ==================== " 
					+ (currentTimeMillis2 - currentTimeMillis) + file.getName());
			} 
		}
	} 
}
