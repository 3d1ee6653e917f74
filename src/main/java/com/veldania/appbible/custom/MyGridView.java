package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The paged app grids. On its own the grid scrolls itself, and its scroll listener hears the
 * scroll stop at the last row, which loads the next page. Inside a scroll view it shows all its
 * rows instead, and a ScrollBottomScrollView around it reports the stop at the bottom.
 */
public class MyGridView extends GridView {
	private OnScrollListener scrollListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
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
