/*
 * Sends one BmComment through HttpAppQuery.saveComment and passes -1 as the layout id. Success
 * produces no result field. A false result or any exception posts message 1000 to the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.net.HttpAppQuery;

public final class CommentTask2 extends ApiTask {
	
	private Handler handler;
	/**
	 * The comment is sent as passed in; this class does not check its fields.
	 */
	private BmComment comment;

	private CommentTask2(Context context, ResultCallback cb, Handler h, int netType) {
		super(context, cb, h, -1, netType);
	}
	
	public CommentTask2(Context context, ResultCallback cb, Handler handler, int netType, BmComment comment) {
		this(context, cb, handler, netType);
		this.handler = handler;
		this.comment = comment;
	}

	@Override
	public final ApiTask execute() {
		try {
			// A comment that was not saved is reported like a failed request, with 1000.
			if (!new HttpAppQuery(String.valueOf(phoneId)).saveComment(netType, comment))
				throw new Exception("comment not saved");
		} catch (Exception e) {
			// The handler receives only the code 1000, with no detail of the cause.
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		return this;
	}
}
