/*
 * Key listener for SearchResultActivity's input. On an Enter key-down it searches with the trimmed
 * text when the input has focus and is not empty, and consumes the event in every case.
 */
package com.veldania.appbible.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class SearchResultKeyListener implements View.OnKeyListener {
	
	SearchResultActivity activity;
	
	SearchResultKeyListener(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (activity.searchInput.isFocused()) {
				if (!TextUtils.isEmpty(activity.searchInput.getText().toString())) {
					// The empty check runs before trimming, so input of two spaces passes the
					// check and then searches for an empty string.
					String query = activity.searchInput.getText().toString().trim();
					activity.startSearch(query);
				}
			}
			handled = true;
		}
		return handled;
	}
}
