/*
 * Mutable topic bean holding an id, rank, title, description, image URL and publish date. Each
 * field has a plain getter and setter that store and return values as given.
 */
package com.veldania.appbible.newbean;

import java.util.Date;

/**
 * Fields are protected so subclasses such as Topic can fill them directly in constructors.
 */
public class BaseTopic {

	protected String description;
	protected String imageurl;
	protected Date pubDate;
	protected int rank;
	protected String title;
	protected int topicId;
	public String getDescription() {
		return description;
	}
	public String getImageurl() {
		return imageurl;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public int getRank() {
		return rank;
	}
	public String getTitle() {
		return title;
	}
	public int getTopicId() {
		return topicId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setPubDate(Date pubDate) {
		// The Date is stored by reference, so later changes to the caller's object show through
		// getPubDate.
		this.pubDate = pubDate;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}
