/*
 * Dialog button listener that closes the dialog, then opens the stored url with an ACTION_VIEW
 * intent started from the given activity. Any exception raised while parsing or launching, such as
 * no installed app accepting the link, shows a short toast instead.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OpenUrlListener implements DialogInterface.OnClickListener {
	
	private final String url;
	
	OpenUrlListener(Activity activity , String url) {
		this.activity = activity;
		this.url = url;
	}
	
	Activity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "不是网络链接!", Toast.LENGTH_SHORT).show();
		}
	}
}
