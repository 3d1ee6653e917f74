package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 热词（固定词）查找事件处理及跳转类
 */
final class HotWordItemClickListener implements AdapterView.OnItemClickListener {
	final HotWordsSearchActivity activity;

	HotWordItemClickListener(HotWordsSearchActivity hotwordssearchactivity) {
		super();
		activity = hotwordssearchactivity;
	}

	@Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// The word as the dropdown shows it: its filtered list, not hintWords, holds position i.
		String s = (String) adapterview.getItemAtPosition(i);
		activity.startSearch(s);
    }
}
