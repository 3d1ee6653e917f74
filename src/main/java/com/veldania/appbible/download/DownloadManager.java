/*
 * Tracks every known download in three structures keyed by app id: items holds the DownloadItem,
 * waitingIds is the FIFO of ids not yet started, and runningThreads holds the DownloadThread of
 * each active transfer. The entry points add, addItems, resume, pause, cancel and stopAll update
 * these structures. They then either start an item directly or call scheduleNext, which starts at
 * most one waiting item and only while nothing is running. Threads report back through handler,
 * whose 303 case calls scheduleNext again, so the queue drains one download at a time. A start may
 * instead be sent to FlowWarningActivity when the network-warning flags in AppState apply.
 */
package com.veldania.appbible.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.FlowWarningActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.utils.DownloadItemAddTimeComparator;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class DownloadManager {
	private static DownloadManager instance = null;

	public static BlockingQueue workQueue = new ArrayBlockingQueue(20);
	
	private LinkedList waitingIds;

	private Map runningThreads;
	private Map items;

	ArrayList queuedIds;

	Handler handler;
	/**
	 * Static and set again on every getInstance call; the handler, pause, cancel and stopAll all
	 * cancel notifications through it.
	 */
	static NotificationManager notificationManager;

	Context context;

	private DownloadManager() {
		waitingIds = new LinkedList();
		queuedIds = new ArrayList();
		runningThreads = Collections.synchronizedMap(new HashMap());
		items = Collections.synchronizedMap(new HashMap());
		// Created with no looper argument, so it is bound to the looper of the thread that first
		// calls getInstance. Thread messages and FileDeleteTask run there.
		handler = new DownloadHandler(this);
		context = GlobalApp.getInstance();
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		notificationManager = (NotificationManager) GlobalApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		return instance;
	}

	private void putItem(Integer integer, DownloadItem item){
		synchronized (items) {
			items.put(integer, item);
		}
	}
	
	private void startDownload(DownloadItem item) {

		Logger.e("DownloadMgr", item.toString());

		Integer integer = item.getAppId();
		item.setDownloadStatus(301);
		int appId = integer;
		String appName = item.getName();
		
		String tickerText = appName + "开始下载";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.download_notify, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		String name = appName + "下载中";

		Intent intent = new Intent("android.intent.action.WHOLE_NOFI");
		intent.putExtra("type", 102);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, "提示", name, sender);
		// The notification id is the app id, which is how the handler, pause and cancel remove it
		// later.
		notificationManager.notify(appId, notification);

		DownloadThread thread = new DownloadThread(context, item, handler);
		// The thread is registered before start(), so runningCount is already 1 while it runs and
		// add or scheduleNext won't start a second download.
		synchronized (runningThreads) {
			runningThreads.put(integer, thread);
		}
		thread.start();
		removeWaiting(integer);
	}

	final void scheduleNext() {
		Logger.e("DownloadMgr", "next....");
		// Any running thread makes this a no-op; the handler calls it again after a 303.
		if (runningCount() > 0){
			return;
		}
		Iterator iterator = waitingIds.iterator();
		synchronized (waitingIds) {
			while (iterator.hasNext()) {
				Integer integer = (Integer) iterator.next(); 
				DownloadItem item = getItem(integer);
				if (item == null) {
					continue;
				} 
				// When the warning applies, the item is marked 302, which the check below then
				// skips, so nothing starts until the warning is dismissed.
				if (NetworkUtils.getNetworkType(context) == 0 && AppState.mobileDownloadWarn
						&& !AppState.mobileWarnDismissed) {
					item.setDownloadStatus(302);
				} 

				int operatorType = item.getOperatorType();
				int downloadStatus = item.getDownloadStatus();

				if (operatorType == 312 || downloadStatus == 302
						|| downloadStatus == 303) {
					continue;
				}

				// A 310 item goes through dispatchDownload, which may open the warning screen
				// instead; a 313 item starts directly.
				if (operatorType == 310) {
					dispatchDownload(integer);
				}  else if(operatorType == 313){
					startDownload(item);
				}
				Logger.e("DownloadMgr", "next....name=" + item.getName() + "operatorType="+ operatorType);
				// The loop stops at the first item that is not skipped, even when its operatorType
				// is neither 310 nor 313 and nothing was started.
				break;
			}
		}

	}

	private int itemCount() {
		synchronized (items){
		return items.size();
		} 
	}

	private void dispatchDownload(Integer integer) {
		Intent service = new Intent();
		service.putExtra("appId", integer);
		service.putExtra("operatorType", 310);
		if (NetworkUtils.getNetworkType(context) == 0
				&& AppState.mobileDownloadWarn && !AppState.mobileWarnDismissed) {
			service.setClass(context, FlowWarningActivity.class);
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The activity gets the app id and operatorType 313; no download starts on this path.
			service.putExtra("operatorType", 313);
			context.startActivity(service);
		} else { 

			service.setAction("com.veldania.appbible.download.ACTION_DOWNLOAD");
			service.putExtra("status", 301); 
			context.sendBroadcast(service);
			// Starts this id directly, not the head of waitingIds.
			startDownload(getItem(integer));
		}
	}
	
	final void removeItem(Integer integer){
		synchronized (items) {
			items.remove(integer);
		}
	}

	final void removeThread(Integer integer) {
		synchronized (runningThreads) {
			runningThreads.remove(integer);
		}
	}

	final boolean isRunning(Integer integer) {
		synchronized (runningThreads) {
			return runningThreads.containsKey(integer);
		}
	}
	
	private boolean isWaiting(Integer integer) {
		synchronized (waitingIds){
		return waitingIds.contains(integer);
		}
	}

	private void addWaiting(Integer integer) {
		synchronized (waitingIds) {
		waitingIds.add(integer);
		}
	}


	final DownloadThread getThread(Integer integer) {
		return runningThreads.containsKey(integer) ? (DownloadThread) runningThreads.get(integer) : null;
	} 

	/**
	 * 加入下载队列
	 */
	public final void add(DownloadItem item) {
		
		Integer integer = item.getAppId();
		Logger.e("DownloadMgr", "添加下载 add()...."+"name="+item.getName()+"appId="+item.getAppId());
		 
		// Adding the same id twice keeps the first item object and a single waiting entry.
		if (!containsItem(integer))
			putItem(integer, item);
 
		if (!isWaiting(integer))
			addWaiting(integer);
		
		if(TextUtils.isEmpty(item.getLocalPath())){
			String downloadPath = FileUtils.getDownloadPath(item.getLink(), handler);
			item.setLocalPath(downloadPath);
		}
		
		// The add time is stamped only once; getUnfinished sorts with
		// DownloadItemAddTimeComparator.
		if(item.getAddTime()==0){
			item.setAddTime(System.currentTimeMillis());
		}

		// The item starts at once only when nothing is running; otherwise it waits for
		// scheduleNext.
		if(runningCount()<=0)
			dispatchDownload(integer);
	}

	public final void pause(Integer integer) { 
		notificationManager.cancel(integer);
		Log.i("DownloadMgr", "下载暂停");
		if (getItem(integer) != null) {
			if (isRunning(integer)){ 
				// Command 312 makes the thread post 302 and close at its next chunk. The thread is
				// unregistered now, before that message arrives.
				getThread(integer).setCommand(312);
				removeThread(integer);
			}
			// Removing and then requeuing moves the id to the tail of waitingIds.
			removeWaiting(integer);
			requeue(integer);
			scheduleNext();
		}
	}

	public final void addItems(List list) { 
		AppState.batchItems.addAll(list);
		AppState.batchAdded = true;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			DownloadItem item = (DownloadItem) iterator.next();
			item.setOperatorType(310);
			// runningCount changes as this loop runs. With three items and nothing running, the
			// first gets 301 and add starts it, and the other two get 306 and wait. If the warning
			// screen takes the first, no thread starts and all three get 301.
			if (runningCount() <= 0){
				item.setDownloadStatus(301);
			}else{
				item.setDownloadStatus(306);
			}
			add(item);
		} 
	}

	public final void stopAll() {
		List keys = new ArrayList();
		if (runningCount() > 0) {
			// Keys are copied first because removeThread changes the map while the loop walks it.
			keys.addAll(runningThreads.keySet());
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				Integer integer = (Integer)iterator.next();
				DownloadThread thread = getThread(integer);
				if (thread != null) {
					notificationManager.cancel(integer);
					thread.setCommand(312);
					removeThread(integer);
				}
			}
		}
		keys.clear();
		if (itemCount() > 0) {
			keys.addAll(items.keySet());
			for (Iterator iterator1 = keys.iterator(); iterator1.hasNext();) {
				Integer integer1 = (Integer)iterator1.next();
				DownloadItem item = getItem(integer1);
				if (item != null) {
					item.setDownloadStatus(313);
					
					item.setDownloadStatus(306);
					boolean downloadExistByAppId = AppDatabase.getInstance(context).isDownloadExistByAppId(item.getAppId());
					// Items are saved with operatorType 313, so a later DownloadThread resumes
					// with a range request if the file still exists.
					item.setOperatorType(313);
					if(downloadExistByAppId){
						AppDatabase.getInstance(context).updateDownloadInfo(item);
					}else{
						AppDatabase.getInstance(context).saveDownloadInfo(item);
					}
				}
			}
		}
		AppState.reset();
	}


	public final void enqueue(DownloadItem item) {
		Integer integer = item.getAppId();
		if (!containsItem(integer)) 
			putItem(integer, item);
 
		if (!isWaiting(integer)) 	
			addWaiting(integer);
	}

	public final void resume(Integer integer) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.show(context, context.getResources().getString(
					R.string.net_unavailable));
		} else {
			// With a download already running, resume does nothing.
			if (runningCount() <= 0) {
				DownloadItem item = getItem(integer);
				Integer appId = item.getAppId();
		 
				Intent i = new Intent();
				i.putExtra("appId", appId);
				if (NetworkUtils.getNetworkType(context) == 0
						&& AppState.mobileDownloadWarn && !AppState.mobileWarnDismissed){
					i.setClass(context, FlowWarningActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("operatorType", 313);
					context.startActivity(i);
				}else{
					i.setAction("com.veldania.appbible.download.ACTION_DOWNLOAD");
					i.putExtra("status", 301);
					
					// This operatorType only goes into the broadcast; startDownload builds the
					// thread from the item's own operatorType.
					if (item.getTotal() != 0) {
						i.putExtra("operatorType", 313);
					} else {
						i.putExtra("operatorType", 310);
					}
					
					startDownload(item);
					context.sendBroadcast(i);
				}
				 
			}
		}
	}

	public final List getUnfinished() {
		List l = new ArrayList();
		Set set = items.keySet();
		synchronized (items) {
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				Integer integer = (Integer)iterator.next();
				DownloadItem item = getItem(integer);
				// An item is unfinished when its total is unknown (0) or its progress is short of
				// the total, and it isn't marked 303. For example, total 500, progress 500 and
				// status 301 is left out.
				if ((item.getTotal() != item.getProgress() || item.getTotal() == 0)
						&& item.getDownloadStatus() != 303)
					l.add(item);
			}
		}
		
		Collections.sort(l, new DownloadItemAddTimeComparator());
		return l;
	}

	public final void cancel(Integer integer) {
		notificationManager.cancel(integer);
		DownloadItem item = (DownloadItem) items.get(integer);
		if (item != null) {
			if (isRunning(integer)) {
				// Command 314 makes the thread post 305 and close at its next chunk.
				getThread(integer).setCommand(314);
				removeThread(integer);
			}
			discard(integer);
			// The item reference was taken before discard removed it, so the task can still read
			// the local path. The task runs later on the handler's looper.
			handler.post(new FileDeleteTask(this, integer, item));
			scheduleNext();
		}
	}


	public final int runningCount() { 
		synchronized (runningThreads) {
			return runningThreads.size();
		}
	}

	public final void requeue(Integer integer) {
		if (!isWaiting(integer)) 
		synchronized (waitingIds){
			waitingIds.addLast(integer);
		}
	}

	public final void discard(Integer integer) {
		removeItem(integer);
		removeWaiting(integer);
	}

	public final void removeWaiting(Integer integer) { 
		synchronized (waitingIds) {
			waitingIds.remove(integer);
		}
	}

	public final boolean containsItem(Integer integer) {
		synchronized (items) {
			return items.containsKey(integer);
		}
	}
	
	/**
	 * Returns null for unknown ids; the handler and pause rely on this to ignore removed
	 * downloads.
	 */
	public final DownloadItem getItem(Integer integer){
		return containsItem(integer)?(DownloadItem) items.get(integer):null;
	}
 
}
