/*
 * Stand-in for the iFlytek voice SDK's RecognizerDialogListener (a vendor SDK with a cloud
 * service, not served): how the recognizer dialog reports to its user.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	/** Recognised text; isLast is true on the last piece. */
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** The recognition is over: error is null on success. */
	void onEnd(SpeechError error);
}
