/*
 * Page-change listener for a DownloadActivity pager. All three callbacks are empty, so paging
 * there does nothing more. The activity reference is kept but never read.
 */
package com.veldania.appbible.activity;

import android.support.v4.view.ViewPager;

final class DownloadPageListener implements ViewPager.OnPageChangeListener {
    final DownloadActivity activity;

    DownloadPageListener(DownloadActivity activity) {
        this.activity = activity;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
    }
}
