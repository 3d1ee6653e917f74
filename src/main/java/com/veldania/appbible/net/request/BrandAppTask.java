/*
 * Requests one page of a brand's apps through HttpAppQuery with the stored phone id and network
 * type. Any failure is reported as code 1000 to the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.utils.Logger;

/**
 * Fetches one page of a brand's apps, 50 to a page.
 */
public final class BrandAppTask extends ApiTask {
	public ResultInfo result;
	private int pageNumber;
	private Handler handler;
	private int pageSize;
	private int brandId;

	private BrandAppTask(Context context, ResultCallback callback, Handler handler, int netType)
	{
		// The private constructor fixes layoutId to the topic layout; the public one chains here
		// and then fills the paging fields.
		super(context, callback, handler, R.id.llTopicLayout, netType);
	}

	public BrandAppTask(Context context, ResultCallback callback, Handler handler, int brandId, int netType, int pageNumber) {
		this(context, callback, handler, netType);
		pageSize = 50;
		this.pageNumber = pageNumber;
		this.handler = handler;
		this.brandId = brandId;
	}

	@Override
	public final ApiTask execute() {
		try {
			result = new HttpAppQuery(String.valueOf(this.phoneId)).getBrandAppList(netType, brandId, pageSize, pageNumber);
			// If the answer or its app list is null, this log line throws and is reported through
			// the same 1000 message as a failed request.
			Logger.e("BrandAppVo", "result.size=" + result.getAppInfos().size());
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		}
		return this;
	}
}
