/*
 * Stores the hot-word spinner's sort choice both in preferences, under "sort", and in the
 * activity's sortValue.
 */
package com.veldania.appbible.activity;

import android.view.View;
import android.widget.AdapterView;

final class HotWordsSortListener implements AdapterView.OnItemSelectedListener {
    final HotWordsSearchActivity activity;

    HotWordsSortListener(HotWordsSearchActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // commit writes synchronously; the stored value is the position, such as 2 for the third
        // entry.
        this.activity.preferencesEditor.putInt("sort", position).commit();
        this.activity.sortValue = position;
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
