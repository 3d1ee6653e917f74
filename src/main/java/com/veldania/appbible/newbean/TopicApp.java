/*
 * Adds constructors to BaseTopicApp; the two-argument form assigns the inherited appInfo and
 * comment fields directly.
 */
package com.veldania.appbible.newbean;

import com.veldania.appbible.bean.AppInfo;

public class TopicApp extends BaseTopicApp{
    
    public TopicApp() {
        super();
    }
    
    public TopicApp(AppInfo appInfo, String comment) {
        super();
        this.appInfo = appInfo;
        this.comment = comment;
    }
    
    
}
