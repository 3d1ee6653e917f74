/*
 * Checkbox listener for SearchResultActivity that clears the static firstLoad flag and then
 * records the choice both in preferences under noAdv and in the activity's noAdvMode.
 */
package com.veldania.appbible.activity;

import android.widget.CompoundButton;

final class NoAdvCheckListener2 implements CompoundButton.OnCheckedChangeListener {

	SearchResultActivity activity;

	NoAdvCheckListener2(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SearchResultActivity.firstLoad = false;
		// The mapping is inverted: checked writes 0 and unchecked writes 1.
		if (isChecked) {
			activity.preferencesEditor.putInt("noAdv", 0).commit();
			activity.noAdvMode = 0;
		} else {
			activity.preferencesEditor.putInt("noAdv", 1).commit();
			activity.noAdvMode = 1;
		}
	}

}
