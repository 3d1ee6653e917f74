/*
 * Serializable record of one app download: where it comes from, which package and version it
 * installs, where the file sits locally and how far the transfer has got. AppDatabase saves it
 * column by column and rebuilds each row through the full constructor. The piracy flag is the one
 * field that this constructor, toString and those database columns all leave out.
 */
package com.veldania.appbible.bean;

import java.io.Serializable;

public class DownloadItem implements Serializable {

	/**
	 * Pinned so that compatible field changes do not alter the stream identity and break
	 * deserialization of existing data.
	 */
	private static final long serialVersionUID = -8110820728855073010L;

	private int appId;	//本地用appId作为标识，不区分版本

	private String link;

	private String name;
	
	private String packName;
	
	private int operatorType;//下载操作类型
	
	private int downloadStatus;/*下载状态*/

	private String localPath;

	/**
	 * progress and total are whole numbers with no unit enforced here, and both start at 0 until
	 * set.
	 */
	private int progress = 0;

	private int total = 0;
	
	/**
	 * size is kept as text exactly as passed in and is not computed from total.
	 */
	private String size = null;
	
	private String versionName;
	
	private int versionCode;
	
	private String logoPath = null;
	
	private long addTime;

	/**
	 * Defaults to false and changes only through setPiracy.
	 */
	private boolean isPiracy = false;	//非法软件
	
	/**
	 * Leaves link unset; only the full constructor adds the hd=0 parameter.
	 */
	public DownloadItem() {
		super();
	}
	
	/**
	 * appId 推荐ID
	 * linkUrl 下载链接，会在末尾追加hd=0参数；
	 * name 应用软件名称；
	 * packName 应用包名；
	 * operatorType 下载操作类型；
	 * downloadStatus 下载状态；
	 * localPath 本地路径；
	 * progress 进度；
	 * total 总进度；
	 * size 文件大小；
	 * versionName 安装包版本名称；
	 * versionCode 安装包版本号；
	 * logoPath 软件图标路径；
	 * addTime 下载开始时间；
	 */
	public DownloadItem(int appId, String linkUrl, String name,String packName, int operatorType,
			int downloadStatus, String localPath, int progress, int total,String size,String versionName,int versionCode,String logoPath,long addTime) {
		super();
		this.appId = appId;
		// Appends hd=0, joining with ? when the link ends in .apk (case-sensitive) and with &
		// otherwise: a.apk becomes a.apk?hd=0, while get?id=5 becomes get?id=5&hd=0. linkUrl must
		// be non-null and at least four characters long, or substring throws. AppDatabase stores
		// this extended link and rebuilds items through this constructor, so a reloaded item gets
		// the parameter appended once more.
		this.link = linkUrl + (".apk".equals(linkUrl.substring(linkUrl.length()-4))?"?":"&") + "hd=0";
		this.name = name;
		this.packName = packName;
		this.operatorType = operatorType;
		this.downloadStatus = downloadStatus;
		this.localPath = localPath;
		this.progress = progress;
		this.total = total;
		this.size = size;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.logoPath = logoPath;
		this.addTime = addTime;
	}

	public long getAddTime() {
		return addTime;
	}

	public int getAppId() {
		return appId;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public String getLink() {
		return link;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getName() {
		return name;
	}

	public int getOperatorType() {
		return operatorType;
	}

	public String getPackName() {
		return packName;
	}

	public int getProgress() {
		return progress;
	}
	
	public String getSize() {
		return size;
	}

	public int getTotal() {
		return total;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isPiracy() {
		return isPiracy;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * Stores the link exactly as given, without the hd=0 suffix that the constructor adds.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public void setPiracy(boolean isPiracy) {
		this.isPiracy = isPiracy;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public void setSize(String size) {
		this.size = size;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String toString() {
		return "DownloadItem [appId=" + appId + ", link=" + link + ", name="
				+ name + ", packName=" + packName + ", operatorType="
				+ operatorType + ", downloadStatus=" + downloadStatus
				+ ", localPath=" + localPath + ", progress=" + progress
				+ ", total=" + total + ", size=" + size + ", versionName="
				+ versionName + ", versionCode=" + versionCode + ", logoPath="
				+ logoPath + ", addTime=" + addTime + "]";
	}
}
