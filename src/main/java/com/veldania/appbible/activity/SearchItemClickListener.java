/*
 * Handles a tap on an entry in SearchActivity's suggestion dropdown. The tapped string is read
 * from the input's own adapter at that position, written into the input, the soft keyboard hidden
 * and the dropdown closed.
 */
package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	
	SearchActivity activity;
	
	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The unchecked cast only fails once an item is read, and only if the adapter holds
		// non-String items.
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) activity.searchInput.getAdapter();
		String text = adapter.getItem(position);
		activity.searchInput.setText(text);
		activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		activity.searchInput.dismissDropDown();
	}

}
