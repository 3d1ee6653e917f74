/*
 * Holds an app count and an untyped list of apps; the setters store them independently, so nothing
 * keeps the count equal to the list size.
 */
package com.veldania.appbible.newbean;

import java.util.List;

public class BaseAppResult {
    
    private int appCount;
    private List apps;
    
    public int getAppCount() {
        return appCount;
    }
    
    public List getApps() {
        return apps;
    }
    
    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
    
    public void setApps(List apps) {
        this.apps = apps;
    }
    
    
}
