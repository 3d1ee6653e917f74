package com.veldania.appbible.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Keeps the page indicator in step with the pager.
 */
final class CategoryChildPageListener implements OnPageChangeListener {
	
	CategoryChildActivity activity;
	
	CategoryChildPageListener(CategoryChildActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The indicator index is the zero-based page position.
	 */
	@Override
	public final void onPageSelected(int arg0) {
		activity.indicator.setIndex(arg0);
	}

}
