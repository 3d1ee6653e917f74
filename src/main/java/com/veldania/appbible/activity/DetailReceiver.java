/*
 * Broadcast receiver for DetailActivity that moves its indicator to item 1 on any broadcast it
 * gets, whatever the intent holds.
 */
package com.veldania.appbible.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DetailReceiver extends BroadcastReceiver {

    DetailActivity activity;

    DetailReceiver(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent receiveIntent) {
        // A broadcast that arrives before the indicator has been created is ignored instead of
        // failing.
        if (activity.indicator != null) {
            activity.indicator.setCurrentItem(1);
        }
    }
}
