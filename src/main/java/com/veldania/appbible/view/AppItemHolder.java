/*
 * Finds the child views of one app item layout by id once and exposes them as public fields for
 * binding.
 */
package com.veldania.appbible.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.custom.MyButton;

public final class AppItemHolder {
    public ImageView logo, popularizeIcon, safeIcon, officialIcon, advIcon;
    public MyButton downloadButton;
    public TextView appName, counts;
    public RatingBar rating;

    /**
     * Each lookup returns null when the layout lacks that id, leaving the field null. A view of
     * another type throws ClassCastException here.
     */
    public AppItemHolder(View wrappedView) {
        logo = (ImageView) wrappedView.findViewById(R.id.ivLogo);
        appName = (TextView) wrappedView.findViewById(R.id.tvAppName);
        rating = (RatingBar) wrappedView.findViewById(R.id.rbRating);
        counts = (TextView) wrappedView.findViewById(R.id.tvCounts);
        downloadButton = (MyButton) wrappedView.findViewById(R.id.btnDownload);
        advIcon = (ImageView) wrappedView.findViewById(R.id.ivAdv);
        officialIcon = (ImageView) wrappedView.findViewById(R.id.ivOfficial);
        safeIcon = (ImageView) wrappedView.findViewById(R.id.ivSafe);
        popularizeIcon = (ImageView) wrappedView.findViewById(R.id.ivPopularize);
    }
}
