/*
 * Saves the safe search switch as an int under safe, 1 when checked and 0 when not. It commits
 * synchronously and mirrors the value in the activity's safeValue field.
 */
package com.veldania.appbible.activity;

import android.widget.CompoundButton;

final class SafeSearchCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final HotWordsSearchActivity activity;

    SafeSearchCheckListener(HotWordsSearchActivity hotwordssearchactivity)
    {
        super();
        activity = hotwordssearchactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            activity.preferencesEditor.putInt("safe", 1).commit();
            activity.safeValue = 1;
        } else
        {
            activity.preferencesEditor.putInt("safe", 0).commit();
            activity.safeValue = 0;
        }
    }
}
