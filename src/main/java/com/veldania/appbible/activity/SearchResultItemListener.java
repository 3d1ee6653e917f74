/*
 * Item-click listener registered for a SearchActivity; on a click it reads the hintList entry at
 * the clicked position.
 */
package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchResultItemListener implements AdapterView.OnItemClickListener {
	
	SearchActivity activity;
	
	SearchResultItemListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.hintList.get(position);
	}

}
