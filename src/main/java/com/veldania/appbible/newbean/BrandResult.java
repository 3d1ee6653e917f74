/*
 * Holds a brand count and an untyped brand list; both are set independently, so the count need not
 * match the list size, and the list stays null until set.
 */
package com.veldania.appbible.newbean;

import java.util.List;

public class BrandResult {
    
    private int brandCount;
    private List brandList;
    
    public int getBrandCount() {
        return brandCount;
    }
    
    public List getBrandList() {
        return brandList;
    }
    
    public void setBrandCount(int brandCount) {
        this.brandCount = brandCount;
    }
    
    public void setBrandList(List brandList) {
        this.brandList = brandList;
    }
    
    
    
}
