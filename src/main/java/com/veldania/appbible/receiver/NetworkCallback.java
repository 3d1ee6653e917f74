/*
 * Callback that receives each intent a NetworkReceiver gets, together with its context.
 */
package com.veldania.appbible.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 网络回调
 *
 */
public interface NetworkCallback {
	public void callback(Context context, Intent intent);
}
