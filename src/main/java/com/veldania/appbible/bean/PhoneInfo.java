/*
 * Device description holding identifiers, build and configuration strings, screen size in pixels,
 * CPU text and application flags as plain get/set properties on top of its base class. Nothing
 * here reads the device. Every value is whatever a caller sets, and unset fields stay null or 0.
 * toString joins these fields with four fields inherited from the base.
 */
package com.veldania.appbible.bean;

public class PhoneInfo extends BasePhoneInfo{
	/**
	 * The fields are independent: no setter validates, trims or derives another field.
	 */
	private String imei;
	
	private String mac;
	
	private String rate;
	
	private String board;
	
	private String time;
	
	private String maunfacturer;
	
	private String build_id;
	
	private String device;
	
	private String android_id;
	
	private String config_orientation;
	
	private String config_locale;
	
	/**
	 * Screen width and height are the only numeric fields. Every other value, including rate and
	 * time, is held as an unparsed string.
	 */
	private int width_pixels;
	
	private int height_pixels;
	
	private String cpuinfo;
	
	private String appinfo_flags;
	


	public String getAndroid_id() {
		return android_id;
	}

	public String getAppinfo_flags() {
		return appinfo_flags;
	}

	public String getBoard() {
		return board;
	}

	public String getBuild_id() {
		return build_id;
	}

	public String getConfig_locale() {
		return config_locale;
	}

	public String getConfig_orientation() {
		return config_orientation;
	}

	public String getCpuinfo() {
		return cpuinfo;
	}
	
	public String getDevice() {
		return device;
	}

	public int getHeight_pixels() {
		return height_pixels;
	}

	public String getImei() {
		return imei;
	}

	public String getMac() {
		return mac;
	}

	public String getMaunfacturer() {
		return maunfacturer;
	}

	public String getRate() {
		return rate;
	}

	public String getTime() {
		return time;
	}

	public int getWidth_pixels() {
		return width_pixels;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

	public void setAppinfo_flags(String appinfo_flags) {
		this.appinfo_flags = appinfo_flags;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public void setBuild_id(String build_id) {
		this.build_id = build_id;
	}

	public void setConfig_locale(String config_locale) {
		this.config_locale = config_locale;
	}

	public void setConfig_orientation(String config_orientation) {
		this.config_orientation = config_orientation;
	}

	public void setCpuinfo(String cpuinfo) {
		this.cpuinfo = cpuinfo;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setHeight_pixels(int height_pixels) {
		this.height_pixels = height_pixels;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMaunfacturer(String maunfacturer) {
		this.maunfacturer = maunfacturer;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWidth_pixels(int width_pixels) {
		this.width_pixels = width_pixels;
	}

	/**
	 * brand, model, osversion and phoneId are not declared in this class. They are inherited and
	 * read directly, so they must stay accessible from the base class.
	 */
	@Override
	public String toString() {
		return "PhoneInfo [imei=" + imei + ", mac=" + mac + ", rate=" + rate
				+ ", board=" + board + ", time=" + time + ", maunfacturer="
				+ maunfacturer + ", build_id=" + build_id + ", device="
				+ device + ", android_id=" + android_id
				+ ", config_orientation=" + config_orientation
				+ ", config_locale=" + config_locale + ", width_pixels="
				+ width_pixels + ", height_pixels=" + height_pixels
				+ ", cpuinfo=" + cpuinfo + ", appinfo_flags=" + appinfo_flags
				+ ", brand=" + brand + ", model=" + model + ", osversion="
				+ osversion + ", phoneId=" + phoneId + "]";
	}
	
}
