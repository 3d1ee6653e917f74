/*
 * Holds one piece of user feedback: the text, when it was given, an age range, sex as a single
 * char and contact details. All five values come through the constructor, setters can replace
 * them, and nothing is checked.
 */
package com.veldania.appbible.bean;

import java.util.Date;

public abstract class BaseBibleFeedBack {
	
	/** 联系方式 */
	private String contact;
	
	/** 意见反馈时间 */
	private Date date;
	
	/** 年龄段 */
	private String ageperiod;
	
	/** 反馈内容 */
	private String content;
	
	/** 性别 */
	private char sex;

	/**
	 * There is no no-argument constructor, so every subclass must pass on all five values; null
	 * references are stored as given.
	 */
	public BaseBibleFeedBack(String content, Date date, String ageperiod, char sex, String contact) {
		super();
		this.content = content;
		this.date = date;
		this.ageperiod = ageperiod;
		this.sex = sex;
		this.contact = contact;
	}

	public String getAgeperiod() {
		return ageperiod;
	}

	public String getContact() {
		return contact;
	}
	
	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public char getSex() {
		return sex;
	}

	public void setAgeperiod(String ageperiod) {
		this.ageperiod = ageperiod;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

}
