/*
 * Wraps each app-store endpoint in one method. Each method builds a MyRequest whose URL carries
 * the inherited key as phoneId, runs it through a new DataTransfer, and turns the text reply into
 * beans. Methods declared with throws Exception raise a null reply or an "f" flag as an exception.
 * The getters without a throws clause turn a null reply, an "f" flag or a parse error into a
 * printed stack trace and a null result. The POST senders put their JSON body under the single
 * "data" entry of extraData, and either discard the reply or reduce it to a boolean.
 */
package com.veldania.appbible.net;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veldania.appbible.AppPaths;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.bean.Category;
import com.veldania.appbible.bean.Festival;
import com.veldania.appbible.bean.MyRequest;
import com.veldania.appbible.bean.Report;
import com.veldania.appbible.bean.ResComment;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.newbean.Brand;
import com.veldania.appbible.newbean.BrandResult;
import com.veldania.appbible.newbean.HotwordResult;
import com.veldania.appbible.newbean.Topic;
import com.veldania.appbible.newbean.TopicApp;
import com.veldania.appbible.newbean.TopicAppResult;
import com.veldania.appbible.newbean.TopicResult;
import com.veldania.appbible.utils.JsonUtil;
import com.veldania.appbible.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Server responses start with a status flag ("f" marks a failure whose message follows);
 * list responses are split by '`' into flag, count and JSON payload.
 */
public final class HttpAppQuery extends BaseEntry
{
    /**
     * Every request below appends the inherited key as the phoneId query parameter, so the value
     * given here identifies the device to the server.
     */
    public HttpAppQuery(String key)
    {
        super(key);
    }

    /**
     * Fetches one app's details. The reply is a one-character flag followed directly by the JSON
     * object, with no backtick separators. A null reply, an "f" flag (the rest of the text becomes
     * the exception message) and a JSON parse failure each throw.
     */
    public final AppInfo getAppDetail(int netType, int appId)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/appdetail?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType + "&appId=" + appId;
        Logger.d("HttpAppQuery", "getAppDetials___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        // execute returns the reply text synchronously, and a null result is treated as a
        // connection failure.
        String s = (new DataTransfer(myrequest)).execute();
        if (s == null)
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        // For a reply such as t{"id":5} the flag is "t" and s becomes {"id":5}, and any flag other
        // than "f" counts as success. An empty non-null reply makes substring(0, 1) throw
        // StringIndexOutOfBoundsException, which leaves the method as is.
        String s1 = s.substring(0, 1);
        s = s.substring(1);
        Logger.d("HttpAppQuery", "detail=" + s);
        if ("f".equals(s1))
            throw new Exception(s);
        try
        {
            // Any parser exception is replaced by a fixed message, so the original cause is not
            // passed on.
            return (AppInfo) JsonUtil.fromJson(s, AppInfo.class);
        }
        catch (Exception exception)
        {
            throw new Exception("json\u89E3\u6790\u51FA\u9519");
        }
    }

