/*
 * Stand-in for the iFlytek voice SDK's RecognizerDialog (a vendor SDK whose recognition runs in
 * its cloud service, not served). No microphone or service here: a test or a try hands it the
 * words "heard" through the static field heard. show() then delivers them on the main thread
 * through onResults and ends with onEnd(null), as the dialog does; with nothing heard it ends
 * with onEnd(SpeechError).
 */
package com.iflytek.ui;

import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {

	/** The words the next show() hears; taken by that show(). null: nothing is heard. */
	public static String heard;

	private final Handler handler;

	private RecognizerDialogListener listener;

	private SpeechConfig.RATE sampleRate = SpeechConfig.RATE.rate16k;

	/** params ("appid=...") log in to the service, which the stand-in does without. */
	public RecognizerDialog(Context context, String params) {
		this.handler = new Handler(context.getMainLooper());
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		this.sampleRate = rate;
	}

	/** Listens once: the result comes through the listener after the caller returns. */
	public void show() {
		final String words = heard;
		heard = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (words == null || words.length() == 0) {
					listener.onEnd(new SpeechError("nothing heard"));
					return;
				}
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(words));
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
	}
}
