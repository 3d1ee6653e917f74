/*
 * Stand-in for the iFlytek voice SDK's RecognizerResult (a vendor SDK with a cloud service, not
 * served): one piece of recognised text.
 */
package com.iflytek.speech;

public class RecognizerResult {

	/** The recognised words. */
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
