/*
 * Orders installed apps by name, comparing the pinyin spelling of Chinese characters. Names are
 * trimmed, converted by PinyinUtil, then compared with case-sensitive String.compareTo, so "QQ"
 * sorts before "A中" (spelled "Azhong") only because 'Q' < 'A' is false.
 */
package com.veldania.appbible.utils;

import com.veldania.appbible.bean.AppInstalled;

import java.util.Comparator;

/**
 * App名字比较器
 * 
 * 
 */
public final class AppInstalledNameComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		AppInstalled app1 = (AppInstalled) o1;
		AppInstalled app2 = (AppInstalled) o2;
		String pinyin1 = app1.getAppName().trim();
		String pinyin2 = app2.getAppName().trim();
		pinyin1 = PinyinUtil.toPinyin(pinyin1);
		pinyin2 = PinyinUtil.toPinyin(pinyin2);
		return pinyin1.compareTo(pinyin2);
	}
}
