/*
 * Dialog button listener for SearchActivity that ends the app by calling exitApp on the
 * application object cast to GlobalApp; the button index is ignored.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;

import com.veldania.appbible.app.GlobalApp;

final class SearchExitListener implements DialogInterface.OnClickListener {
	
	SearchActivity activity;
	
	SearchExitListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GlobalApp app = (GlobalApp) activity.getApplication();
		app.exitApp();
	}

}
