/*
 * Cancel listener: each click passes the held MainActivity to the static
 * MainActivity.dismissLoginPopup.
 */
package com.veldania.appbible.activity;

import android.view.View;

/**
 * Only closes the activity's popup window.
 */
final class NickNameCancelListener implements View.OnClickListener {
	
	MainActivity activity;
	
	NickNameCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.dismissLoginPopup(activity);
	}

}
