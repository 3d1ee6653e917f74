/*
 * Holds a festival's id, name, start date, length in days and an image URL. The fields are
 * protected, so subclasses can read them directly as well as through the accessors.
 */
package com.veldania.appbible.bean;

import java.util.Date;

public class BaseFestival {
	
	/** 节日开始日期 */
	protected Date commence;
	
	/** 节日ID */
	protected int id;
	
	/**
	 * Kept exactly as given; its form is not checked.
	 */
	protected String imageurl;
	
	/** 持续天数 */
	protected int lastday;
	
	/** 节日名称 */
	protected String name;

	
	public Date getCommence() {
		return commence;
	}

	public int getId() {
		return id;
	}

	public String getImageurl() {
		return imageurl;
	}
	
	public int getLastday() {
		return lastday;
	}

	public String getName() {
		return name;
	}

	public void setCommence(Date commence) {
		this.commence = commence;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 * Any int is stored; nothing here derives an end date from it.
	 */
	public void setLastday(int lastday) {
		this.lastday = lastday;
	}

	public void setName(String name) {
		this.name = name;
	}

}
