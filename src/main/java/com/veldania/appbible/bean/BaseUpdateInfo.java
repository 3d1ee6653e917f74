package com.veldania.appbible.bean;

/**
 * Base of UpdateInfo; it holds no state.
 */
public class BaseUpdateInfo {

	public BaseUpdateInfo() {
	}
}
