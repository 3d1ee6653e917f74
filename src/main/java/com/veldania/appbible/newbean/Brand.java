/*
 * Brand data object that adds constructors and a debugging toString to BaseBrand; the full
 * constructor writes the inherited protected fields directly.
 */
package com.veldania.appbible.newbean;

import java.util.Date;

public class Brand extends BaseBrand {

	/**
	 * 
	 * 构造函数
	 *
	 */
	public Brand() {
		super();
	}

	/**
	 * 
	 * 构造函数,完全初始化
	 * @param brandId
	 * @param title
	 * @param summary
	 * @param pubDate
	 * @param imageurl
	 * @param subimageurl
	 * @param rank
	 */
	public Brand(int brandId, String title, String summary, Date pubDate,
			String imageurl, String subimageurl, int rank) {
		super();
		this.brandId = brandId;
		this.title = title;
		this.summary = summary;
		this.pubDate = pubDate;
		this.imageurl = imageurl;
		this.subimageurl = subimageurl;
		this.rank = rank;
	}

	@Override
	public String toString() {
		// Each field appears twice, once read directly and once through its getter, followed by
		// the class, the identity hash code and Object's default toString, which again prints the
		// class name with the hash in hex; null fields print as null.
		return "Brand [brandId=" + brandId + ", title=" + title + ", summary="
				+ summary + ", pubDate=" + pubDate + ", imageurl=" + imageurl
				+ ", subimageurl=" + subimageurl + ", rank=" + rank
				+ ", getBrandId()=" + getBrandId() + ", getTitle()="
				+ getTitle() + ", getSummary()=" + getSummary()
				+ ", getPubDate()=" + getPubDate() + ", getImageurl()="
				+ getImageurl() + ", getSubimageurl()=" + getSubimageurl()
				+ ", getRank()=" + getRank() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}


	
}
