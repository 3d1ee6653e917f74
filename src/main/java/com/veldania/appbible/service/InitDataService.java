/*
 * Runs the app's start-up work as a started service. onCreate reads preference-backed flags and
 * posts an update notification when a stored count of pending updates is positive. Each start
 * command fills AppState.installedApps from the database, reports the list, resumes downloads,
 * registers the phone once, checks for a self-update and requests festival images. It then starts
 * NetworkStateService if needed and launches InstalledAppScanTask. Requests are ApiTasks tagged
 * through their total field with a type (6, 7, 8, 15), which onResult switches on, with
 * handleTaskResult finishing types 6 and 8.
 */
package com.veldania.appbible.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.veldania.appbible.AppPaths;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.UpdateCautionActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.Festival;
import com.veldania.appbible.bean.InsInfo;
import com.veldania.appbible.bean.PhoneInfo;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.AppInfoTask2;
import com.veldania.appbible.net.request.ListReportTask;
import com.veldania.appbible.net.request.ListTask;
import com.veldania.appbible.net.request.PhoneIdTask;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 初始化应用数据
 */
public class InitDataService extends Service implements ResultCallback {

	/**
	 * Shared with ResumeDownloadTask, which enqueues and resumes unfinished downloads through it.
	 */
	DownloadManager downloadManager;
	/**
	 * InsInfo list rebuilt by each loadInstalledApps call and handed to the type 7 report.
	 */
	private List installedApps;

	/**
	 * This app's own version code, set in onCreate; the type 8 request sends it and
	 * handleTaskResult compares the server's version against it.
	 */
	private int localVersion;
	/**
	 * Stays -1 until a type 6 reply sets it; handleTaskResult stores it only when it differs from
	 * -1.
	 */
	private int phoneId = -1;
	/**
	 * Set only when no phone ID is stored yet; startTask(6) sends nothing while it is null.
	 */
	private PhoneInfo phoneInfo;
	private int updateCount = 0;
	/**
	 * When false, startTask(8) sends no update-check request.
	 */
	private boolean firstUpgradeReminder = true;
	AsyncTask scanTask;

	private Handler handler = new ServiceHandler(this);

	/**
	 * Set in onCreate; the background tasks read it as service.context, so it must be set before
	 * they run.
	 */
	Context context;

	/**
	 * Maps each AppInstalled, in order, to an InsInfo with name, package, version code, version
	 * name and signature; any other element type fails the cast, and an empty input gives an empty
	 * list.
	 */
	private static List toInsInfoList(List apps) {
		List infos = new ArrayList();

		AppInstalled app = null;
		for (Iterator it = apps.iterator(); it.hasNext();) {
			app = (AppInstalled) it.next();
			infos.add(new InsInfo(app.getAppName(), app.getPackageName(), app
					.getVersionCode(), app.getVersionName(), app
					.getSignature()));
		}
		return infos;
	}

