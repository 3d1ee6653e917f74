/*
 * Holds one app record on top of the BaseAppInfo fields and adds local install and promotion
 * state. Instances sort by total downloads, highest first. Two instances are equal when their ids
 * match. They print as one backtick-separated line that ends in a newline.
 */
package com.veldania.appbible.bean;

/**
 * <p>Description: 应用信息</p>
 */
public class AppInfo extends BaseAppInfo implements Comparable
{

	/** 应用是否为盗版应用 */
	private boolean isPiracy;
	
	/** 应用是否需要进行推广 */
	private boolean needPopularize = false;
	
	/** 应用在本地的apk安装包文件路径 */
	private String localApkPath;
	
	/** 是否下载到sd卡 */
	private boolean saveInSD;
	
	/** 应用在服务端配置的序列 */
	private int seque;
	
	/** 推荐应用列表显示的应用LOGO */
	private String spelogo;
	
	/** 推荐应用列表显示的应用描述 */
	private String speremark;
	
	/** 应用在本地的推广状态 */
	private int spreadFlag;
	
	/**
	 * Sorts by downloads in descending order. For example, 500 against 20 returns -1, so the
	 * busier app comes first.
	 */
	public int compareTo(AppInfo another) {
		if (this.getDownloads() > another.getDownloads()) {
			return -1;
		}
		// This line runs only when this count is not larger, so equal counts give 0 and a smaller
		// count gives 1.
		return this.getDownloads() == another.getDownloads() ? 0 : 1;
	}
	
	/**
	 * This is the raw Comparable entry point that sorting calls. It casts and then delegates, so
	 * the argument must be an AppInfo.
	 */
	@Override
	public int compareTo(Object another) {
		return compareTo((AppInfo) another);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the ids; every other field is ignored. Casting null succeeds,
		// and a null argument then yields false.
		AppInfo other = (AppInfo) obj;
		return other != null && other.getId() == this.getId();
	}

	public String getLocalApkPath() {
		return localApkPath;
	}

	public int getSeque() {
		return seque;
	}

	public String getSpelogo() {
		return spelogo;
	}

	public String getSperemark() {
		return speremark;
	}

	public int getSpreadFlag() {
		return spreadFlag;
	}

	public boolean isNeedPopularize() {
		return needPopularize;
	}

	public boolean isPiracy() {
		return isPiracy;
	}

	public boolean isSaveInSD() {
		return saveInSD;
	}

	public void setLocalApkPath(String localApkPath) {
		this.localApkPath = localApkPath;
	}

	public void setNeedPopularize(boolean needPopularize) {
		this.needPopularize = needPopularize;
	}

	public void setPiracy(boolean isPiracy) {
		this.isPiracy = isPiracy;
	}

	public void setSaveInSD(boolean saveInSD) {
		this.saveInSD = saveInSD;
	}

	public void setSeque(int seque) {
		this.seque = seque;
	}

	public void setSpelogo(String spelogo) {
		this.spelogo = spelogo;
	}

	public void setSperemark(String speremark) {
		this.speremark = speremark;
	}

	
	public void setSpreadFlag(int spreadFlag) {
		this.spreadFlag = spreadFlag;
	}
  
	
	/** 以反引号分隔的应用字段,以换行结束 */
	@Override  
    public String toString() { 
        // The field order is fixed. Positions 10, 11 and 15 always hold the literals true, false
        // and true, not object state. Preview is appended through the list's own toString, and a
        // null field prints as null.
        StringBuffer sb = new StringBuffer();
        sb.append(this.getId()).append("`");
        sb.append(this.getName()).append("`");
        sb.append(this.getLogo()).append("`");
        sb.append(this.getVersion()).append("`");
        sb.append(this.getPackageSize()).append("`");
        sb.append(this.getCategory()).append("`");
        sb.append(this.getDesc()).append("`");
        sb.append(this.getLinkPath()).append("`");
        sb.append(this.getPreview()).append("`");
        sb.append("true").append("`");
        sb.append("false").append("`");
        sb.append(this.getDownloads()).append("`");
        sb.append(this.getStargrade()).append("`");
        sb.append(this.getLangu()).append("`");
        sb.append("true").append("`");
        sb.append(this.getInsPack()).append("`");
        sb.append(this.getInsStatus()).append("\n");
        return sb.toString();
    }  

}
