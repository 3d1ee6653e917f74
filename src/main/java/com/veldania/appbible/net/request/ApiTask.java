/*
 * Base for the request tasks. It holds what a request and its caller share, and each subclass
 * performs its request synchronously in execute, stores any answer in its own field and returns
 * itself.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.utils.PreferenceUtil;

public abstract class ApiTask {
	public Context context;
	public ResultCallback callback;
	public int phoneId;
	public int layoutId;
	public Handler handler;
	public int netType;
	public int total;

	public ApiTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType) {
		this.context = context;
		this.callback = callback;
		// Read once at construction from preferences, defaulting to 1 when unset.
		this.phoneId = PreferenceUtil.getIntWithDefault("phoneId", 1);
		this.layoutId = layoutId;
		this.handler = handler;
		this.netType = netType;
	}

	public abstract ApiTask execute();
}
