/*
 * Fetches the response body for one MyRequest and returns it as a string. execute picks doGet or
 * doPost from the request method. Both send through HttpExecutor and read only a status 200
 * response, passing gzip bodies to readGzip and other bodies to EntityUtils. Any failure aborts
 * the request and yields null. Their finally blocks close the stream and consume the entity.
 */
package com.veldania.appbible.net;

import android.os.Build;
import android.text.TextUtils;

import com.veldania.appbible.bean.MyRequest;
import com.veldania.appbible.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 拿取网络数据模块
 */
public final class DataTransfer {
    private MyRequest request;

    public DataTransfer(MyRequest request) {
        this.request = request;

        // On API levels below 8 this sets the process-wide http.keepAlive property, so it affects
        // every connection in the app, not only this instance.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }

    }

    /**
     * 执行拿取数据
     */
    public final String execute() {
        // Returns null with no network call when the request or its URL is missing. Only the
        // exact, case-sensitive "GET" chooses doGet; "get", null or any other method goes to
        // doPost.
        String response = null;
        if (request != null && !TextUtils.isEmpty(request.reqUrl)) {
            if ("GET".equals(request.reqMethod)) {
                response = doGet();
            } else {
                response = doPost();
            }
        }
        return response;
    }

    /**
     * DO GET 拿取网络数据
     * */
    private String doGet() {
        String response = null;
        HttpGet httpGet = null;
        HttpResponse httpResp;
        HttpEntity responseEntity = null;
        InputStream is = null;

        try {
            httpGet = new HttpGet(request.reqUrl);
            httpResp = HttpExecutor.execute(httpGet);
            // Any other status leaves response null, the same result a network error gives.
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                responseEntity = httpResp.getEntity();
                final Header header = responseEntity.getContentEncoding();
                // The header must equal "gzip" exactly; "GZIP" or "gzip, identity" take the plain
                // path below.
                if (header != null && "gzip".equals(header.getValue())) {
                    is = responseEntity.getContent();
                    response = readGzip(is, "UTF-8");
                } else {
                    // Uses the entity's declared charset or the library default, while the gzip
                    // path always decodes UTF-8.
                    response = EntityUtils.toString(httpResp.getEntity());
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (httpGet != null) {
                httpGet.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (httpGet != null) {
                httpGet.abort();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (httpGet != null) {
                httpGet.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (httpGet != null) {
                httpGet.abort();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * DO POST 拿取网络数据
     * */
    private String doPost() {
        String response = null;
        HttpPost httpPost = null;
        HttpResponse httpResp;
        HttpEntity responseEntity = null;

        InputStream is = null;
        try {
            httpPost = new HttpPost(request.reqUrl);
            // Form encoding applies only when neither JSON nor XML is set. Values go through
            // String.valueOf, so {id=5, q=null} becomes id=5&q=null. A non-String key throws
            // ClassCastException, which the generic catch turns into a null result.
            if (request.reqJson == null && request.r_xmlStr == null && request.extraData != null) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                Set<Map.Entry> set = (Set<Map.Entry>) request.extraData.entrySet();
                for (Map.Entry entry : set) {
                    final String key = (String) entry.getKey();
                    nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(request.extraData.get(key))));
                }
                final HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                httpPost.setEntity(entity);
            } else if (request.reqJson != null || request.r_xmlStr != null) {
                httpPost.setEntity(new StringEntity(request.reqJson == null ? request.r_xmlStr : request.reqJson, "UTF-8"));
            }

            httpResp = HttpExecutor.execute(httpPost);
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                responseEntity = httpResp.getEntity();
                final Header header = responseEntity.getContentEncoding();
                if (header != null && "gzip".equals(header.getValue())) {
                    is = responseEntity.getContent();
                    response = readGzip(is, "UTF-8");
                } else {
                    response = EntityUtils.toString(httpResp.getEntity());
                }
            }
        } catch (OutOfMemoryError e) {
            if (httpPost != null) {
                httpPost.abort();
            }
        } catch (IOException e) {
            if (httpPost != null) {
                httpPost.abort();
            }
        } catch (NullPointerException e) {
            if (httpPost != null) {
                httpPost.abort();
            }
        } catch (Exception e) {
            if (httpPost != null) {
                httpPost.abort();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (responseEntity != null) {
                try {
                    responseEntity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * 读取数据流
     * 
     * @param is 数据流
     * @param characterSet 数据流的字符集
     * @return 返回数据
     */
    private static String readGzip(final InputStream is, String characterSet) {
        GZIPInputStream gzipIS = null;
        ByteArrayOutputStream baos = null;
        try {
            gzipIS = new GZIPInputStream(is);
            baos = new ByteArrayOutputStream();
            // Reads in 8 KiB chunks; a 20,000-byte body arrives as 8192, 8192 and 3616 bytes
            // before read returns -1.
            byte[] buffer = new byte[1024 * 8];
            for (int length = 0; (length = gzipIS.read(buffer)) != -1;) {
                baos.write(buffer, 0, length);
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            // Decoding after all bytes are collected keeps a multi-byte UTF-8 character that spans
            // two chunks intact.
            String str = new String(bytes, characterSet);
            return str;
        } catch (IOException e) {
            Logger.error("DataTransfer", "readDataForZgip----1---->IOException");
        } finally {
            // Closing gzipIS also closes the wrapped stream, which the caller closes again.
            try {
                if (baos != null) baos.close();
                if (gzipIS != null) gzipIS.close();
            } catch (IOException e) {
                Logger.error("DataTransfer", "readDataForZgip----2---->IOException");
            }
        }
        // Reached only after an IOException, so the caller gets an empty string rather than null.
        return "";
    }

}
