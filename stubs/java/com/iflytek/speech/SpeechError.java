/*
 * Stand-in for the iFlytek voice SDK's SpeechError (a vendor SDK with a cloud service, not
 * served): the error a recognition ends with when nothing was heard.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

	public SpeechError(String message) {
		super(message);
	}
}
