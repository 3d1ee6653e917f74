/*
 * Concrete feedback type that only passes its five values up to the base constructor.
 */
package com.veldania.appbible.bean;

import java.util.Date;

public class BibleFeedBack extends BaseBibleFeedBack {

	public BibleFeedBack(String content, Date date, String ageperiod, char sex, String contact) {
		super(content, date, ageperiod, sex, contact);
	}

}
