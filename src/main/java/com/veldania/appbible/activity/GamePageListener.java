/*
 * Keeps a GameActivity's page indicator in step with its pager by acting only on page selection
 * and ignoring scroll callbacks.
 */
package com.veldania.appbible.activity;

import android.support.v4.view.ViewPager;

final class GamePageListener implements ViewPager.OnPageChangeListener {
    final GameActivity activity;

    GamePageListener(GameActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        // Positions are zero-based as the pager reports them, so selecting the third page sets
        // index 2.
        this.activity.indicator.setIndex(position);
    }
}
