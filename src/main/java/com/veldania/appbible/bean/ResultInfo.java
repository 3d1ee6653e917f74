/*
 * Concrete result record that adds nothing to its base class beyond a public no-argument
 * constructor.
 */
package com.veldania.appbible.bean;

public class ResultInfo extends BaseResultInfo{

	public ResultInfo() {
		super();
		
	}
	
}
