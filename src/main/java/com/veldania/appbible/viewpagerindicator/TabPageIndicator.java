package com.veldania.appbible.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles above a ViewPager (the adapter's getPageTitle). The current page's title
 * is highlighted; tapping a title shows its page. It listens to the pager itself and passes every
 * page event on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private static final int TEXT_COLOR = 0xFF555555;
	private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;
	private static final int SELECTED_BACKGROUND = 0xFF2A7FD4;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one title per page of the pager's adapter and highlights the current page.
	 */
	public void setViewPager(ViewPager view) {
		pager = view;
		view.setOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setIndex(view.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	/**
	 * Shows page item in the pager and highlights its title.
	 */
	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		setIndex(item);
	}

	/**
	 * Highlights the title of page index.
	 */
	public void setIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? SELECTED_TEXT_COLOR : TEXT_COLOR);
			tab.setBackgroundColor(i == index ? SELECTED_BACKGROUND : 0);
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentItem(indexOfChild(v));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setIndex(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
