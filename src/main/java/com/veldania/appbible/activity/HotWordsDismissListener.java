/*
 * Dialog button handler for the hot-word search screen that just dismisses the clicked dialog.
 */
package com.veldania.appbible.activity;

import android.content.DialogInterface;

final class HotWordsDismissListener implements DialogInterface.OnClickListener {
    final HotWordsSearchActivity activity;

    HotWordsDismissListener(HotWordsSearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
