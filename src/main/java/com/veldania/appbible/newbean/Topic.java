package com.veldania.appbible.newbean;

import java.util.Date;

public class Topic extends BaseTopic {

	/**
	 * 
	 * 构造函数,默认
	 * 
	 */
	public Topic() {
		super();
	}

	/**
	 * 
	 * 构造函数,全初始化
	 * 
	 * @param topicId
	 * @param title
	 * @param description
	 * @param pubDate
	 * @param imageurl
	 * @param rank
	 */
	public Topic(int topicId, String title, String description, Date pubDate,
			String imageurl, int rank) {
		super();
		// Sets the fields inherited from BaseTopic directly, without calling setters.
		this.topicId = topicId;
		this.title = title;
		this.description = description;
		this.pubDate = pubDate;
		this.imageurl = imageurl;
		this.rank = rank;
	}
}
