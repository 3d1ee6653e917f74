/*
 * Sends the caller's list of installed apps to the server through HttpAppQuery. Nothing comes back
 * to store, and execute returns this whether or not the report went through.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

import java.util.List;

public final class ListReportTask extends ApiTask {
	private Handler handler;
	private List list;

	private ListReportTask(Context context, ResultCallback callback, Handler handler, int netType) {
		super(context, callback, handler, -1, netType);
	}

	public ListReportTask(Context context, ResultCallback callback, Handler handler, int netType, List list) {
		this(context, callback, handler, netType);
		this.handler = handler;
		this.list = list;
	}

	@Override
	public final ApiTask execute() {
		try {
			new HttpAppQuery(String.valueOf(phoneId)).reportInstalledApps(netType, list);
		} catch (Exception e) {
			// A failed report is printed to the log and execute carries on, so the caller sees no
			// error.
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				handler.sendEmptyMessage(1000);
				e1.printStackTrace();
			}
		}
		return this;
	}
}
