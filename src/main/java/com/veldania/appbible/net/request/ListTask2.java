/*
 * Sends a list of items to getUpdateAppList and keeps the returned list in result; the layout id
 * is fixed to llDataDisplay. On any exception, message 1000 goes to the handler, and result keeps
 * its previous value, which is null on the first run.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

import java.util.List;

public final class ListTask2 extends ApiTask {
	public List result;
	/**
	 * Passed through unchanged; the element type is whatever the caller supplies.
	 */
	private List items;
	private Handler handler;

	private ListTask2(Context context, ResultCallback cb, Handler h, int netType) {
		super(context, cb, h, R.id.llDataDisplay, netType);
	}

	public ListTask2(Context context, ResultCallback cb, Handler handler, int netType, List items) {
		this(context, cb, handler, netType);
		this.items = items;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		try {
			result = new HttpAppQuery(String.valueOf(phoneId)).getUpdateAppList(netType, items);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		return this;
	}
}
