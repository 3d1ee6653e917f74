package com.pelrimex.common.bars;

/**
 *<pre> 功能：通用标签组件回调接口。</pre>
 */
public abstract class TabCallback {
}
