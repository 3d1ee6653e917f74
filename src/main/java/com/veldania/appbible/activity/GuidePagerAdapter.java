/*
 * Pager adapter over a fixed list of prebuilt page views. Each page is added to the ViewPager when
 * instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.veldania.appbible.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class GuidePagerAdapter extends PagerAdapter {
    private final List pages;
    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    /**
     * The container is cast to ViewPager, so this adapter only works attached to one.
     */
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    public final int getCount() {
        return this.pages.size();
    }

    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.pages.get(position));
        // Returning the view as the key lets isViewFromObject match by identity.
        return this.pages.get(position);
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
