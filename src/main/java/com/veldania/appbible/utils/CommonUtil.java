/*
 * Static helpers that start the system installer for a downloaded package, read this app's own
 * version from the package manager, turn a download count into display text, and gather the device
 * description used when registering a phone ID. Both version getters go through ownPackage, so a
 * failed lookup becomes 0 or an empty string instead of an exception. getPhoneInfo reads build
 * constants, network type, display metrics, configuration, locale, the clock, and telephony and
 * Wi-Fi state in one pass, and leaves channelId and resolution for the caller to fill.
 */
package com.veldania.appbible.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.veldania.appbible.bean.PhoneInfo;
import com.veldania.appbible.net.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 安装、版本、设备信息与数字格式化的公用方法
 */
public final class CommonUtil {

	/**
	 * Not instantiable; every member is static.
	 */
	private CommonUtil() {
	}

	/**
	 * 打开系统安装界面。newTask为true，或context不是Activity时，以新任务启动。
	 */
	public static void installApk(Context context, String apkPath, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file: URI of the path as passed, and the package-archive MIME type
		// is what lets the view action be handled as a package install.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK; an Activity caller can still ask for it through newTask.
		if (newTask || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Looks up this app's own package with no extra flags. It returns null only when the name is
	 * not found, and the two getters map that null to their defaults.
	 */
	private static PackageInfo ownPackage(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 本应用的版本号，取不到时为0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = ownPackage(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 本应用的版本名，取不到时为""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = ownPackage(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 下载次数的显示文字：9999以内原样，以上按"万"、"亿"保留一位小数
	 */
	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		} else if (count < 100000000) {
			// Count 15000 gives 15000 / 10000f = 1.5, shown as "1.5万". Locale.US keeps the decimal
			// point as '.' whatever the device locale is.
			return String.format(Locale.US, "%.1f万", count / 10000f);
		}
		// From 100000000 up, so 250000000 gives 2.5 and is shown as "2.5亿".
		return String.format(Locale.US, "%.1f亿", count / 100000000f);
	}

	/**
	 * 采集注册手机ID时上报的设备信息。channelId和resolution由调用方填写。
	 */
	public static PhoneInfo getPhoneInfo(Context context) {
		PhoneInfo info = new PhoneInfo();
		info.setBrand(Build.BRAND);
		info.setModel(Build.MODEL);
		info.setOsversion(Build.VERSION.RELEASE);
		info.setBoard(Build.BOARD);
		info.setBuild_id(Build.ID);
		info.setDevice(Build.DEVICE);
		info.setMaunfacturer(Build.MANUFACTURER);
		info.setCpuinfo(Build.CPU_ABI);
		// The network type number is stored as its decimal string, and so are the application
		// flags, density and orientation below.
		info.setComType(String.valueOf(NetworkUtils.getNetworkType(context)));
		info.setAppinfo_flags(String.valueOf(context.getApplicationInfo().flags));
		info.setAndroid_id(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.setWidth_pixels(dm.widthPixels);
		info.setHeight_pixels(dm.heightPixels);
		info.setRate(String.valueOf(dm.densityDpi));
		info.setConfig_orientation(String.valueOf(context.getResources().getConfiguration().orientation));
		info.setConfig_locale(Locale.getDefault().toString());
		// The collection time is in the device's default time zone, and Locale.US keeps the digits
		// ASCII.
		info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		// Operator, IMEI and MAC are filled only when their services exist; otherwise those fields
		// stay as PhoneInfo left them.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			info.setOperater(tm.getNetworkOperatorName());
			try {
				// Needs READ_PHONE_STATE, and newer systems refuse it to ordinary apps.
				info.setImei(tm.getDeviceId());
			} catch (SecurityException e) {
				// A refused device-ID read leaves only the IMEI unset, and collection goes on.
				e.printStackTrace();
			}
		}
		// The Wi-Fi service is fetched from the application context, not from the caller's
		// context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.getConnectionInfo() != null) {
			info.setMac(wm.getConnectionInfo().getMacAddress());
		}
		return info;
	}
}
