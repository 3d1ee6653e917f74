/*
 * Runs one synchronous category-list request. execute fills result for the stored categoryId and
 * network type, or sends code 1000 to the handler and leaves result unset when anything throws.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

import java.util.List;

/**
 * Fetches the category list under a category; layoutId is always the grid layout.
 */
public final class GridTask extends ApiTask {
	public List result;
	private Handler handler;
	private int categoryId;

	private GridTask(Context context, ResultCallback callback, Handler handler, int netType)
	{
		super(context, callback, handler, R.id.rlGridLayout, netType);
	}

	public GridTask(Context context, ResultCallback callback, Handler handler, int netType, int categoryId) {
		this(context, callback, handler, netType);
		this.categoryId = categoryId;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		try {
			// phoneId reaches HttpAppQuery as a decimal string, so 1 becomes "1".
			result = new HttpAppQuery(String.valueOf(phoneId)).getCategoryList(netType, categoryId);
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		}
		return this;
	}
}
