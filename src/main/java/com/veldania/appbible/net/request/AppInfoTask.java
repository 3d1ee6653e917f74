/*
 * Fetches one app's details by id inside execute. On any exception result is left unset and the
 * handler receives code 1000.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

public final class AppInfoTask extends ApiTask {
	public AppInfo result;
	private Handler handler;
	private int appId;

	public AppInfoTask(Context context, ResultCallback callback, Handler handler, int netType, int appId)
	{
		// layoutId is 0 for this request.
		super(context, callback, handler, 0, netType);
		this.appId = appId;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		try {
			this.result = (new HttpAppQuery(String.valueOf(this.phoneId))).getAppDetail(this.netType, this.appId);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		}
		return this;
	}
}
