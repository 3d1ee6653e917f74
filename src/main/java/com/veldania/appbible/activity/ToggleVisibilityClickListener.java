/*
 * Switches the main screen's menu frame between VISIBLE and GONE. isShown is also false when an
 * ancestor is hidden, and in that case a click sets the frame to VISIBLE.
 */
package com.veldania.appbible.activity;

import android.view.View;

final class ToggleVisibilityClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    ToggleVisibilityClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        if(!activity.menuFrame.isShown())
            activity.menuFrame.setVisibility(View.VISIBLE);
        else
            activity.menuFrame.setVisibility(View.GONE);
    }
}
