/*
 * Opens assets through the current activity and reads a stream into a string. openAsset returns
 * null for an empty name, when there is no current activity, or when opening fails. readStream
 * decodes the stream as UTF-8 and returns null on a read error.
 */
package com.pelrimex.common.stats;

import android.util.Log;

import com.pelrimex.common.config.AppGlobals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 应用包里的asset资源的处理类。
 * 
 */
public final class AssetUtils {

	/**
	 * 打开应用包的资源。
	 * 
	 * @param assetName 资源名称
	 * 
	 * @return 应用包的资源读取输入流，正确读取资源后返回，否则null。
	 */
	public static InputStream openAsset(final String assetName) {

		InputStream config = null;

		try {
			if (!ReflectUtil.isEmpty(assetName) && !ReflectUtil.isEmpty(AppGlobals.currentActivity)) {
				config = AppGlobals.currentActivity.getResources().getAssets().open(assetName);
			}
		} catch (Exception e) {
			config = null;
		}

		return config;
	}

	/**
	 * 读取输入流的文字。
	 * 
	 * @param istream 输入流
	 * 
	 * @return 读取到的文字，出错时返回null。
	 */
	public static String readStream(final InputStream istream) {
		StringBuffer retSb = new StringBuffer();

		try {
			// This method does not close the reader or the stream, so the caller keeps the stream
			// and must close it.
			BufferedReader in = new BufferedReader(new InputStreamReader(istream, "UTF-8"));

			String line = in.readLine();

			do {
				if (line == null) {
					break;
				}

				// Lines are joined without separators. For example, "a\nb" becomes "ab".
				retSb.append(line);

				line = in.readLine();
			} while (true);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "读取文件内容时出错！", e);

			return null;
		}

		return retSb.toString();
	}

}
