/*
 * Reads all stored download records on a background thread, then on the main thread hands them to
 * the service's DownloadManager when AppState.continueUnfinished is on.
 */
package com.veldania.appbible.service;

import android.os.AsyncTask;

import com.veldania.appbible.AppState;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.Logger;

import java.util.List;

final class ResumeDownloadTask extends AsyncTask{

	
	final InitDataService service;

	ResumeDownloadTask(InitDataService service) {
		this.service = service;
	}
	
	/**
	 * 继续未完成的下载任务
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return AppDatabase.getInstance(service.context)
				.getAllDownloadInfos();
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<DownloadItem> itemList = (List<DownloadItem>) result;
		if (null != itemList && itemList.size() > 0) {
			// Each item is enqueued and tagged 313. While runningCount() is zero or less, the item
			// gets status 301 and is resumed by app id; otherwise it gets 306 and is added to
			// wait. A null or empty list only logs.
			if (AppState.continueUnfinished) {
				for (DownloadItem di : itemList) {
					service.downloadManager.enqueue(di);
					di.setOperatorType(313);
					if (service.downloadManager.runningCount() <= 0) {
						di.setDownloadStatus(301);
						service.downloadManager
								.resume(Integer.valueOf(di.getAppId()));
					} else {
						di.setDownloadStatus(306);
						service.downloadManager.add(di);
					}
				}
			}
		} else {
			Logger.log("InitDataService", "没有未完成下载.......");
		}
	}
}
