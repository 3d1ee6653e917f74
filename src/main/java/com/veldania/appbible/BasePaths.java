/*
 * Holds two non-final check-type flags: 2 for automatic and 1 for manual.
 */
package com.veldania.appbible;

/**
 * 存放应用中使用到的常量数据
 *
 */
public abstract class BasePaths {
	public static int autoCheckFlag = 2;
	public static int manualCheckFlag = 1;
}
