package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.ToastUtils;

/**
 * Handler bound to the creating thread's looper. It touches views, so it must be built on the UI
 * thread.
 */
final class TopicAppHandler extends Handler {
	
	TopicAppActivity activity;

	TopicAppHandler(TopicAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				ToastUtils.showToastText(activity, activity.getResources().getString(R.string.get_data_failed));
				break;
			// what 4096 hides the loading view. On the first page it also swaps in the no-data
			// layout. Later pages keep the items already shown and step back, so the next scroll
			// asks for the page again.
			case 4096:
				activity.loadingLayout.setVisibility(View.GONE);
	    		if(activity.pageNo == 1){
	    			activity.hasDataLayout.setVisibility(View.GONE);
	    			activity.noDataLayout.setVisibility(View.VISIBLE);
	    		}else{
	    			activity.pageNo--;
	    		}
				break;
			// what 256 only hides the loading view.
			case 256:
				activity.loadingLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
