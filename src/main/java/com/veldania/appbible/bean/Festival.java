/*
 * Festival record, created either empty or by directly assigning its inherited id, name, commence
 * date, lastday count and image URL.
 */
package com.veldania.appbible.bean;

import java.util.Date;

public class Festival extends BaseFestival{
	
	public Festival() {
		super();
	}
	
	public Festival(int id, String name, Date commence, int lastday,
			String imageurl) {
		super();
		this.id = id;
		this.name = name;
		this.commence = commence;
		this.lastday = lastday;
		this.imageurl = imageurl;
	}
	
}
