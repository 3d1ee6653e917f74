/*
 * Pairs an AppInfo with a free-text comment; the fields are protected so the TopicApp constructor
 * sets them directly, and the accessors do no checks.
 */
package com.veldania.appbible.newbean;

import com.veldania.appbible.bean.AppInfo;

public class BaseTopicApp {
    
    protected AppInfo appInfo;
    protected String comment;
    
    public AppInfo getAppInfo() {
        return appInfo;
    }
    public String getComment() {
        return comment;
    }
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
}
