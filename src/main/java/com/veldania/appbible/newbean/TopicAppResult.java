/*
 * Holds an app count and an untyped topic-app list; both are set independently, so the count need
 * not match the list size, and the list stays null until set.
 */
package com.veldania.appbible.newbean;

import java.util.List;

public class TopicAppResult {
    
    private int appCount;
    private List topicAppList;
    
    public int getAppCount() {
        return appCount;
    }
    
    public List getTopicAppList() {
        return topicAppList;
    }
    
    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
    
    public void setTopicAppList(List topicAppList) {
        this.topicAppList = topicAppList;
    }

    

    
}
