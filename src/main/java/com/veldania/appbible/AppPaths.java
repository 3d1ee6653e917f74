/*
 * Holds path and check-type constants; every path is built on the external storage root read once
 * at class load, e.g. root plus /examplesoft/download/.
 */
package com.veldania.appbible;

import android.os.Environment;

/**
 * 存放应用中使用到的常量数据
 *
 */
public final class AppPaths extends BasePaths {
	// sd卡路径.
	public static final String sdCardPath = Environment.getExternalStorageDirectory().getPath();
	// 应用存放主目录
	public static final String appDirPath = sdCardPath + "/examplesoft";
	// 下载目录
	public static final String downloadDirPath = appDirPath + "/download/";
	// checkUpdate的第三个参数：手动检查(关于页面)与服务启动时的自动检查
	public static final int manualCheckType = 1;
	/**
	 * These values match the inherited BasePaths manualCheckFlag and autoCheckFlag, 1 and 2, which
	 * are separate non-final fields.
	 */
	public static final int autoCheckType = 2;
}
