/*
 * Saves the no-advert switch as an int under noAdv and mirrors it in the activity's noAdvValue
 * field. The mapping is inverted: checked stores 0 and unchecked stores 1, and commit writes
 * synchronously.
 */
package com.veldania.appbible.activity;

import android.widget.CompoundButton;

final class NoAdvCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final HotWordsSearchActivity activity;

    NoAdvCheckListener(HotWordsSearchActivity hotwordssearchactivity)
    {
        super();
        activity = hotwordssearchactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.preferencesEditor.putInt("noAdv", 0).commit();
            activity.noAdvValue = 0;
        } else
        {
            activity.preferencesEditor.putInt("noAdv", 1).commit();
            activity.noAdvValue = 1;
        }
    }
}
