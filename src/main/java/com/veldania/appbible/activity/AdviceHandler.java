package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.R;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.utils.ToastUtils;

/**
 * Handler bound to the looper of the thread that creates it. It acts on the feedback request's
 * failure messages: 1000 (the request failed) and 4096 (no network).
 */
final class AdviceHandler extends Handler {
	
	AdviceActivity activity;
	
	AdviceHandler(AdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
			case 4096:
				MyPopWindow.stopPro(0);
				activity.failed = true;
				ToastUtils.show(activity, msg.what == 4096 ? activity.getString(R.string.net_error) : "意见反馈失败");
				break;
			default:
				break;
		}
	}
}
