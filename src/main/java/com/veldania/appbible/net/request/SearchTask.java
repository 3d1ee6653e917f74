/*
 * Holds the filters for a hit-list search and runs it once in execute. On any exception the
 * handler gets code 1000 and result stays unset.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

import java.util.List;

/**
 * Runs a hit search by keyword, category and the safe and no-ad flags, fifty results per page.
 */
public final class SearchTask extends ApiTask {
	public List result;
	private int categoryId;
	private Handler handler;
	private String keyword;
	private int pageSize;
	private int security;
	private int adver;

	private SearchTask(Context context, ResultCallback callback, Handler handler, int netType)
	{
		// layoutId is 0 for this task.
		super(context, callback, handler, 0, netType);
	}

	public SearchTask(Context context, ResultCallback callback, Handler handler, int netType, String keyword, int categoryId, int security, int adver) {
		this(context, callback, handler, netType);
		this.keyword = keyword;
		this.categoryId = categoryId;
		pageSize = 50;
		this.handler = handler;
		this.security = security;
		this.adver = adver;
	}

	@Override
	public final ApiTask execute() {
		try {
			// Only the fixed page size goes with the filters; no page index is passed.
			result = new HttpAppQuery(String.valueOf(phoneId)).getHitList(netType, keyword, categoryId, security, adver, pageSize);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		}
		return this;
	}
}
