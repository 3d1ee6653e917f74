package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * A scroll view for list pages. A MyListView or MyGridView inside it shows all its rows, and when
 * this view reaches the bottom it tells them, so their scroll listeners load the next page as
 * they would after scrolling a list to its end.
 */
public class ScrollBottomScrollView extends ScrollView {
	private boolean atBottom;

	public ScrollBottomScrollView(Context context) {
		super(context);
	}

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The height spec for a list: unbounded inside any scroll view, so it measures all its rows.
	 */
	static int heightSpec(View list, int heightMeasureSpec) {
		for (ViewParent p = list.getParent(); p != null; p = p.getParent()) {
			if (p instanceof ScrollView) {
				return MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			}
		}
		return heightMeasureSpec;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean bottom = !canScrollVertically(1);
		if (bottom && !atBottom) {
			notifyLists(this);
		}
		atBottom = bottom;
	}

	private static void notifyLists(View view) {
		if (view instanceof MyListView) {
			((MyListView) view).onScrolledToBottom();
		} else if (view instanceof MyGridView) {
			((MyGridView) view).onScrolledToBottom();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				notifyLists(group.getChildAt(i));
			}
		}
	}
}
