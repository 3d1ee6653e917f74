/*
 * Provides a lazily created shared factory that turns a numeric feature type code into a new
 * Feature bound to the given activity. Code 225 gives an ad container, 224 a title bar, 226 a
 * splash screen and 228 a tab bar.
 */
package com.pelrimex.common.bars;

import android.util.Log;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.activities.FlashBaseActivity;

/**
 * 功能点的工厂类
 * <p>
 * 单态模式
 * <p>
 * 
 */
public final class FeatureFactory implements FeatureCreator {

	/**
	 * 单态对象。
	 */
	private static FeatureFactory instance = null;

	/**
	 * 构造器私有。
	 */
	private FeatureFactory() {

	}

	/**
	 * 获得唯一的功能点工厂类的实例方法。
	 * 
	 * @return 返回唯一的功能点工厂类实例。
	 */
	public final static FeatureFactory getInstance() {
		// The instance is built on the first call, and every later call returns that same object.
		if (FeatureFactory.instance == null) {
			FeatureFactory.instance = new FeatureFactory();
		}

		return FeatureFactory.instance;
	}

	/**
	 * @see com.pelrimex.common.bars.FeatureCreator#createFeature(int,com.pelrimex.common.activities.AbstractBaseActivity)
	 */
	@Override
	public final Feature createFeature(final int featureType, final AbstractBaseActivity acti) {

		Feature feature = null;

		// 225: 广告, 224: 标题, 226: 启动画面, 228: Tab
		if (featureType == 225) {
			feature = new AdContainerComponent(acti);
		} else if (featureType == 224) {
			feature = new TitleComponent(acti);
		} else if (featureType == 226) {
			// A splash feature needs a FlashBaseActivity. For any other activity this logs a
			// warning and leaves the result null.
			if (!(acti instanceof FlashBaseActivity)) {
				Log.w("PelrimexAndroidCommon", "功能工厂无法制造Flash功能点，Flash功能点要求传入的Activity是FlashBaseActivity。");
			} else {
				feature = new FlashFeature((FlashBaseActivity)acti);
			}
		} else if (featureType == 228) {
			feature = new TabComponent(acti);
		}

		// Unknown codes, and 226 with the wrong activity type, return null, so callers must check
		// the result.
		return feature;
	}
}
