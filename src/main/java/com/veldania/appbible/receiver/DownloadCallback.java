/*
 * Callback that receives each intent a DownloadReceiver gets, together with its context.
 */
package com.veldania.appbible.receiver;

import android.content.Context;
import android.content.Intent;

public interface DownloadCallback {
	public void onReceiveCallback(Context context, Intent intent);
}
