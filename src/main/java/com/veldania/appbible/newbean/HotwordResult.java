/*
 * Holds an untyped list of hot words and a separate count; nothing ties the count to the list
 * size, and the list stays null until set.
 */
package com.veldania.appbible.newbean;

import java.util.List;

public class HotwordResult {
    
    private List hotWords;
    private int hotwordCount;
    
    public List getHotWords() {
        return hotWords;
    }
    public int getHotwordCount() {
        return hotwordCount;
    }
    public void setHotWords(List hotWords) {
        this.hotWords = hotWords;
    }
    
    public void setHotwordCount(int hotwordCount) {
        this.hotwordCount = hotwordCount;
    }
    
    
    
}
