/*
 * Checkbox listener for SearchResultActivity that clears the static firstLoad flag, then stores 1
 * when checked and 0 when unchecked, both under the safe preference key and in safeMode.
 */
package com.veldania.appbible.activity;

import android.widget.CompoundButton;

final class SafeCheckListener implements CompoundButton.OnCheckedChangeListener {

	SearchResultActivity activity;

	SafeCheckListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SearchResultActivity.firstLoad = false;
		if (isChecked) {
			activity.preferencesEditor.putInt("safe", 1).commit();
			activity.safeMode = 1;
		} else {
			activity.preferencesEditor.putInt("safe", 0).commit();
			activity.safeMode = 0;
		}
	}
}
