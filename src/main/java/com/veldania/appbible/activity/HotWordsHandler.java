/*
 * Main-thread handler for the hot-word search screen that shows a toast for failure messages and
 * ignores any other code.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.ToastUtils;

final class HotWordsHandler extends Handler {
    final HotWordsSearchActivity activity;

    HotWordsHandler(HotWordsSearchActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;
        // 1000 is the code the request tasks send from their catch blocks.
        case 1000:
            ToastUtils.showToast(this.activity, R.string.get_data_failed);
            return;
        }
    }
}
