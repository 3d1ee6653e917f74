/*
 * Concrete update record that adds nothing to its base class beyond a public no-argument
 * constructor.
 */
package com.veldania.appbible.bean;

public class UpdateInfo extends BaseUpdateInfo{

	public UpdateInfo() {
		super();
	}
	
}