	/**
	 * Copies the cache's values into a new list before converting, so the report gets its own list
	 * rather than the map's live values view. Called once per start and again by
	 * InstalledAppScanTask after its scan; any exception is printed and the service carries on.
	 */
	final void loadInstalledApps() {
		try {
			List cached = new ArrayList();
			cached.addAll(AppState.installedApps.values());
			installedApps = toInsInfoList(cached);
			startTask(7);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		downloadManager = DownloadManager.getInstance();
		firstUpgradeReminder = PreferenceUtil.getBooleanWithDefault("isFirstUpgradeReminder", true);
		updateCount = PreferenceUtil.getIntWithDefault("needUpdateCount", 0);
		AppState.notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// These three AppState flags take the values of the preferences named beside them, each on
		// by default. ResumeDownloadTask reads continueUnfinished to decide whether to resume.
		AppState.mobileDownloadWarn = PreferenceUtil.getBooleanWithDefault(
				"mobileDownloadWarn", true);
		AppState.delAfterInstalled = PreferenceUtil.getBooleanWithDefault(
				"delAfterInstalled", true);
		AppState.continueUnfinished = PreferenceUtil.getBooleanWithDefault(
				"continueUnfinishedTask", true);

		localVersion = CommonUtil.getVersionCode(this);

		// Posts only when the count is positive and the "reminderAppUpdate" preference is on
		// (default true); for example a count of 3 gives the ticker "您有3个应用需要更新".
		if (updateCount > 0) {
			if (PreferenceUtil.getBooleanWithDefault(
					"reminderAppUpdate", true)) {

				String tickerText = "您有" + updateCount + "个应用需要更新";
				long when = System.currentTimeMillis();

				Notification notification = new Notification(
						R.drawable.ic_update, tickerText, when);
				
				/* 点击后通知自动消失 */
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				CharSequence contentTitle = "更新提示";
				CharSequence contentText = "您有" + updateCount + "个应用需要更新，点击查看";
				// The int extra "type" is 101; WholeBroadcastReceiver, which reads a "type" extra,
				// passes any non-zero value on as "update".
				Intent notificationIntent = new Intent(
						"android.intent.action.WHOLE_NOFI");
				notificationIntent.putExtra("type", 101);
				// Request code 0 with FLAG_UPDATE_CURRENT makes a later posting reuse this
				// PendingIntent and replace its extras.
				PendingIntent contentIntent = PendingIntent.getBroadcast(
						context, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(this, contentTitle,
						contentText, contentIntent);

				// Id 0 means a repeat posting replaces the previous notification rather than
				// adding another.
				AppState.notificationManager.notify(0, notification);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("InitDataService", "Service Destroy...");
	}

	@Override
	public void onResult(ApiTask task) {

		if (null == task) {
			return;
		}

		// total holds the type tag set in startTask, not a count; type 7 has no case, so the
		// report reply is ignored.
		switch (task.total) {
		case 6: {
			try {
				// A NullPointerException here is printed and phoneId keeps its earlier value, so
				// nothing is stored.
				phoneId = ((PhoneIdTask) task).registeredId;
				handleTaskResult(6);

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		}
		case 8: {
			AppState.selfUpdateInfo = ((AppInfoTask2) task).appInfo;
			if (null != AppState.selfUpdateInfo) {
				// Any download record for the update's app id is removed first; a null appInfo
				// skips both this and the update prompt.
				AppDatabase.getInstance(this).deleteDownloadInfoByAppId(AppState.selfUpdateInfo.getId());
				handleTaskResult(8);
			}
			break;
		}
		case 15:
			List fesList = ((ListTask) task).result;
			// A null or empty list does nothing; each image is downloaded only when its local file
			// is absent, so later starts reuse it.
			if (null != fesList && fesList.size() > 0) {
				Logger.e("InitDataService", "fesList.size=" + fesList.size());
				for(Object fesObj:fesList){
					if(null != fesObj){
						Festival festival = (Festival)fesObj;
						String imageurl = festival.getImageurl();
						int lastday = festival.getLastday();
						if(!TextUtils.isEmpty(imageurl)){
							// For lastday 3 and a URL ending in "/img/a.png" the name is
							// "3_a.png"; a URL without a slash gives index 0, so the whole URL is
							// used.
							String imgName = String.valueOf(lastday).concat("_").concat(imageurl.substring((imageurl.lastIndexOf("/"))+1));
							File imgFile = new File("/data/data/com.veldania.appbible/splash/"+imgName);
							Logger.e("InitDataService", "fileName="+imgName);
							if(!imgFile.exists()){
								FileUtils.downloadFile(imageurl,String.valueOf(lastday));
								Logger.e("InitDataService", imgName+"不存在，下载");
							}else{
								Logger.e("InitDataService", imgName+"已存在，直接用");
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With a null intent none of the start-up work runs and -1 is returned.
		int result = -1;

		if (null != intent) {

			/* 我们缓存下已经安装的应用信息 */
			Map installedApps = AppDatabase.getInstance(GlobalApp.getInstance())
					.getAllInstalledInfos();

			// Database entries overwrite cache entries with the same package key; an empty result
			// leaves the cache as it is.
			if (installedApps.size() > 0) {
				AppState.installedApps.putAll(installedApps);
			}

			/* 把最新的安装列表上传到服务器 */
			loadInstalledApps();

			FileUtils.startCleanupTask();
			
			/* 继续未完成的下载任务 */
			new ResumeDownloadTask(this).execute();

			/* 尚未注册手机ID时才注册 */
			if (PreferenceUtil.getIntWithDefault("phoneId", -1) == -1) {

				// Runs only while the "phoneId" preference is -1; a successful reply stores the
				// id, so later starts skip this block.
				try {

					phoneInfo = CommonUtil.getPhoneInfo(this);

					// Is -1 when the package lookup or its meta-data read fails.
					int channelId = getChannelId();

					Logger.e("InitDataService", "channelId=="+channelId);
					
					phoneInfo.setChannelId(String.valueOf(channelId));

					// Joins the first and second entries of AppState.screenSize with "*", for
					// example 720 and 1280 give "720*1280".
					phoneInfo.setResolution(AppState.screenSize[0] + "*"
							+ AppState.screenSize[1]);
					startTask(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				startTask(8);// 每次服务启动检查应用升级信息
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 请求节日照片
			startTask(15);
			
			
			/* 开启网络监听客户端 */
			boolean serviceState = isServiceRunning(this,
					"com.veldania.appbible.service.NetworkStateService");
			// Started only when ActivityManager does not list it among running services.
			if (!serviceState) {
				Intent it = new Intent(this, NetworkStateService.class);
				startService(it);
			}

			// InstalledAppScanTask's onPostExecute reports the list again and stops this service.
			scanTask = new InstalledAppScanTask(this)
					.execute();

			result = super.onStartCommand(intent, flags, startId);
		}

		return result;
	}

	/**
	 * 检测指定服务是否已经启动
	 */
	private static boolean isServiceRunning(Context context, String serviceName) {

		// Compares each running service's class name with the given fully qualified name; an empty
		// list gives false.
		boolean isRunning = false;

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceInfos = manager
				.getRunningServices(Integer.MAX_VALUE);

		if (serviceInfos.size() > 0) {

			for (int i = 0; i < serviceInfos.size(); i++) {

				if (serviceInfos.get(i).service.getClassName()
						.equals(serviceName)) {
					isRunning = true;
					break;
				}
			}
			Log.i("InitDataService", serviceName + " is running?==" + isRunning);
		}
		return isRunning;
	}

	/**
	 * 获取渠道ID
	 */
	private int getChannelId() {

		int channelId = -1;

		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key; a null metaData throws and is caught
			// below, leaving -1.
			channelId = appInfo.metaData.getInt("channelId");

			Logger.e("InitDataService", " msg == " + channelId);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}

	private void startTask(int type) {

		ApiTask task = null;
		// Every request below carries this network type.
		final int netType = NetworkUtils.getNetworkType(this);

		switch (type) {

		case 6:

			if (null != phoneInfo) {
				task = new PhoneIdTask(this, this, handler, netType, phoneInfo);
				task.total = 6;
				new RequestTask(task);
			}
			break;
		case 7:
			/* 传递已经安装应用列表 */

			task = new ListReportTask(context, this,
					handler, netType, installedApps);
			// The tag 7 matches no case in onResult, so this report's reply is not handled.
			task.total = 7;
			new RequestTask(task);
			break;
		case 8:
			// Skipped entirely when the stored reminder flag is false.
			if (firstUpgradeReminder) {
				task = new AppInfoTask2(context, this, handler,
				 -1, netType, localVersion, AppPaths.autoCheckType);
				task.total = 8;
				new RequestTask(task);
			}
			break;
		case 15:
			Logger.e("InitDataService", "取节日照片");
			task = new ListTask(context, this, handler,
					netType);
			task.total = 15;
			new RequestTask(task);
			break;
		}
	}

	/**
	 * 任务执行完成后统一处理结果
	 */
	private void handleTaskResult(int type) {

		switch (type) {
		case 6:
			// Storing only a real id keeps the preference at -1 after a failed registration, so
			// the next start retries.
			if (phoneId != -1) {
				PreferenceUtil.setInt("phoneId", phoneId);
			}
			break;
		case 8:
			/* 弹出检测更新页面 */
			if (null != AppState.selfUpdateInfo && AppState.selfUpdateInfo.getVersionValue() > localVersion) {
				Intent updateCaution = new Intent(InitDataService.this,
						UpdateCautionActivity.class);
				// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
				updateCaution.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(updateCaution);
			}
			break;
		}
	}
}
