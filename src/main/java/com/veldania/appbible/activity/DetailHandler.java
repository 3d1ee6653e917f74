/*
 * Handler that turns DetailActivity request failures into toasts. Message code 1000 shows the
 * get_data_failed string and 4096 shows the net_error string, both read from the activity's
 * resources. Every other code falls through to the default branch and has no effect.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.ToastUtils;

final class DetailHandler extends Handler {

    DetailActivity activity;

    DetailHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                ToastUtils.showToastText(activity, activity.getResources().getString(R.string.get_data_failed));
                break;
            case 4096:
                ToastUtils.showToastText(activity, activity.getResources().getString(R.string.net_error));
                break;
            default:
                break;
        }
    }
}
