/*
 * Sorts download items by the time they were added, oldest first.
 */
package com.veldania.appbible.utils;

import com.veldania.appbible.bean.DownloadItem;

import java.util.Comparator;

/**
 * 按添加时间排序
 * 
 */
public final class DownloadItemAddTimeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		DownloadItem item1 = (DownloadItem) o1;
		DownloadItem item2 = (DownloadItem) o2;
		long item1AddTime = item1.getAddTime();
		// An explicit three-way test is used because the long difference of the two times cannot
		// be returned as an int without risk of overflow.
		long item2AddTime = item2.getAddTime();
		// Sorts ascending by add time; equal times are equal.
		return item1AddTime > item2AddTime ? 1 : (item1AddTime == item2AddTime ? 0 : -1);
	}
}
