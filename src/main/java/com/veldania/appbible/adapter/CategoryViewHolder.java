/*
 * Holds the icon, name and summary views of one category_item row.
 */
package com.veldania.appbible.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分类列表Adapter
 *
 */
final class CategoryViewHolder {
	ImageView icon;
	TextView name;
	TextView summary;

	CategoryViewHolder() {
	}

}
