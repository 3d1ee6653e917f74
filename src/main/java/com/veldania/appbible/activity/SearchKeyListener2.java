/*
 * Key listener for SearchActivity's input that consumes every Enter key-down by returning true;
 * Enter key-up and all other keys return false, so default handling continues.
 */
package com.veldania.appbible.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener2 implements View.OnKeyListener {
	
	SearchActivity activity;
	
	SearchKeyListener2(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (activity.searchInput.isFocused()) {
				if (!TextUtils.isEmpty(activity.searchInput.getText().toString())) {
					String query = activity.searchInput.getText().toString().trim();
				}
			}
			handled = true;
		}
		return handled;
	}

}
