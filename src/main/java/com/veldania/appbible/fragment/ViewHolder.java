/*
 * Caches a row's views in its tag so DownloadedAdapter skips findViewById lookups on recycled
 * rows.
 */
package com.veldania.appbible.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.appbible.custom.MyButton;

class ViewHolder
{
    ImageView ivLogo;
    TextView  tvName;
    TextView  tvVersion;
    TextView  tvSize;
    MyButton  btnInstall, btnDelete;

}
