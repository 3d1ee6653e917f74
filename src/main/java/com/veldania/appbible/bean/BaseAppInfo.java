/*
 * Carries the catalogue data of one app as plain fields: identity, name and pinyin spellings,
 * version, size, download counts, rating, pricing, security results, dates and two lists. AppInfo
 * extends it and adds sorting, equality and a text form. This class only stores values through
 * getter and setter pairs. It runs no checks, so any value, null included, is kept as given. It is
 * Serializable, so instances can be written out with standard Java serialization.
 */
package com.veldania.appbible.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serialization also covers the two List fields and their elements, and fails if a stored element
 * is not serializable.
 */
public abstract class BaseAppInfo implements Serializable {

	/** 广告ID */
	private int adver;

	/** 广告描述 */
	private String adverDesc;

	/**
	 * This value is stored and returned unchanged; nothing in this class reads it.
	 */
	private int busicateid;

	/** 应用分类编号 */
	private int category;

	/** 应用介绍 */
	private String desc;

	/** 应用总下载量 */
	private int downloads;

	/** 收费描述 */
	private String feeDesc;

	/** 是否免费 */
	private boolean free;

	/** 应用编号 */
	private int id;

	/** 应用包名 */
	private String insPack;

	/** 应用状态 */
	private int insStatus;

	/** 应用的语言 */
	private String langu;

	/** 下载地址 */
	private String linkPath;

	/** LOGO */
	private String logo;

	/** 名称 */
	private String name;

	/** 是否官方 */
	private int official;

	/** OS版本 */
	private String osversion;

	/** 应用权限 */
	private List permission;

	/** app大小 */
	private String packageSize;

	/** 应用预览图 */
	private List preview;

	/** 发布时间 */
	private Date pubDate;

	/** 应用发布者 */
	private String publisher;

	/** 推荐介绍 */
	private String recommendDesc;
	
	/** 安全等级描述 */
	private String safeDesc;

	/** 安全检测是否通过*/
	private boolean security;

	/** 安全等级值*/
	private int securitylevel;

	/** 应用名称拼音 */
	private String spell;

	/** 短拼 */
	private String shortSpel;

	/** 用户打分 */
	private int stargrade;

	/**
	 * This value is stored and returned unchanged, separately from updatedate.
	 */
	private String updateInfo;

	/** 应用最后更新日 */
	private Date updatedate;

	/** 应用版本 */
	private String version;

	/** 应用版本值 */
	private int versionValue;

	/** 周下载量 */
	private int weekdowns;
	
	public int getAdver() {
		return adver;
	}
	public String getAdverDesc() {
		return adverDesc;
	}
	public int getBusicateid() {
		return busicateid;
	}
	public int getCategory() {
		return category;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * AppInfo sorts by this count and writes it into its text form; it is independent of
	 * weekdowns.
	 */
	public int getDownloads() {
		return downloads;
	}
	public String getFeeDesc() {
		return feeDesc;
	}
	/**
	 * AppInfo.equals compares only this value, so two records with the same id count as the same
	 * app.
	 */
	public int getId() {
		return id;
	}
	/**
	 * AppInfo.toString writes this value and getInsStatus as its last two fields.
	 */
	public String getInsPack() {
		return insPack;
	}
	public int getInsStatus() {
		return insStatus;
	}
	public String getLangu() {
		return langu;
	}
	public String getLinkPath() {
		return linkPath;
	}
	public String getLogo() {
		return logo;
	}
	public String getName() {
		return name;
	}
	public int getOfficial() {
		return official;
	}
	public String getOsversion() {
		return osversion;
	}
	public String getPackageSize() {
		return packageSize;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it show up in this object.
	 */
	public List getPermission() {
		return permission;
	}
	public List getPreview() {
		return preview;
	}
	public Date getPubDate() {
		return pubDate;
	}
	public String getPublisher() {
		return publisher;
	}
	public String getRecommendDesc() {
		return recommendDesc;
	}
	public String getSafeDesc() {
		return safeDesc;
	}
	public int getSecuritylevel() {
		return securitylevel;
	}
	public String getShortSpel() {
		return shortSpel;
	}
	public String getSpell() {
		return spell;
	}
	/**
	 * getStarGrade and getStargrade both read the same stargrade field, and the two setters both
	 * write it, so either spelling gives the same value.
	 */
	public int getStarGrade() {
		return stargrade;
	}
	public int getStargrade() {
		return stargrade;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public Date getUpdatedate() {
		return updatedate;
	}
	public String getVersion() {
		return version;
	}
	/**
	 * This is the numeric version, kept apart from the version string; neither one is derived from
	 * the other.
	 */
	public int getVersionValue() {
		return versionValue;
	}
	public int getWeekdowns() {
		return weekdowns;
	}
	public boolean isFree() {
		return free;
	}
	public boolean isSecurity() {
		return security;
	}
	public void setAdver(int adver) {
		this.adver = adver;
	}
	public void setAdverDesc(String adverDesc) {
		this.adverDesc = adverDesc;
	}
	public void setBusicateid(int busicateid) {
		this.busicateid = busicateid;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * Any int is accepted, negatives included, and AppInfo.compareTo orders by the value as given.
	 */
	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}
	public void setFeeDesc(String feeDesc) {
		this.feeDesc = feeDesc;
	}
	public void setFree(boolean free) {
		this.free = free;
	}
	/**
	 * Changing the id of an AppInfo changes which other records it equals.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public void setInsPack(String insPack) {
		this.insPack = insPack;
	}
	public void setInsStatus(int insStatus) {
		this.insStatus = insStatus;
	}
	public void setLangu(String langu) {
		this.langu = langu;
	}
	public void setLinkPath(String linkPath) {
		this.linkPath = linkPath;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOfficial(int official) {
		this.official = official;
	}
	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}
	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getPermission.
	 */
	public void setPermission(List permission) {
		this.permission = permission;
	}
	/**
	 * Keeps the caller's list reference. AppInfo.toString prints it through the list's own
	 * toString.
	 */
	public void setPreview(List preview) {
		this.preview = preview;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public void setRecommendDesc(String recommendDesc) {
		this.recommendDesc = recommendDesc;
	}
	public void setSafeDesc(String safeDesc) {
		this.safeDesc = safeDesc;
	}
	public void setSecurity(boolean security) {
		this.security = security;
	}
	public void setSecuritylevel(int securitylevel) {
		this.securitylevel = securitylevel;
	}
	public void setShortSpel(String shortSpel) {
		this.shortSpel = shortSpel;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}
	/**
	 * Writes the same field as setStargrade.
	 */
	public void setStarGrade(int stargrade) {
		this.stargrade = stargrade;
	}
	public void setStargrade(int stargrade) {
		this.stargrade = stargrade;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	public void setUpdatedate(Date updatedate) {
		this.updatedate = updatedate;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVersionValue(int versionValue) {
		this.versionValue = versionValue;
	}
	public void setWeekdowns(int weekdowns) {
		this.weekdowns = weekdowns;
	}	
	
}
