package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.utils.Logger;

/**
 * Fetches apps for a brand in pages of 50, starting at startIndex.
 */
public final class BrandAppTask extends ApiTask {
	public ResultInfo result;
	private int brandId;
	private int categoryId;
	private Handler handler5;
	private int pageSize;
	private int startIndex;

	private BrandAppTask(Context context, ResultCallback callback, Handler handler, int netType)
	{
		// layoutId is fixed to the topic layout for every request of this kind.
		super(context, callback, handler, R.id.llTopicLayout, netType);
	}

	public BrandAppTask(Context context, ResultCallback callback, Handler handler, int startIndex, int netType, int categoryId) {
		this(context, callback, handler, netType);
		pageSize = 50;
		this.categoryId = categoryId;
		handler5 = handler;
		this.startIndex = startIndex;
	}

	@Override
	public final ApiTask execute() {
		try {
			result = new HttpAppQuery(String.valueOf(this.phoneId)).getBrandAppList(netType, startIndex, pageSize, categoryId);
			// Logging reads the result's list, so a null list throws here and is handled like a
			// failed request.
			Logger.e("BrandAppVo", "result.size=" + result.getAppInfos().size());
		} catch (Exception e) {
			handler5.sendEmptyMessage(1000);
			e.printStackTrace();
		}
		return this;
	}
}
