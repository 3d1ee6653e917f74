/*
 * Runs one GET request on its own thread to the address given at construction, with a 5 s connect
 * limit and a 15 s read limit, and passes no result back to the caller.
 */
package com.pelrimex.common.stats;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求统计数据线程
 *
 */
final class StatsRequestThread extends Thread {
    /**
     * Kept as text and parsed only inside run, so a malformed address fails on this thread and is
     * swallowed by the catch.
     */
    final String url;

    StatsRequestThread(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        setName("请求统计数据线程");
        try {
            // setFollowRedirects is static, so it turns on redirect following for every
            // HttpURLConnection in the process, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // Only a 200 response is read to the end; any exception ends the thread silently.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                byte[] buf = new byte[1024];
                // 读完响应内容, 内容本身不使用
                while (is.read(buf) != -1) {
                }
                is.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            // ignore
        }
    }
}
