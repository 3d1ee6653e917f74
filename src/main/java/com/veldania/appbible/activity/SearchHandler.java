/*
 * Handler for SearchActivity that reacts only to message code 1000, showing the get_data_failed
 * string resource as a toast; every other code falls to the default branch and is ignored.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.ToastUtils;

final class SearchHandler extends Handler {
	
	SearchActivity activity;
	
	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				ToastUtils.showToast(activity, R.string.get_data_failed);
				break;
			default:
				break;
		}
	}
	 
}
