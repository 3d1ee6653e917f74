/*
 * Runs on the looper of the DownloadManager that creates it and turns each message a
 * DownloadThread posts (what is a status code, obj is the app id) into item status changes,
 * notification cancels and a broadcast of one shared intent. Messages for ids the manager no
 * longer holds are dropped. On 303, which the thread sends once every byte is written, it stops
 * and unregisters the thread, lets the manager start the next waiting item, strips a .tmp suffix
 * and hands the file to an install or uninstall prompt. The failure codes unregister the thread,
 * set the item's status and show a toast.
 */
package com.veldania.appbible.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.io.File;

final class DownloadHandler extends Handler {

	final DownloadManager manager;

	/**
	 * Created once and reused for every message, so extras written for one message stay on it
	 * until a later case overwrites them.
	 */
	Intent intent;

	DownloadHandler(DownloadManager manager) {
		this.intent = new Intent("com.veldania.appbible.download.ACTION_DOWNLOAD");
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) { 
		try {
			Integer appId = (Integer) message.obj;

			// Null once the item has been removed, for example after a finished install hand-off
			// or a cancel, so late messages for that id do nothing.
			DownloadItem item = manager.getItem(appId);

			if(item!=null){
				intent.putExtra("appId", appId);
				switch (message.what) {
			 
				case 303:
					manager.notificationManager.cancel(item.getAppId());
					intent.putExtra("status", 303);
					item.setDownloadStatus(303);
				
					// The common broadcast after the switch sends this same intent again, so a 303
					// goes out twice.
					manager.context.sendBroadcast(intent);
		
					if (manager.isRunning(item.getAppId()))
					{
						// closeConnection clears the thread's running flag and closes its streams.
						// Removing the thread lowers runningCount, which lets scheduleNext below
						// start another item.
						manager.getThread(item.getAppId())
								.closeConnection("下载完成");
						manager.removeThread(item.getAppId());
					}
					
					// 调度下一下条目下载
					manager.scheduleNext();
					
					// 如果文件后缀名为.tmp 下载完成修改该名称去掉后缀
					String tempLocal = item.getLocalPath();
					if(tempLocal.endsWith(".tmp")){
						// Cuts at the last dot: "game.apk.tmp" becomes "game.apk".
						String completedPath = tempLocal.substring(0,
								tempLocal.lastIndexOf(".")
								);
						Logger.e("DownloadMgr", "doCompleted.......tempLocal=" +tempLocal+",completedPath="+completedPath);
						
						File completedFile = new File(completedPath);
						
						File tempFile = new File(tempLocal);
						boolean renameTo = tempFile.renameTo(completedFile);
						// If the rename fails, the item stays in the manager with its .tmp path
						// and its database row is kept.
						if(renameTo){
							item.setLocalPath(completedPath);
							AppState.pendingDownloads.put(item.getPackName(), completedPath);
							
							AppDatabase.getInstance(manager.context).deleteDownloadInfoByAppId(item.getAppId());
							String packName = item.getPackName();
							if(AppState.piracyPackages.contains(packName)){
								Context context = manager.context;
								Uri packageURI = Uri.parse("package:" + packName);  
								Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);  
								uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(uninstallIntent);
							}else{
								CommonUtil.installApk(manager.context, completedPath,true);
							}
							// The item is removed only after a successful rename, so later
							// messages for this id are ignored.
							manager.removeItem(item.getAppId());
						}
					}
					break;
				case 301:
					if ((long) item.getProgress() != item.getTotal()) {
						intent.putExtra("status", 301);
					} else {
						// finished: the 303 that follows says so, and the intent may hold an older status
						return;
					}
					break;
				case 302:
					item.setDownloadStatus(302);
					intent.putExtra("status", 302);
					break;
					
				case 322:
					manager.notificationManager.cancel(appId);

					intent.putExtra("status", 322);
					
					if (manager.isRunning(appId)) 
						manager.removeThread(appId); 

					manager.getItem(appId).setDownloadStatus(
							322); 
					ToastUtils.show(manager.context, manager.context
							.getResources().getString(
									R.string.net_download_error));
					break;
				case 321:
					manager.notificationManager.cancel(appId);
					// For lack of space, the item and the broadcast both carry 326, the same code
					// as a general failure; only the toast differs.
					intent.putExtra("status", 326);
					
					if (manager.isRunning(appId)) {
						manager.removeThread(appId);
					}

					manager.getItem(appId).setDownloadStatus(
							326); 
					ToastUtils.show(manager.context, manager.context
							.getResources().getString(R.string.space_lace));
					break;
				case 326:
					manager.notificationManager.cancel(appId);
					intent.putExtra("status", 326);
					
					if (manager.isRunning(appId)) {
						manager.removeThread(appId);
					}

					manager.getItem(appId).setDownloadStatus(
							326); 
					
					
					ToastUtils.show(manager.context, manager.context
							.getResources().getString(
									R.string.download_error));
					break;
					 
				}
				// Reached by every path that does not return. A code with no case here broadcasts
				// whatever status the intent already held.
				manager.context.sendBroadcast(intent);
			} 
		
		} catch (NullPointerException e) {
			e.printStackTrace();	
		} 
	}
}
