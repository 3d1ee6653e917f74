/*
 * Stand-in for the iFlytek voice SDK's SpeechConfig (a vendor SDK with a cloud service, not
 * served): only the sample rates the app chooses from.
 */
package com.iflytek.speech;

public class SpeechConfig {

	/** Sample rates of the recording. */
	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}
