/*
 * Dialog button listener for MainActivity that ends the whole app through the GlobalApp singleton;
 * the dialog and the button index are not used.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;

import com.veldania.appbible.app.GlobalApp;

final class MainExitListener implements DialogInterface.OnClickListener {
	
	MainActivity activity;
	
	MainExitListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GlobalApp.getInstance().exitApp();
	}

}
