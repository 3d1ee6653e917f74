/*
 * Holds one installed app's reported details. There are no setters, so values come only from the
 * five-argument constructor or from subclasses writing the protected fields.
 */
package com.veldania.appbible.bean;

/**
 * 一个已安装应用的上报信息。getter名即发给服务器(update、insappinfo)的JSON字段名：
 * appName, insPack, versionCode, version, signature。
 */
public class BaseInsInfo {

	protected String appName;
	protected String insPack;
	protected int versionCode;
	protected String version;
	protected String signature;

	/**
	 * Leaves every string null and versionCode 0.
	 */
	public BaseInsInfo() {
	}

	/**
	 * Each argument is stored unchanged, with no validation.
	 */
	public BaseInsInfo(String appName, String insPack, int versionCode, String version,
			String signature) {
		this.appName = appName;
		this.insPack = insPack;
		this.versionCode = versionCode;
		this.version = version;
		this.signature = signature;
	}
	public String getAppName() {
		return appName;
	}
	public String getInsPack() {
		return insPack;
	}
	public String getSignature() {
		return signature;
	}
	public String getVersion() {
		return version;
	}
	public int getVersionCode() {
		return versionCode;
	}
}
