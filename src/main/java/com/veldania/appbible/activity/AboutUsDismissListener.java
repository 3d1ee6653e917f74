/*
 * Dialog button listener tied to an AboutUsActivity that only closes the dialog it was clicked in,
 * whichever button was pressed.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;

final class AboutUsDismissListener implements DialogInterface.OnClickListener {
	
	AboutUsActivity activity;
	
	AboutUsDismissListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
