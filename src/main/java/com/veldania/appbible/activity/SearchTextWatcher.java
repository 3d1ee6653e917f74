/*
 * Text watcher for SearchActivity that acts after each edit. It skips changes made by dropdown
 * completion, and it also skips the whole update while hintList is null.
 */
package com.veldania.appbible.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	
	SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (!activity.searchInput.isPerformingCompletion()) {
			if (activity.hintList != null) {
				String input = activity.searchInput.getText().toString().trim();
				// Emptiness is judged on the trimmed text, so "  " shows the voice button and
				// hides the clear and search buttons.
				if (TextUtils.isEmpty(input)) {
					activity.clearButton.setVisibility(View.GONE);
					activity.voiceButton.setVisibility(View.VISIBLE);
					activity.searchButton.setVisibility(View.GONE);
				} else {
					activity.clearButton.setVisibility(View.VISIBLE);
					activity.voiceButton.setVisibility(View.GONE);
					activity.searchButton.setVisibility(View.VISIBLE);
				}
				// The request is made for empty input too, unlike SearchResultTextWatcher, and
				// always with 0 for both trailing arguments.
				activity.requestData(input, 0, 0);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
