/*
 * Keeps one process-wide Apache HttpClient, built in the static initializer over a pooled
 * connection manager, and runs every request through it. Each response body is buffered before
 * execute returns.
 */
package com.veldania.appbible.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 所有接口请求共用的一个HttpClient，带连接与读取超时，可多线程同时使用。
 */
final class HttpExecutor {
	private static final DefaultHttpClient client;

	static {
		HttpParams params = new BasicHttpParams();
		// The limits are 15 s to connect and 30 s of silence between reads, after which the
		// request fails with an IOException.
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		// Allows at most 10 connections per host route and 20 overall. Further requests wait for a
		// connection to be freed.
		manager.setDefaultMaxPerRoute(10);
		manager.setMaxTotal(20);
		client = new DefaultHttpClient(manager, params);
	}

	private HttpExecutor() {
	}

	/**
	 * The body is read into memory before returning, so the pooled connection is free again
	 * whatever the caller does with the response.
	 */
	static HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// BufferedHttpEntity reads a streamed body fully into memory, so a large body costs as
			// much memory as its size.
			response.setEntity(new BufferedHttpEntity(entity));
		}
		return response;
	}
}
