/*
 * Thin wrappers over android.util.Log at the debug, info, warn and error levels. The longer-named
 * methods delegate to the one-letter ones, and log() writes at info level.
 */
package com.veldania.appbible.utils;

import android.util.Log;

/**
 * 日志输出。消息可以为null，按"null"输出。
 */
public final class Logger {

	private Logger() {
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", so no null message reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void log(String tag, String msg) {
		i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void logError(String tag, String msg) {
		e(tag, msg);
	}
}
