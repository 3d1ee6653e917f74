package com.veldania.appbible.bean;

public class InsInfo extends BaseInsInfo{

	public InsInfo() {
		super();
	}

	/**
	 * Hands all five values to BaseInsInfo in the same order.
	 */
	public InsInfo(String imageurl, String title, int type, String forward,
			String iconurl) {
		super(imageurl, title, type, forward, iconurl);
	}
	
	
}
