package com.veldania.appbible;

import android.app.NotificationManager;

import com.veldania.appbible.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用程序状态
 */
public final class AppState {
	/**
	 * 使用移动网络下载时提醒.
	 */
	public static boolean mobileDownloadWarn = false;
	
	/**
	 * 安装后删除安装包.
	 */
	public static boolean delAfterInstalled = false;

	/**
	 * 继续未完成的下载.
	 */
	public static boolean continueUnfinished = false;
	
	/**
	 * 提醒应用升级.
	 */
	public static boolean reminderAppUpdate = false;

	/**
	 * 详情页所翻列表已加载到的页码.
	 */
	public static int listPageNo = 0;

	/**
	 * 返回列表时要恢复的页码(10000表示没有)
	 */
	public static int savedPageNo = 10 * 1000;

	/**
	 * 所存页码对应列表的排行类型
	 */
	public static int savedRankType = 1000;

	/**
	 * 所存页码对应列表的分类
	 */
	public static int savedCategory = 1000;

	/**
	 * 通知管理
	 */
	public static NotificationManager notificationManager = null;

	/**
	 * 详情页翻看的应用列表
	 */
	@SuppressWarnings("rawtypes")
	public static List appList = null;
	
	/**
	 * 详情页翻看的专题应用列表
	 */
	@SuppressWarnings("rawtypes")
	public static List topicAppList = null;
	
	/**
	 * 当前查看详情的应用.
	 */
	public static AppInfo currentApp = null;

	/**
	 * 所有已安装项目列表数据<packagename,AppInstalled>
	 */
	@SuppressWarnings("rawtypes")
	public static Map installedApps = new Hashtable();

	/**
	 * 本应用自身的升级信息
	 */
	public static AppInfo selfUpdateInfo = null;

	/**
	 * 未下载完成<packagename,filename>
	 */
	public static Map<String, String> pendingDownloads = new Hashtable<String, String>();

	/**
	 * 忽略升级的项目
	 */
	public static Set<AppInfo> ignoredApps = new HashSet<AppInfo>();

	/**
	 * 需显示警告提示的包名
	 */
	public static Set piracyPackages = new HashSet();

	/**
	 * 屏幕宽度、高度px
	 */
	public static int[] screenSize = new int[2];

	/**
	 * 本次运行中移动网络下载不再提醒
	 */
	public static boolean mobileWarnDismissed = false;

	/**
	 * 最近一次被覆盖安装的应用包名
	 */
	public static String replacedPackage = "";

	/**
	 * 是否以root权限直接卸载应用
	 */
	public static boolean rootUninstall = false;

	/**
	 * 批量加入下载的项目列表
	 */
	@SuppressWarnings("rawtypes")
	public static List batchItems = new ArrayList();

	/**
	 * 是否有批量加入的下载
	 */
	public static boolean batchAdded = false;

	/**
	 * 重设各属性值
	 */
	public static void reset() {
		// Only the fields below are reset; the detail lists, currentApp, the setting flags and the
		// saved page values keep their values.
		installedApps.clear();
		selfUpdateInfo = null;
		pendingDownloads.clear();
		ignoredApps.clear();
		piracyPackages.clear();
		batchItems.clear();
		// After reset replacedPackage is null, unlike its initial value, so readers must allow for
		// null.
		replacedPackage = null;
		mobileWarnDismissed = false;
		// notificationManager may never have been assigned; cancel(0) removes only the
		// notification with id 0.
		if (notificationManager != null) {
			notificationManager.cancel(0);
		}
	}
}
