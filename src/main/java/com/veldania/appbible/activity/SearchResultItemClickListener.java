/*
 * Item-click listener that takes the word at the clicked position in SearchResultActivity's
 * hintList, casts it to String and starts a new search with it.
 */
package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	
	SearchResultActivity activity;
	
	SearchResultItemClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String word = (String) activity.hintList.get(position);
		activity.startSearch(word);
	}

}
