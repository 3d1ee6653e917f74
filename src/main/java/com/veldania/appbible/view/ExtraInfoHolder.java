/*
 * Adds layout and text view fields to TopListHolder; this class assigns none of them.
 */
package com.veldania.appbible.view;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ExtraInfoHolder extends TopListHolder {
    public LinearLayout container, extraContainer;
    public TextView title, subtitle, date, size, version;
}
