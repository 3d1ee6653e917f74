package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The paged app lists. On its own the list scrolls itself, and its scroll listener hears the
 * scroll stop at the last row, which loads the next page. Inside a scroll view it shows all its
 * rows instead, and a ScrollBottomScrollView around it reports the stop at the bottom.
 */
public class MyListView extends ListView {
	private OnScrollListener scrollListener;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
		super.setOnScrollListener(l);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, ScrollBottomScrollView.heightSpec(this, heightMeasureSpec));
	}

	void onScrolledToBottom() {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
