/*
 * Hides the main screen's menu frame with GONE on any click, so it also stops taking layout space.
 */
package com.veldania.appbible.activity;

import android.view.View;

final class HideViewClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    HideViewClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.menuFrame.setVisibility(View.GONE);
    }
}
