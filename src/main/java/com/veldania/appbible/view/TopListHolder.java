package com.veldania.appbible.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldania.appbible.custom.MyButton;

/**
 * Row views of the app lists and grids. Each adapter fills only the fields its row layout has;
 * the others stay null.
 */
public class TopListHolder {
    public ImageView icon, logo, advIcon, officialIcon, safeIcon, popularizeIcon, recommendIcon;
    public TextView name, appName, counts, countsText, size, sizeText, version, versionText,
            ratingText, summary;
    public RatingBar ratingBar;
    public MyButton downloadButton;
    public Button sortButton;
}
