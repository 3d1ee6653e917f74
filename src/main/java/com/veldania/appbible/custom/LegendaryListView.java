package com.veldania.appbible.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is always as tall as all its rows, so two of them stack on the download manager
 * page and the page (not the list) scrolls.
 */
public class LegendaryListView extends ListView {

	public LegendaryListView(Context context) {
		super(context);
	}

	public LegendaryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
