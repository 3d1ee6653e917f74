/*
 * Report against one app: the phone and app it concerns, a nickname and the report text, all set
 * in the constructor and changeable afterwards.
 */
package com.veldania.appbible.bean;

/**
 * 举报信息
 * 
 */
public class Report {
	private int phoneId; // 手机ID
	private int appId; // 推荐ID
	private String nickName;
	private String content;

	/**
	 * This is the only constructor and it requires all four values, so every report carries a
	 * phoneId and an appId from the start.
	 */
	public Report(int phoneId, int appId, String nickName, String content) {
		super();
		this.phoneId = phoneId;
		this.appId = appId;
		this.nickName = nickName;
		this.content = content;
	}

	public int getAppId() {
		return appId;
	}
	public String getContent() {
		return content;
	}
	public String getNickName() {
		return nickName;
	}
	public int getPhoneId() {
		return phoneId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPhoneId(int phoneId) {
		this.phoneId = phoneId;
	}

	@Override
	public String toString() {
		return "Report [phoneId=" + phoneId + ", appId=" + appId + ", nickName="
				+ nickName + ", content=" + content + "]";
	}
	
}
