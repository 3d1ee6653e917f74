/*
 * Shows a toast saying the app is already the latest version for any message it receives, using
 * the activity passed to the constructor.
 */
package com.veldania.appbible.activity;

import android.os.Handler;
import android.os.Message;

import com.veldania.appbible.utils.ToastUtils;

/**
 * 用于更新应用消息处理类
 */
final class AboutUsHandler extends Handler {
    final AboutUsActivity activity;

    AboutUsHandler(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message m) {
        ToastUtils.show(activity,"当前已经是最新版本");
    }
}
