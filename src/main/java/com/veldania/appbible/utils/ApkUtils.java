/*
 * Turns PackageManager data into AppInstalled records from two sources: installed packages (one by
 * name, or all non-system ones) and .apk files in the download directories. Installed packages are
 * read with signatures, and toInstalled adds the icon, a bitmap of it, the external-storage flag
 * and the package file's size. Archives are parsed with getPackageArchiveInfo and described by
 * toApk. formatSize and toBitmap are helpers shared by both paths.
 */
package com.veldania.appbible.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.veldania.appbible.AppPaths;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.AppInstalled;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用与本地安装包的信息(PackageManager)
 */
public final class ApkUtils {

	private ApkUtils() {
	}

	/**
	 * 已安装应用的信息，未安装时为null
	 */
	public static AppInstalled getInstalledApp(String packName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_SIGNATURES is requested so toInstalled can read the signature.
			return toInstalled(pm, pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 用户自己安装的(非系统)应用
	 */
	public static List<AppInstalled> getUserApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInstalled> apps = new ArrayList<AppInstalled>();
		for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			// Apps whose FLAG_SYSTEM bit is set are left out, including updated system apps, which
			// still carry that flag.
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apps.add(toInstalled(pm, info));
			}
		}
		return apps;
	}

	private static AppInstalled toInstalled(PackageManager pm, PackageInfo info) {
		ApplicationInfo ai = info.applicationInfo;
		// Only the first signature's character form is kept. With none, the empty string is
		// stored.
		String signature = info.signatures != null && info.signatures.length > 0
				? info.signatures[0].toCharsString() : "";
		AppInstalled app = new AppInstalled(info.packageName, String.valueOf(ai.loadLabel(pm)),
				info.versionName, info.versionCode, signature);
		Drawable icon = ai.loadIcon(pm);
		app.setAppicon(icon);
		app.setBmp(toBitmap(icon));
		app.setInSD((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
		// Without a sourceDir the size stays unset.
		if (ai.sourceDir != null) {
			app.setSize(formatSize(new File(ai.sourceDir).length()));
		}
		return app;
	}

	/**
	 * 下载目录(SD卡与应用私有目录)中的安装包
	 */
	public static List<AppInstalled> getLocalApkList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInstalled> apks = new ArrayList<AppInstalled>();
		// The SD directory is listed only when the card is mounted. A null listing from either
		// directory is treated as empty below.
		File[][] dirs = { FileUtils.isSdCardMounted() ? FileUtils.listFiles(AppPaths.downloadDirPath) : null,
				FileUtils.listFiles(getAppDataDir("com.veldania.appbible")) };
		for (File[] array : dirs) {
			for (File f : array == null ? new File[0] : array) {
				String path = f.getAbsolutePath();
				// Only names ending in .apk are parsed. An archive the package manager cannot read
				// yields null and is skipped.
				PackageInfo info = path.endsWith(".apk") ? pm.getPackageArchiveInfo(path, 0) : null;
				if (info != null) {
					apks.add(toApk(pm, info, f));
				}
			}
		}
		return apks;
	}

	private static AppInstalled toApk(PackageManager pm, PackageInfo info, File f) {
		String path = f.getAbsolutePath();
		ApplicationInfo ai = info.applicationInfo;
		// The package name stands in as the app name until a label is read. No signature is taken
		// from archives.
		AppInstalled apk = new AppInstalled(info.packageName, info.packageName,
				info.versionName, info.versionCode, null);
		if (ai != null) {
			// Label and icon are read from the archive itself.
			ai.sourceDir = path;
			// Both source paths point at the archive so that loadLabel and loadIcon resolve its
			// resources rather than nothing.
			ai.publicSourceDir = path;
			apk.setAppName(String.valueOf(ai.loadLabel(pm)));
			apk.setAppicon(ai.loadIcon(pm));
		}
		apk.setApkPath(path);
		apk.setSize(formatSize(f.length()));
		return apk;
	}

	/**
	 * 安装包中的应用包名，读不出时为null
	 */
	public static String getPackageNameFromApk(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	/**
	 * 应用的私有数据目录，以"/"结尾
	 */
	public static String getAppDataDir(String packName) {
		try {
			// Asks the package manager for the package's dataDir. For a package it does not know,
			// the conventional /data/data path is built instead.
			return GlobalApp.getInstance().getPackageManager()
					.getApplicationInfo(packName, 0).dataDir + "/";
		} catch (PackageManager.NameNotFoundException e) {
			return "/data/data/" + packName + "/";
		}
	}

	/**
	 * 文件大小的显示文字，如"2.35M"、"512.00K"
	 */
	private static String formatSize(long bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 2,464,153 bytes / 1,048,576 gives "2.35M", and 524,288 bytes / 1024 gives
		// "512.00K". Anything under 1 MiB is shown in K, so 0 bytes gives "0.00K".
		if (bytes >= 1024 * 1024) {
			return df.format(bytes / 1048576.0) + "M";
		}
		return df.format(bytes / 1024.0) + "K";
	}

	private static Bitmap toBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is returned without copying.
			return ((BitmapDrawable) icon).getBitmap();
		}
		// A drawable with no intrinsic size, such as a plain color, cannot set a bitmap size, so
		// null is returned.
		if (icon == null || icon.getIntrinsicWidth() <= 0 || icon.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The bounds must cover the canvas, or the drawable paints nothing or only part of it.
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bmp;
	}
}
