/*
 * Storage helpers for the download flow and the splash screen. getDownloadPath uses external
 * storage when it is mounted and the app's data directory otherwise; in the second case it creates
 * the file first and posts a permission change to the given Handler. getAvailableStorage makes the
 * same mounted check. downloadFile and startCleanupTask hand their work to background tasks.
 * getSplashImage picks the newest still-valid festival image from SPLASH_DIR, where each file name
 * carries a day count before its first underscore.
 */
package com.veldania.appbible.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.veldania.appbible.AppPaths;
import com.veldania.appbible.app.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件与存储相关的公用方法
 */
public final class FileUtils {
	private static final String SPLASH_DIR = "/data/data/com.veldania.appbible/splash/";

	private FileUtils() {
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载文件的本地路径：下载目录(有SD卡时为SD卡下载目录，否则为应用私有目录)
	 * + 链接的文件名(去掉查询参数) + ".tmp"。下载完成后DownloadHandler去掉".tmp"。
	 * 私有目录中的文件先建好，再经handler改为所有人可读，安装程序才能读取。
	 */
	public static String getDownloadPath(String link, Handler handler) {
		String name = link;
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		boolean sd = isSdCardMounted();
		String dir = sd ? AppPaths.downloadDirPath : ApkUtils.getAppDataDir("com.veldania.appbible");
		new File(dir).mkdirs();
		String path = dir + name + ".tmp";
		// ChmodRunnable runs later on the handler's thread, so in the private directory the file
		// is created here first to give the permission change something to act on.
		if (!sd) {
			try {
				new File(path).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.post(new ChmodRunnable(path));
		}
		return path;
	}

	/**
	 * 下载目录所在存储的可用字节数，无法得知时为-1
	 */
	public static long getAvailableStorage() {
		File dir = isSdCardMounted() ? Environment.getExternalStorageDirectory()
				: GlobalApp.getInstance().getFilesDir();
		// Returns -1 when the directory is null or missing; otherwise it returns the usable space,
		// which counts only the bytes this app may write.
		return dir != null && dir.exists() ? dir.getUsableSpace() : -1;
	}

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Null or empty entries are skipped, but a null array throws in the loop.
	 */
	public static void deleteFiles(String[] paths) {
		for (String path : paths) {
			if (!TextUtils.isEmpty(path)) {
				deleteFile(new File(path));
			}
		}
	}

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * Returns null when dir does not exist or is not a directory, as File.listFiles does.
	 */
	public static File[] listFiles(String dir) {
		return new File(dir).listFiles();
	}

	/**
	 * Reads to the end of the stream in 8 KB chunks and leaves the stream open for the caller to
	 * close.
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * 后台下载节日闪屏图片，保存为"<prefix>_<图片文件名>"
	 */
	public static void downloadFile(String url, String prefix) {
		new SplashImageDownloader(prefix, url).execute(url, prefix);
	}

	/**
	 * 后台扫描本地安装包并清除过期的
	 */
	public static void startCleanupTask() {
		new ApkCacheCleaner().execute();
	}

	/**
	 * 闪屏图片：最近保存的节日图片，自保存起"<持续天数>_"前缀所给的天数内有效；没有时为null
	 */
	public static Bitmap getSplashImage() {
		File[] files = listFiles(SPLASH_DIR);
		File newest = null;
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				int cut = name.indexOf('_');
				// Skips partly written ".tmp" files, names that start with '_' (cut 0), and names
				// with no '_' at all (cut -1).
				if (name.endsWith(".tmp") || cut <= 0) {
					continue;
				}
				try {
					// A file "3_x.png" modified two days ago passes, because 2 × 86400000 ms is
					// under 3 × 86400000; after four days it fails. Among passing files, the
					// latest modification time wins.
					long days = Long.parseLong(name.substring(0, cut));
					if (System.currentTimeMillis() - f.lastModified() < days * 86400000L
							&& (newest == null || f.lastModified() > newest.lastModified())) {
						newest = f;
					}
				} catch (NumberFormatException e) {
					// not a festival image
				}
			}
		}
		// Decoding can also return null if the chosen file cannot be read as an image.
		return newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
	}
}
