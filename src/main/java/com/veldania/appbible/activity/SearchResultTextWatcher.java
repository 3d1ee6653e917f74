package com.veldania.appbible.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.veldania.appbible.utils.Logger;

/**
 * Text watcher that keeps SearchResultActivity's buttons and suggestions current as the user
 * types. Only onTextChanged acts: it logs the text and completion state, then switches buttons by
 * whether the trimmed text is empty.
 */
final class SearchResultTextWatcher implements TextWatcher {
	
	SearchResultActivity activity;
	
	SearchResultTextWatcher(SearchResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {		
		Logger.e("SearchResultActivity", "TextChanged=" + s.toString());
		Logger.e("SearchResultActivity", "isPerformingCompletion=" + activity.searchInput.isPerformingCompletion());
		// Picking a suggestion also changes the text; skipping those changes keeps a completion
		// from firing another request.
		if(!activity.searchInput.isPerformingCompletion()) {
			String input = activity.searchInput.getText().toString().trim();
			// Because of the trim, whitespace-only input counts as empty and shows the voice
			// button.
			if (TextUtils.isEmpty(input)) {
				activity.clearButton.setVisibility(View.GONE);
				activity.voiceButton.setVisibility(View.VISIBLE);
				activity.searchButton.setVisibility(View.GONE);
			} else {
				activity.clearButton.setVisibility(View.VISIBLE);
				activity.voiceButton.setVisibility(View.GONE);
				activity.searchButton.setVisibility(View.VISIBLE);
				// Suggestions are requested only for non-empty text, using page 0 and the rankType
				// currently chosen for sorting.
				activity.requestData(input, 0, activity.rankType);
			}
		}
	}
}
