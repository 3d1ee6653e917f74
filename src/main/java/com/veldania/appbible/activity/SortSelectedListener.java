/*
 * Spinner listener that clears the static firstLoad flag and then stores the chosen position as
 * the sort preference and in sortMode.
 */
package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

final class SortSelectedListener implements AdapterView.OnItemSelectedListener {

    SearchResultActivity activity;

    SortSelectedListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SearchResultActivity.firstLoad = false;
        activity.preferencesEditor.putInt("sort", position).commit();
        activity.sortMode = position;
        // rankType is derived from sortMode, so sortMode has to be set first; later requests then
        // use the new ranking.
        activity.rankType = SearchResultActivity.toRankType(activity.sortMode);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

}
