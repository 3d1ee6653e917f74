/*
 * Page-change listener for DetailActivity's pager that copies each selected page position to the
 * indicator; the scroll callbacks are empty, so only a completed selection moves the indicator.
 */
package com.veldania.appbible.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class DetailPageListener implements OnPageChangeListener {
	
	DetailActivity activity;
	
	DetailPageListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		activity.indicator.setIndex(position);
	}

}
