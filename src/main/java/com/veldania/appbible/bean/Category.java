package com.veldania.appbible.bean;

/**
 * <p>Description: 分类</p>
 */
public class Category extends BaseCategory {
}
