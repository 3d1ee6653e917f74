/*
 * Callback that gets the finished ApiTask when its request produces a non-null result.
 */
package com.veldania.appbible.async;

import com.veldania.appbible.net.request.ApiTask;

public interface ResultCallback {
	/**
	 * 请求得到结果后回调
	 * @param request
	 */
	public void onResult(ApiTask request);
}
