/*
 * Holds a topic count and an untyped topic list; both are set independently, so the count need not
 * match the list size, and the list stays null until set.
 */
package com.veldania.appbible.newbean;

import java.util.List;

public class TopicResult {

    private int topicCount;
    private List topicList;
    
    public int getTopicCount() {
        return topicCount;
    }
    
    public List getTopicList() {
        return topicList;
    }
    
    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
    
    public void setTopicList(List topicList) {
        this.topicList = topicList;
    }
    
    
    
}
