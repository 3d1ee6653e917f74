package com.pelrimex.common.bars;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * 功能点生产接口。
 * 
 */
public interface FeatureCreator {

	/**
	 * 生产功能点的虚方法。
	 * 
	 * @param featureType 功能点类别编码
	 * @param acti 功能点上下文
	 * @return 功能点
	 */
	public Feature createFeature(final int featureType, final AbstractBaseActivity acti);

}
