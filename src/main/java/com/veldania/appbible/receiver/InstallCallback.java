/*
 * Callback that receives each intent an AppInstallReceiver gets, together with its context.
 */
package com.veldania.appbible.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 安装回调
 *
 */
public interface InstallCallback {
	public void callback(Context context, Intent intent);
}
