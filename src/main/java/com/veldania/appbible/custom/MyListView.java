package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The paged app lists. The list scrolls itself, and its scroll listener hears the scroll stop at
 * the last row, which loads the next page.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
