/*
 * Carries an app count and a raw list of apps for list results. The count is stored on its own and
 * is not derived from the size of the list.
 */
package com.veldania.appbible.bean;

import java.util.List;

/**
 * <p>Description: 应用列表结果的基类</p>
 */
public class BaseResultInfo {
	
	/** 应用数量 */
	protected int appCount;
	
	/** 应用信息列表 */
	protected List appInfos;
	
	public int getAppCount() {
		return appCount;
	}
	
	public List getAppInfos() {
		return appInfos;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}
	
	public void setAppInfos(List appInfos) {
		this.appInfos = appInfos;
	}

}
