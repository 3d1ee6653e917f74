/*
 * Application singleton that tracks open activities and sets up the shared image loader. onCreate
 * publishes the instance and configures ImageLoader before any activity starts. Activities
 * register through addActivity, which keeps each one once with the latest on top. exitApp stops
 * the init service, finishes every tracked activity and halts all downloads.
 */
package com.veldania.appbible.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.service.InitDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class GlobalApp extends Application {

	private List activityList = new ArrayList();

    private Stack activityStack;

    private Activity currentActivity = null;

    public boolean inited = false;

	private DisplayMetrics displayMetrics = null;

	private static GlobalApp instance = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public static GlobalApp getInstance() {
		return instance;
	}

	/*
	 * 关闭activityStack中所有的Activity，并清空activityStack与activityList
	 */
	private void finishAllActivities() {
        if (activityStack != null) {
            int count = activityStack.size();
            // Finishes from the bottom of the stack to the top, so [A, B, C] finishes A, then B,
            // then C.
            for (int j = 0; j < count; j++) {
			    Activity activity = (Activity) activityStack.get(j);
			    if (activity != null)
				    activity.finish();
            }
		activityStack.clear();
		// With the stack nulled, a later addActivity starts a fresh one.
		activityStack = null;
		if (this.activityList != null) {
			this.activityList.clear();
			this.activityList = null;
		}
		System.gc();
        }
	}

	public final void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	/*
	 * 停止InitDataService，关闭所有Activity，并停止DownloadManager
	 */
	public final void exitApp() { 
		stopService(new Intent(this, InitDataService.class));
		this.finishAllActivities();
        DownloadManager.getInstance().stopAll();
	}

	/*
	 * 将activity放到栈顶；已在栈中时先移除，保证每个activity不会重复加入
	 */
	public final void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack();
        }
        // Re-adding an activity moves it to the top, so [A, B] plus A gives [B, A].
        int index = activityStack.lastIndexOf(activity);
        if (index >= 0) {
            activityStack.remove(index);
        }
        this.activityStack.add(activity);
	}

	/*
	 * 程序入口
	 */
	@Override
    public final void onCreate() {
		super.onCreate();
		instance = this;
        Context context = getApplicationContext();
        // Keeps one size of each image in memory, names disk cache files by the MD5 of the image
        // URI, and runs the most recently queued load first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory()
                .writeDebugLogs().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        ImageLoader.getInstance().init(configuration);
	}
}
