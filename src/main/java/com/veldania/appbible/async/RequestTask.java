package com.veldania.appbible.async;

import android.os.Build;

import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;

/**
 * Creating the task starts the request; there is no separate start call.
 */
public final class RequestTask implements Runnable {
	
	ApiTask request;

	public RequestTask(ApiTask request) {
		this.request = request;
		if(NetworkUtils.isNetworkConnected(request.context)){
			// KeepAlive 开关
			// The keep-alive property applies to the whole process, so it affects every later HTTP
			// connection on these old releases.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}
			try {
				new Thread(this).start();
			} catch (IllegalThreadStateException e) {
				deliver(null);
			} catch (Exception ex) {
				deliver(null);
			}
		}else{
			// With no network the failure path runs at once, without starting a thread.
			deliver(null);
		}
	}

	/**
	 * Posting to the request's handler runs result handling on that handler's thread, for success
	 * and failure alike.
	 */
	private void deliver(Object result) {
		request.handler.post(new ResultPoster(this, result));
	}

	@Override
    final public void run() {
		deliver(request.execute());
	}
}
