/*
 * Builds its request from a fixed page size of 10 and the page number given to the constructor. On
 * any exception the handler receives message 1000, and result keeps its previous value, which is
 * null on the first run.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.newbean.TopicResult;

/**
 * Loads one page of topics into result for the view given by layoutId.
 */
public final class TopicTask extends ApiTask {
	public TopicResult result;
	private Handler handler;
	private int page;
	private int pageSize;
	private int pageNumber;

	private TopicTask(Context context, ResultCallback cb, Handler h, int layoutId, int netType) {
		super(context, cb, h, layoutId, netType);
	}

	public TopicTask(Context context, ResultCallback cb, Handler handler, int layoutId, int netType, int pageNumber) {
		this(context, cb, handler, layoutId, netType);
		// The page size is always 10; only the page number varies between requests.
		this.pageSize = 10;
		this.pageNumber = pageNumber;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		try {
			// The arguments go in the order network type, page size, page number, and phoneId is
			// sent as its decimal string.
			result = new HttpAppQuery(String.valueOf(phoneId)).getTopicList(this.netType, this.pageSize, this.pageNumber);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		return this;
	}
}
