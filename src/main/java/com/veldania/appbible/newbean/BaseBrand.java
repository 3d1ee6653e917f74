/*
 * Plain data holder for a brand entry: id, title, summary, publication date, rank and two image
 * URLs. Fields are protected so subclasses such as Brand can assign them directly in constructors.
 * The accessors only read and write fields with no checks or copying, so the Date object is shared
 * with callers.
 */
package com.veldania.appbible.newbean;

import java.util.Date;

public class BaseBrand {

	protected int brandId;
	protected String imageurl;
	protected Date pubDate;
	protected int rank;
	protected String subimageurl;
	protected String summary;
	protected String title;
	public int getBrandId() {
		return brandId;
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
	public String getSubimageurl() {
		return subimageurl;
	}
	public String getSummary() {
		return summary;
	}
	public String getTitle() {
		return title;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setSubimageurl(String subimageurl) {
		this.subimageurl = subimageurl;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
