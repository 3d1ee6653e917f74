/*
 * Downloads a splash image over HTTP on a background thread and saves it in the app's splash
 * directory. The image is decoded, re-encoded as PNG and written to a ".tmp" file named from the
 * prefix and the URL's base name. On the main thread, onPostExecute renames that file to the
 * prefix plus the URL's full file name. The rename only succeeds if execute received the same URL
 * and prefix that were given to the constructor.
 */
package com.veldania.appbible.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 后台下载闪屏图片的线程
 * 
 */
final class SplashImageDownloader extends AsyncTask<String, Void, Void> {
	/**
	 * The name prefix onPostExecute looks for when renaming.
	 */
	private final String prefix;
	/**
	 * Used only by onPostExecute to rebuild the temp and final names, so it must equal params[0].
	 */
	private final String imageUrl;

	SplashImageDownloader(String prefix, String imageUrl) {
		this.prefix = prefix;
		this.imageUrl = imageUrl;
	}

	private static Void download(String... params) {
		InputStream inputStream = null;
		// execute must pass the URL first and the prefix second, the reverse of the constructor's
		// order.
		String thisUrl = params[0];
		String prefix = params[1];
		String baseName = thisUrl.substring(thisUrl.lastIndexOf("/") + 1,
				thisUrl.lastIndexOf("."));
		String fileName = prefix.concat("_").concat(baseName);
		File dir = new File("/data/data/com.veldania.appbible/splash/");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(thisUrl);
			HttpResponse response = client.execute(get);

			int responseCode = response.getStatusLine().getStatusCode();
			// Only 200–206 are accepted; the exception is caught below, so no file is written.
			if (responseCode < 200 || responseCode > 206) {
				Log.e("FileUtils", "连接失败,responseCode=" + responseCode);
				throw new RuntimeException("Invalid response code!");
			} else {
				Log.i("FileUtils", "连接成功,responseCode=" + responseCode);
			}

			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			byte[] data = FileUtils.readBytes(inputStream);
			// The body is always re-encoded as PNG, so the final name's extension may not match
			// the stored format.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			String filePath = dir.getAbsolutePath() + "/" + fileName + ".tmp";
			FileOutputStream out = new FileOutputStream(new File(filePath));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected Void doInBackground(String... params) {
		return download(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		String riginalFileName = this.prefix
				.concat("_")
				.concat(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
		String tempFileName = this.prefix
				.concat("_")
				.concat(imageUrl.substring(imageUrl.lastIndexOf("/") + 1,
						imageUrl.lastIndexOf(".")) + ".tmp");
		File file = new File("/data/data/com.veldania.appbible/splash/" + tempFileName);
		// The temp file is absent when the download failed, and then nothing is renamed.
		if (file.exists()) {
			File riginalFile = new File("/data/data/com.veldania.appbible/splash/"
					+ riginalFileName);
			file.renameTo(riginalFile);
		}
	}
}
