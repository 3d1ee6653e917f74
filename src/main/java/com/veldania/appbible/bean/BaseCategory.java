/*
 * Plain mutable category bean. The fields are protected for subclasses, and each setter stores its
 * argument as given, with no checks.
 */
package com.veldania.appbible.bean;

/**
 * 分类：id(-1表示补位的空项)、名称、图片地址与简介(以"|"分隔)
 */
public class BaseCategory {

	protected int id;
	protected String name;
	protected String pic;
	protected String summary;
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getSummary() {
		return summary;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
