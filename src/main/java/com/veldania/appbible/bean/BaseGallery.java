/*
 * Describes one recommended picture: its id, its image path, and the app and category it points
 * to.
 */
package com.veldania.appbible.bean;

public class BaseGallery {
	
	/** 推荐图片的应用编号 */
	private int appId;  
	
	/** 推荐图片的应用分类编号 */
	private int categoryId;  
	
	/** 编号 */
	private int id;  
	
	/** 图片链接地址 */
	private String imgPath;  
	
	public int getAppId() {
		return appId;
	}
	
	/**
	 * Returns the value written by setcategoryId.
	 */
	public int getCcategoryId() {
		return categoryId;
	}
	
	public int getId() {
		return id;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	public void setcategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
