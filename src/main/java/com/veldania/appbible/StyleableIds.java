/*
 * Groups integer attribute id arrays, one per custom view type, as static fields with no methods.
 * Each array lists its ids in ascending numeric order. Some ids recur across arrays, e.g. 16842964
 * is in attrsCustomView, attrsImageView, attrsScaleImage and attrsTabs.
 */
package com.veldania.appbible;

/**
 * 自定义组件属性集合
 */
public final class StyleableIds {
    /**
     * Nine ids, the first two from the lower range and the rest from the higher one.
     */
    public static final int[] attrsCustomView = new int[] {
        16842948, 16842964, 2130772017, 2130772019, 2130772021, 2130772022, 2130772023,
        2130772024, 2130772025};
    
    public static final int[] attrsRatingBar = new int[] {
    	2130772060, 2130772061, 2130772062, 2130772063};
    
    public static final int[] attrsProgress = new int[] {
    	2130772064, 2130772065, 2130772066};
    
    public static final int[] attrsRoot = new int[] {
    	16842828};
    
    public static final int[] attrsBadge = new int[] {
    	2130771968, 2130771969, 2130771970};
    
    public static final int[] attrsImageView = new int[] {
    	16842964, 2130772017, 2130772018, 2130772019, 2130772020, 2130772026, 2130772027};
    
    /**
     * Eighteen consecutive ids, the longest array here.
     */
    public static final int[] attrsPullToRefresh = new int[] {
    	2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048,
    	2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055,
    	2130772056, 2130772057, 2130772058, 2130772059};
    
    public static final int[] attrsScaleImage = new int[] {
    	16842901, 16842904, 16842964, 2130772018, 2130772028, 2130772029, 2130772030,
    	2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037,
    	2130772038};
    
    public static final int[] attrsSpinner = new int[] { 
    	16842900};

    public static final int[] attrsTabs = new int[] {
    	16842964, 2130772018, 2130772039, 2130772040, 2130772041};

    public static final int[] attrsSlider = new int[] {
    	2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
}
