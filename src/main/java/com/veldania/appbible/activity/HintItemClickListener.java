package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 热词（固定词）查找事件处理及跳转类
 */
final class HintItemClickListener implements AdapterView.OnItemClickListener {
	final HotWordsSearchActivity activity;

	HintItemClickListener(HotWordsSearchActivity hotwordssearchactivity) {
		super();
		activity = hotwordssearchactivity;
	}

	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The word as the dropdown shows it: its filtered list, not hintWords, is indexed by position.
		String word = (String) parent.getItemAtPosition(position);
		activity.startSearch(word);
    }
}
