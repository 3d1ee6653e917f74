/*
 * Stores one user comment on an app: the commenting phone and user name, the app and comment ids,
 * the text and a star grade. It also holds fee and recommendation remarks and the time the comment
 * was added. There is only the default constructor, so every value is filled in through setters
 * before a BmComment is handed to CommentTask2.
 */
package com.veldania.appbible.bean;

import java.util.Date;

public abstract class BaseBmComment {

	/** 手机用户号ID */
	private long phoneId;

	/** 评价应用编号 */
	private int appId;

	/** 添加时间 */
	private Date commentDate;

	/** 评价编号 */
	private int commentId;

	/** 评价内容 */
	private String content;

	/** 收费反馈 */
	private String feeDesc;

	/** 是否免费 */
	private boolean free;

	/** 推荐反馈 */
	private String recommendDesc;

	/** 用户打分 */
	private int stargrade;

	/** 用户昵称 */
	private String username;

	public int getAppId() {
		return appId;
	}

	public Date getCommentDate() {
		return commentDate;
	}

	public int getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public String getFeeDesc() {
		return feeDesc;
	}

	public long getPhoneId() {
		return phoneId;
	}

	public String getRecommendDesc() {
		return recommendDesc;
	}

	public int getStargrade() {
		return stargrade;
	}

	public String getUsername() {
		return username;
	}

	public boolean isFree() {
		return free;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFeeDesc(String feeDesc) {
		this.feeDesc = feeDesc;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setPhoneId(long phoneId) {
		this.phoneId = phoneId;
	}

	public void setRecommendDesc(String recommendDesc) {
		this.recommendDesc = recommendDesc;
	}

	/**
	 * Any int is stored; this class enforces no range for the grade.
	 */
	public void setStargrade(int stargrade) {
		this.stargrade = stargrade;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
