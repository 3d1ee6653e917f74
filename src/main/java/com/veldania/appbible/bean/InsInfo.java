/*
 * Installed-app record whose constructors pass every value straight to the base class and add no
 * fields or behavior.
 */
package com.veldania.appbible.bean;

public class InsInfo extends BaseInsInfo{

	public InsInfo() {
		super();
	}

	public InsInfo(String appName, String insPack, int versionCode, String version,
			String signature) {
		super(appName, insPack, versionCode, version, signature);
	}
	
	
}
