package com.veldania.appbible.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.appbible.custom.MyButton;

/**
 * Row views of the need-update list (need_update_item), filled by AppUpdateAdapter.
 */
public final class AppUpdateViewHolder {
    public ImageView logo, officialIcon, safeIcon, advIcon;
    public TextView appName, currentSize, newSize, currentVersion, newVersion, caution;
    public MyButton downloadButton;
}
