/*
 * Performs one HTTP GET for a DownloadItem on its own background thread. It writes the body into
 * the item's local file from the resume offset and reports through the manager's handler, with
 * what set to a status code and obj to the app id. The constructor chooses between a full download
 * and a ranged resume from the item's operatorType, its progress and whether the file exists.
 * Before every 8 KiB read, the copy loop checks the volatile command (312 from pause, 314 from
 * cancel), connectivity and the running flag cleared by closeConnection, so a stop takes effect
 * within one chunk.
 */
package com.veldania.appbible.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public final class DownloadThread extends Thread {

	private DefaultHttpClient httpClient;

	private volatile int command;

	private String url;
	private String localPath;

	private int totalSize;
	private int downloadedBytes;
	private DownloadItem item;
	private Integer appId;
	private Handler handler;

	private Context context;

	private boolean firstDownload;

	private int startOffset;

	private InputStream inputStream;

	private RandomAccessFile outputFile;

	private volatile boolean running;

	public DownloadThread(Context context, DownloadItem item, Handler handler) {
		this.command = 0;
		this.totalSize = 0;
		this.downloadedBytes = 0;
		this.inputStream = null;
		this.running = true;
		this.item = item;
		appId = item.getAppId();
		url = item.getLink();
		this.context = context;
		totalSize = item.getTotal();
		downloadedBytes = item.getProgress();
		command = item.getOperatorType();
		this.handler = handler;
		localPath = item.getLocalPath();
		if (command == 310) {
			firstDownload = true;
		} else if(command == 313){
			firstDownload = false;
			File file = new File(localPath);

			// A resume with saved progress but no file on disk restarts from 0; for example,
			// progress 4096 with the file deleted becomes a full download.
			if (!(downloadedBytes == 0 || file.exists())) {
				firstDownload = true;
				downloadedBytes = 0;
			}
		}

		// When progress and total are both 0, the download is always full, whatever the
		// operatorType.
		if (downloadedBytes == totalSize && totalSize == 0) {
			firstDownload = true;
		}

		httpClient = new DefaultHttpClient();
		startOffset = 0;
	}

	public final void setCommand(int command) {
		this.command = command; 
	}

	public final void closeConnection(String reason) {
		Logger.log("DownloadThread", "关闭Client,原因=" + reason);

		// Clearing running ends the copy loop at its next check when another thread calls this, as
		// the handler does on 303.
		running = false;
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		try {
			long currentTimeMillis = System.currentTimeMillis();
			if (inputStream != null){
				inputStream.close();
			}
			if (outputFile != null){
				outputFile.close();
			}
			
			long currentTimeMillis1 = System.currentTimeMillis();
			
			System.out.println("关闭流耗时 ===================== "+(currentTimeMillis1-currentTimeMillis));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		int bytesRead = 0;
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		if (!NetworkUtils.isNetworkConnected(context)) {
			Message msg = handler.obtainMessage();
			msg.what = 322;
			msg.obj = appId;
			handler.sendMessage(msg);
		} else {
			HttpGet get = new HttpGet(url);

			try {
				Log.e("DownloadThread", "isFirstDownload=" + firstDownload);
				if (!firstDownload) {
					// The range starts at the saved byte count, for example "bytes=4096-10000" for
					// 4096 of 10000 bytes saved.
					get.addHeader(new BasicHeader("RANGE", "bytes="
							+ downloadedBytes + "-" + totalSize));
				}
				HttpResponse response = httpClient.execute(get);
				long length = response.getEntity().getContentLength();
				
				long availableStorage = FileUtils.getAvailableStorage();
				if(availableStorage<length && availableStorage != -1){
					Message msg = handler.obtainMessage();
					msg.what = 321;
					msg.obj = appId;
					handler.sendMessage(msg);
					closeConnection("空间不足");
					return; 
				}
				
				
				Log.e("DownloadThread", "length=" + length + ",total="
						+ totalSize);

				// For a 206 the content length covers only the remaining part, so totalSize is
				// replaced only by a larger length. A first download with total 0 and length 10000
				// sets 10000; a resume reporting 5904 remaining keeps 10000.
				if (length > 1 && totalSize < length) {
					totalSize = (int) length;
					item.setTotal(totalSize);
				}

				inputStream = response.getEntity().getContent();

				int responseCode = response.getStatusLine().getStatusCode();

				if (responseCode < 200 || responseCode > 206) {
					Log.e("DownloadThread", "连接失败,responseCode=" + responseCode);
					throw new RuntimeException("Invalid response code!");
				}

				Log.i("DownloadThread", "连接成功,responseCode=" + responseCode);

				// Only a 206 answers the range; a 200 brings the whole file, written from its start.
				if (responseCode != 206) {
					downloadedBytes = 0;
				}

				File file = new File(localPath);
				boolean isFileExist = true;

				if (!file.exists()) {
					isFileExist = false;
				}

				// In "rwd" mode each update to the file content is written synchronously to
				// storage.
				outputFile = new RandomAccessFile(file, "rwd");

				if (!isFileExist) {
					// A new file is sized to totalSize up front; an existing file keeps its
					// length.
					outputFile.setLength(totalSize);
				}

				outputFile.seek(downloadedBytes);

				Message msg;
				byte[] buffer = new byte[8192];

				for (;;) { 
					int count;

					msg = handler.obtainMessage();
					msg.obj = appId;

					if (command == 312) {
						msg.what = 302;
						handler.sendMessage(msg);
						closeConnection("下载暂停");
						return;
					}

					if (command == 314) {
						msg.what = 305;
						handler.sendMessage(msg);
						closeConnection("下载取消");
						return;
					}

					if (!NetworkUtils.isNetworkConnected(context)
							&& totalSize != downloadedBytes) {
						msg.what = 322;
						handler.sendMessage(msg);
						closeConnection("网络不可用");
						return;
					}

					if (!running) {
						closeConnection("");
						return;
					}

					if ((count = inputStream.read(buffer)) == -1) {
						break;
					}

					outputFile.write(buffer, 0, count);
					downloadedBytes += count;

					// Progress is written straight onto the shared item, which the handler's 301
					// case compares with the total.
					item.setProgress(downloadedBytes);

					msg.what = 301;

					if (bytesRead / 0x200000 <= (bytesRead += count)
							/ 0x200000) {
						handler.sendMessage(msg);
					}
				}
				// 303 is sent only when the byte count reaches a total above 1. A stream that ends
				// short, or one with an unknown total, closes without a completion message.
				if (totalSize > 1 && downloadedBytes == totalSize) {
					msg.what = 303;
					handler.sendMessage(msg);
				}

				closeConnection("下载完成");
			} catch (Exception e) {
				e.printStackTrace(); 
				Message msg = handler.obtainMessage();
				msg.what = 326;
				msg.obj = appId;
				handler.sendMessage(msg);
				closeConnection("下载异常");
			} finally {
				// Runs after every return above as well, so closeConnection is called again on
				// each path.
				closeConnection("finally");
			}
		}
	}
}
