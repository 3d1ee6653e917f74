/*
 * Dialog button listener for MainActivity that closes the dialog on any button and does nothing
 * else.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
	
	MainActivity activity;
	
	MainCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
