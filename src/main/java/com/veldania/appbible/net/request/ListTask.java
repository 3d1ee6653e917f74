/*
 * Fetches the festival list into result. There is no try block, so any exception from the query
 * reaches the caller of execute and no 1000 message is sent.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

import java.util.List;

public final class ListTask extends ApiTask {
	public List result;

	public ListTask(Context context, ResultCallback callback, Handler handler, int netType)
	{
		super(context, callback, handler, -1, netType);
	}

	@Override
	public final ApiTask execute() {
		this.result = (new HttpAppQuery(String.valueOf(this.phoneId)).getFestivalList());
		return this;
	}
}
