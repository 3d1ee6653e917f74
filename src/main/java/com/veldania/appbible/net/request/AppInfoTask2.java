/*
 * Runs an update check for one version code and check type through HttpAppQuery.checkUpdate and
 * stores the answer in the public appInfo field. Failures are not thrown. Instead they post
 * message 1000 to the given handler and leave appInfo as it was.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.net.HttpAppQuery;

/**
 * Calls checkUpdate with a version code and a check type and keeps the returned AppInfo.
 */
public final class AppInfoTask2 extends ApiTask {
	public AppInfo appInfo;
	private int versionCode;
	private int checkType;
	/**
	 * The handler is kept here as well as passed to the superclass, so that execute can post the
	 * failure message.
	 */
	private Handler handler;

	/**
	 * Private base constructor; the public constructor chains through it before setting the
	 * request values.
	 */
	private AppInfoTask2(Context context, ResultCallback cb, Handler h, int layoutId, int netType) {
		super(context, cb, h, layoutId, netType);
	}

	public AppInfoTask2(Context context, ResultCallback cb, Handler handler, int layoutId, int netType, int versionCode, int checkType) {
		this(context, cb, handler, layoutId, netType);
		this.versionCode = versionCode;
		this.checkType = checkType;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		try {
			// phoneId and netType are fields inherited from ApiTask, and phoneId is sent as its
			// decimal string.
			appInfo = new HttpAppQuery(String.valueOf(phoneId)).checkUpdate(netType,versionCode,checkType);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		// Returns this task on success and on failure alike, so the caller reads appInfo from it.
		return this;
	}
}
