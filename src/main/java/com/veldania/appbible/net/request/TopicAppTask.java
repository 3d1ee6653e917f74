/*
 * Fetches one page of the apps in a topic into result, with ten apps per page, for the
 * llTopicLayout view. The topic id and page number come from the constructor. Failures post
 * message 1000 to the handler and leave result unchanged.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.newbean.TopicAppResult;

public final class TopicAppTask extends ApiTask {
	public TopicAppResult result;
	private Handler handler;
	private int page;
	private int pageSize;
	private int topicId;
	private int pageNumber;
	
	private TopicAppTask(Context context, ResultCallback cb, Handler h, int netType) {
		super(context, cb, h, R.id.llTopicLayout, netType);
	}
	
	/**
	 * topicId comes before netType in this argument list, so callers must keep the two ints in
	 * this order.
	 */
	public TopicAppTask(Context context, ResultCallback cb, Handler handler, int topicId, int netType, int pageNumber) {
		this(context, cb, handler, netType);
		// The page size is always 10; only the page number varies between requests.
		this.pageSize = 10;
		this.pageNumber = pageNumber;
		this.handler = handler;
		this.topicId = topicId;
	}

	@Override
	public final ApiTask execute() {
		try {
			// The arguments go in the order network type, topic id, page size, page number.
			result = new HttpAppQuery(String.valueOf(phoneId)).getTopicAppList(this.netType, this.topicId, this.pageSize, this.pageNumber);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		return this;
	}
}
