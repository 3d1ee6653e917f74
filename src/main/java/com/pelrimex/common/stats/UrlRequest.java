/*
 * Builds a GET URL by appending URL-encoded parameters to the given url, then starts a
 * StatsRequestThread with it. A null or empty parameter map sends nothing.
 */
package com.pelrimex.common.stats;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * Url请求工具。
 * 
 */
public final class UrlRequest {

	/**
	 * 编码格式。
	 */
	private static String encoding = "UTF-8";

	/**
	 * 参数表。
	 */
	private final static HashMap pendingParams = new HashMap();

	/**
	 * 发送Get方式的请求。
	 * 
	 * @param url
	 *            请求的给定url地址，可以已经有Url参数，也可以没有url参数
	 * @param params
	 *            Url参数
	 */
	public final static void sendGetRequest(final String url, final HashMap params) {
		if (params == null || params.isEmpty()) {
			return;
		}

		String linkMark = "?";

		// A "?" after the first character means a query is already present, so "&" is used to
		// join. A "?" at index 0 is not counted.
		if (url.indexOf("?") > 0) {
			linkMark = "&";
		}

		String urlFull = linkMark;

		Set key = params.keySet();

		for (Object name : key) {
			// Entries with null values are skipped. The other values are cast to String, and their
			// order follows HashMap iteration.
			if (params.get(name) == null) {
				continue;
			}

			try {
				// For example, url "/p" with {a: "x y"} gives "/p?a=x+y&", and the trailing "&" is
				// kept.
				urlFull = urlFull + name + "=" + URLEncoder.encode((String)params.get(name), "utf-8") + "&";
			} catch (UnsupportedEncodingException e) {
				urlFull = urlFull + name + "=" + URLEncoder.encode((String)params.get(name)) + "&";
			}
		}

		urlFull = url + urlFull;

		StatsRequestThread requester = new StatsRequestThread(urlFull);

		requester.start();
	}
}