    /**
     * Sends versionCode and a check flag to the checkupdate endpoint and parses the reply as an
     * AppInfo. A null reply or an "f" flag throws as in getAppDetail, but a JSON parse failure
     * only prints the stack trace and returns null.
     */
    public final AppInfo checkUpdate(int netType, int versionCode, int checkType)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        // The flag string is appended verbatim after a bare "&", with no parameter name of its
        // own. Any checkType other than AppPaths.manualCheckType sends the automatic flag.
        myrequest.reqUrl = (new StringBuilder("http://store.example/appserver/checkupdate?reqsrc=appbible&phoneId="))
                .append(key).append("&netType=").append(netType).append("&version=").append(versionCode).append("&")
                .append(checkType == AppPaths.manualCheckType ? AppPaths.manualCheckFlag : AppPaths.autoCheckFlag).toString();
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        if (s == null)
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        String s1 = s.substring(0, 1);
        s = s.substring(1);
        if ("f".equals(s1))
            throw new Exception(s);
        AppInfo appinfo;
        try
        {
            appinfo = (AppInfo) JsonUtil.fromJson(s, AppInfo.class);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            appinfo = null;
        }
        return appinfo;
    }

    /**
     * Returns one page of apps matching the filters, or null on any failure. A null keyWords
     * becomes an empty parameter. Otherwise Uri.encode escapes the search text so characters such
     * as spaces or "&" do not break the query string.
     */
    public final ResultInfo getAppList(int netType, String keyWords, int category, int security, int adver, int rank,
            int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = (new StringBuilder("http://store.example/appserver/applist?reqsrc=appbible&phoneId="))
                .append(key).append("&netType=").append(netType).append("&keyWords=").append(keyWords == null ? "" : Uri.encode(keyWords))
                .append("&category=").append(category).append("&rank=").append(rank).append("&pageCount=").append(pageCount)
                .append("&pageNumber=").append(pageNumber).append("&security=").append(security).append("&&adver=").append(adver)
                .toString();
        Logger.e("HttpAppQuery", "getAppListFromNet___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        ResultInfo resultinfo;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            // The reply splits into flag, total count and JSON array; for example "t`42`[...]"
            // gives "t", "42" and "[...]". A reply with fewer than three parts throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into null. This includes
            // an "f" reply, because the message is read from the third part before the flag is
            // checked.
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s2);
            List list = new ArrayList();
            try
            {
                // The array is first read as a list of strings, and each element is then handed
                // separately to JsonUtil to become an AppInfo. One bad element discards the whole
                // page.
                for (String s3 : JSON.parseArray(s2, String.class))
                    list.add((AppInfo) JsonUtil.fromJson(s3, AppInfo.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            resultinfo = new ResultInfo();
            try
            {
                // A non-numeric count is only printed, so the result still carries the parsed apps
                // with the count left unset.
                resultinfo.setAppCount(Integer.parseInt(aobj[1]));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            resultinfo.setAppInfos(list);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            resultinfo = null;
        }
        return resultinfo;
    }

    /**
     * Returns one page of a brand's apps with the same flag, count and payload handling as
     * getAppList, or null on any failure.
     */
    public final ResultInfo getBrandAppList(int netType, int brandId, int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/brandapp?reqsrc=appbible&phoneId=" + key
                + "&brandId=" + brandId + "&netType=" + netType + "&pageCount=" + pageCount + "&pageNumber=" + pageNumber;
        Logger.e("HttpAppQuery", "getBrandAppList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        ResultInfo resultinfo;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            String s3 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s3);
            List list = new ArrayList();
            try
            {
                for (String s4 : JSON.parseArray(s3, String.class))
                    list.add((AppInfo) JsonUtil.fromJson(s4, AppInfo.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            resultinfo = new ResultInfo();
            try
            {
                // As in getAppList, a bad count does not discard the parsed apps.
                resultinfo.setAppCount(Integer.parseInt(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            resultinfo.setAppInfos(list);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            resultinfo = null;
        }
        return resultinfo;
    }

    /**
     * Fetches the categories under categoryId, using the flag-prefix format of getAppDetail. A
     * reply shorter than two characters (empty or a lone flag) returns null rather than an empty
     * list, so callers must handle null even though failures otherwise throw.
     */
    public final List getCategoryList(int netType, int categoryId)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/menutree18?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType + "&category=" + categoryId;
        Logger.e("HttpAppQuery", "category_url=" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        if (s == null)
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        if (s.length() >= 2)
        {
            String s1 = s.substring(0, 1);
            s = s.substring(1);
            if ("f".equals(s1))
                throw new Exception(s);
            try
            {
                // Each array element is read as a string and re-parsed as a Category. Any failure
                // in either step is rethrown with the fixed parse message.
                List<String> list = JSON.parseArray(s, String.class);
                List list1 = new ArrayList();
                for (String s2 : list)
                    list1.add((Category) JsonUtil.fromJson(s2, Category.class));
                return list1;
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
        }
        return null;
    }

    /**
     * Fetches one page of comments for appId; comCount is sent as pageCount and nowPage as
     * pageNumber. Failures throw instead of returning null.
     */
    public final ResComment getCommentList(int netType, int appId, int comCount, int nowPage)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/commentlist?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType + "&appId=" + appId + "&pageCount=" + comCount + "&pageNumber=" + nowPage;
        Logger.d("HttpAppQuery", "getComList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        if (s == null)
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        ResComment rescomment;
        // A reply under three characters, such as "t" or "t`", yields an empty ResComment rather
        // than an error, even when its flag is "f".
        if (s.length() < 3)
        {
            rescomment = new ResComment();
        }
        else
        {
            // Unlike the list getters, the failure message here is the second part. A reply of
            // three or more characters with fewer than three parts, such as "t`0", throws
            // ArrayIndexOutOfBoundsException out of the method when the payload is read.
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            if ("f".equals(s1))
                throw new Exception(s2);
            String s3 = aobj[2];
            List list = new ArrayList();
            try
            {
                for (String s4 : JSON.parseArray(s3, String.class))
                    list.add((BmComment) JsonUtil.fromJson(s4, BmComment.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            rescomment = new ResComment();
            try
            {
                // A non-numeric count is printed and skipped, and the parsed comments are still
                // set.
                rescomment.setComCount(Integer.valueOf(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            rescomment.setComments(list);
        }
        return rescomment;
    }

    /**
     * Returns all festivals, or null on any failure. Unlike the other list getters, fastjson maps
     * the payload straight to Festival beans, and the count part is ignored.
     */
    public final List getFestivalList()
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/festival?reqsrc=appbible&phoneId=" + key;
        Logger.e("HttpAppQuery", "getFestivalList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        List list;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s2);
            list = new ArrayList();
            try
            {
                // If parsing throws, the exception is rethrown and the outer catch sets the result
                // to null.
                list = JSON.parseArray(s2, Festival.class);
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Returns the raw strings of the JSON array rather than beans. An empty reply also throws as a
     * connection failure, because TextUtils.isEmpty treats null and "" alike.
     */
    public final List getHitList(int netType, String keyWords, int category, int security, int adver, int pageCount)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = (new StringBuilder("http://store.example/appserver/hit?reqsrc=appbible&phoneId="))
                .append(key).append("&netType=").append(netType).append("&keyWords=").append(keyWords == null ? "" : Uri.encode(keyWords))
                .append("&category=").append(category).append("&pageCount=").append(pageCount).append("&security=").append(security)
                .append("&&adver=").append(adver).toString();
        Logger.d("HttpAppQuery", "getHitList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        Logger.d("HttpAppQuery", s);
        if (TextUtils.isEmpty(s))
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        List list;
        // A one-character reply, which is just the flag, yields an empty list even when that flag
        // is "f".
        if (s.length() < 2)
        {
            list = new ArrayList();
        }
        else
        {
            String s1 = s.substring(0, 1);
            s = s.substring(1);
            if ("f".equals(s1))
                throw new Exception(s);
            list = new ArrayList();
            try
            {
                list = JSON.parseArray(s, String.class);
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
        }
        return list;
    }

    /**
     * Returns one page of hot words, or null on any failure. The payload is read as bracketed,
     * comma-separated text, not as JSON.
     */
    public final HotwordResult getHotWordList(int netType, int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/hot?reqsrc=appbible&phoneId=" + key + "&netType="
                + netType + "&pageCount=" + pageCount + "&pageNumber=" + pageNumber;
        Logger.e("HttpAppQuery", "getTagList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        HotwordResult hotwordresult;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            String s3 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s3);
            List list;
            try
            {
                // strip the surrounding brackets and split the comma-separated words
                String words[] = s3.substring(1, s3.length() - 1).split(",");
                // For the payload "[news, game]" the result is "news" and "game". Quotes around
                // words are kept, and a word containing a comma is split in two. "[]" gives one
                // empty string rather than an empty list. A payload shorter than two characters
                // makes substring throw, which ends as a null result.
                list = new ArrayList();
                for (int i = 0; i < words.length; i++)
                    list.add(words[i].trim());
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            hotwordresult = new HotwordResult();
            hotwordresult.setHotWords(list);
            try
            {
                // The words are already set, so a bad count only loses the count.
                hotwordresult.setHotwordCount(Integer.parseInt(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            hotwordresult = null;
        }
        return hotwordresult;
    }

    /**
     * Posts the given apps and returns the AppInfo list the server sends back, with no count part,
     * using flag-prefix parsing as in getAppDetail. A null reply, an "f" flag or bad JSON each
     * throw.
     */
    public final List getUpdateAppList(int netType, List appInfos)
        throws Exception
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/update?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType;
        myrequest.reqMethod = "POST";
        String s = JsonUtil.toJson(appInfos);
        Logger.d("HttpAppQuery", "getAppInfoList___" + myrequest.reqUrl);
        // The whole list goes out as one JSON string under the key "data" in extraData.
        HashMap hashmap = new HashMap();
        hashmap.put("data", s);
        myrequest.extraData = hashmap;
        String s1 = (new DataTransfer(myrequest)).execute();
        if (s1 == null)
            throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
        String s2 = s1.substring(0, 1);
        s1 = s1.substring(1);
        if ("f".equals(s2))
            throw new Exception(s1);
        List list = new ArrayList();
        try
        {
            for (String s3 : JSON.parseArray(s1, String.class))
                list.add((AppInfo) JsonUtil.fromJson(s3, AppInfo.class));
            return list;
        }
        catch (Exception exception)
        {
            throw new Exception("json\u89E3\u6790\u51FA\u9519");
        }
    }

    /**
     * Uploads the installed-app list under "data" and discards the reply. The caller cannot tell
     * whether the server accepted it, though an exception from execute would still propagate.
     */
    public final void reportInstalledApps(int netType, List installedAppInfos)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/insappinfo?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType;
        Logger.e("HttpAppQuery", "installedAppInfos=" + myrequest.reqUrl);
        myrequest.reqMethod = "POST";
        String s = JsonUtil.toJson(installedAppInfos);
        HashMap hashmap = new HashMap();
        hashmap.put("data", s);
        myrequest.extraData = hashmap;
        (new DataTransfer(myrequest)).execute();
    }

    /**
     * Posts the report as JSON under "data" and ignores the reply, like reportInstalledApps.
     */
    public final void sendReport(int netType, Report report)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/report?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType;
        Logger.e("HttpAppQuery", "sendReport=" + myrequest.reqUrl);
        myrequest.reqMethod = "POST";
        String s = JsonUtil.toJson(report);
        Logger.e("HttpAppQuery", "reportStr=" + s);
        HashMap hashmap = new HashMap();
        hashmap.put("data", s);
        myrequest.extraData = hashmap;
        (new DataTransfer(myrequest)).execute();
    }

    /**
     * Returns true when a non-null reply does not start with "f", so even an empty reply counts as
     * success. Any exception from serialising, building or sending the request is swallowed and
     * reported as false.
     */
    public final boolean saveComment(int netType, BmComment bmComment)
    {
        boolean flag = false;
        try
        {
            MyRequest myrequest = new MyRequest();
            myrequest.reqUrl = "http://store.example/appserver/savecomment?reqsrc=appbible&phoneId=" + key
                    + "&netType=" + netType;
            Logger.e("HttpAppQuery", "commentSave_url=" + myrequest.reqUrl);
            myrequest.reqMethod = "POST";
            String s = JsonUtil.toJson(bmComment);
            HashMap hashmap = new HashMap();
            hashmap.put("data", s);
            Logger.e("HttpAppQuery", (new StringBuilder(String.valueOf(myrequest.reqUrl))).append(",comString=").append(s).toString());
            myrequest.extraData = hashmap;
            String s1 = (new DataTransfer(myrequest)).execute();
            // null is a lost connection and "f" a refusal: the comment was not saved
            flag = s1 != null && !s1.startsWith("f");
        }
        catch (Exception exception)
        {
        }
        return flag;
    }

    /**
     * Returns one page of a topic's apps as TopicApp beans with the total count, or null on any
     * failure. The reply is split on '`' into flag, count and payload, as in getAppList.
     */
    public final TopicAppResult getTopicAppList(int netType, int topicId, int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/topicapp?reqsrc=appbible&phoneId=" + key
                + "&topicId=" + topicId + "&netType=" + netType + "&pageCount=" + pageCount + "&pageNumber=" + pageNumber;
        Logger.e("HttpAppQuery", "getTopicAppList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        TopicAppResult topicappresult;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            String s3 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s3);
            List list = new ArrayList();
            try
            {
                for (String s4 : JSON.parseArray(s3, String.class))
                    list.add((TopicApp) JsonUtil.fromJson(s4, TopicApp.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            topicappresult = new TopicAppResult();
            try
            {
                // A non-numeric count is only printed, and the topic apps are still set on the
                // result.
                topicappresult.setAppCount(Integer.parseInt(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            topicappresult.setTopicAppList(list);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            topicappresult = null;
        }
        return topicappresult;
    }

    /**
     * Returns one page of topics with the same three-part parsing, or null on any failure. A reply
     * with fewer than three parts also ends as null.
     */
    public final TopicResult getTopicList(int netType, int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/topiclist?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType + "&pageCount=" + pageCount + "&pageNumber=" + pageNumber;
        Logger.e("HttpAppQuery", "getTopicList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        TopicResult topicresult;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            String s3 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s3);
            List list = new ArrayList();
            try
            {
                for (String s4 : JSON.parseArray(s3, String.class))
                    list.add((Topic) JsonUtil.fromJson(s4, Topic.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            topicresult = new TopicResult();
            try
            {
                // A bad count leaves the topic list set but the count unset.
                topicresult.setTopicCount(Integer.parseInt(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            topicresult.setTopicList(list);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            topicresult = null;
        }
        return topicresult;
    }

    /**
     * Returns one page of brands with the same three-part parsing, or null on any failure. Each
     * array element is re-parsed as a Brand.
     */
    public final BrandResult getBrandList(int netType, int pageCount, int pageNumber)
    {
        MyRequest myrequest = new MyRequest();
        myrequest.reqUrl = "http://store.example/appserver/brandlist?reqsrc=appbible&phoneId=" + key
                + "&netType=" + netType + "&pageCount=" + pageCount + "&pageNumber=" + pageNumber;
        Logger.e("HttpAppQuery", "getBrandList___" + myrequest.reqUrl);
        myrequest.reqMethod = "GET";
        String s = (new DataTransfer(myrequest)).execute();
        BrandResult brandresult;
        try
        {
            if (s == null)
                throw new Exception("\u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38");
            String aobj[] = s.split("`");
            String s1 = aobj[0];
            String s2 = aobj[1];
            String s3 = aobj[2];
            if ("f".equals(s1))
                throw new Exception(s3);
            List list = new ArrayList();
            try
            {
                for (String s4 : JSON.parseArray(s3, String.class))
                    list.add((Brand) JsonUtil.fromJson(s4, Brand.class));
            }
            catch (Exception exception)
            {
                throw new Exception("json\u89E3\u6790\u51FA\u9519");
            }
            brandresult = new BrandResult();
            try
            {
                // A non-numeric count is only printed, so the brand list is still returned.
                brandresult.setBrandCount(Integer.parseInt(s2));
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            brandresult.setBrandList(list);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            brandresult = null;
        }
        return brandresult;
    }
}
