package com.veldania.appbible.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The detail page's screenshot gallery. While a finger is on it, the outer pager (set with
 * setmPager) does not take the swipe, so swiping moves the pictures, not the tab.
 */
@SuppressWarnings("deprecation")
public class PreviewGallery extends Gallery {
	private ViewPager mPager;

	public PreviewGallery(Context context) {
		super(context);
	}

	public PreviewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
