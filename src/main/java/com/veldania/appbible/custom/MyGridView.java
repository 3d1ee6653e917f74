package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The paged app grids. The grid scrolls itself, and its scroll listener hears the scroll stop at
 * the last row, which loads the next page.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
