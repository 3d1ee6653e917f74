/*
 * Handler that shows update download progress on UpdateCautionActivity for message code 0. arg1 is
 * the current value and arg2 the maximum; the label shows arg1 with a percent sign, so arg1 35
 * reads 35%.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

final class UpdateProgressHandler extends Handler {
	
	UpdateCautionActivity activity;

	UpdateProgressHandler(UpdateCautionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			int currentPosition = msg.arg1;
			int maxSize = msg.arg2;
			activity.progressBar.setProgress(currentPosition);
			activity.progressBar.setMax(maxSize);
			activity.progressText.setText(currentPosition + "%");
		}
	}

}
