/*
 * Describes the device that makes requests: brand, model, screen resolution, OS version, carrier,
 * connection type, channel id and phone id, all as strings. The fields are protected, so
 * subclasses can reach them directly. PhoneIdTask turns a PhoneInfo into JSON to register the
 * device.
 */
package com.veldania.appbible.bean;

public abstract class BasePhoneInfo {

	/** 手机品牌 */
	protected String brand;
	
	/** 手机渠道号ID */
	protected String channelId;
	
	/** 手机联网方式  */
	protected String comType;
	
	/** 手机型号 */
	protected String model;
	
	/** 电信运营商 */
	protected String operater;
	
	/** 手机OS版本号*/
	protected String osversion;
	
	/** 手机串号 */
	protected String phoneId;
	
	/** 手机分辨率 */
	protected String resolution;

	public String getBrand() {
		return brand;
	}

	public String getChannelId() {
		return channelId;
	}
	
	public String getComType() {
		return comType;
	}

	public String getModel() {
		return model;
	}

	public String getOperater() {
		return operater;
	}

	public String getOsversion() {
		return osversion;
	}

	/**
	 * The phone id is held as text here; the request tasks convert their own phoneId field with
	 * String.valueOf.
	 */
	public String getPhoneId() {
		return phoneId;
	}

	public String getResolution() {
		return resolution;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setComType(String comType) {
		this.comType = comType;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOperater(String operater) {
		this.operater = operater;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}
	
	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	@Override
	public String toString() {
		// channelId is left out of the output.
		return "BasePhoneInfo [phoneId=" + phoneId + ", brand=" + brand
				+ ", model=" + model + ", resolution=" + resolution
				+ ", osversion=" + osversion + ", operater=" + operater
				+ ", comType=" + comType + "]";
	}

}
