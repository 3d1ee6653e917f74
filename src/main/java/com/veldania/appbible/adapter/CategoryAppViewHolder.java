/*
 * Holds the icon, name and summary views of one category_app_item row.
 */
package com.veldania.appbible.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用分类列表Adapter
 *
 */
final class CategoryAppViewHolder {
	ImageView icon;
	TextView name;
	TextView summary;

	CategoryAppViewHolder() {
	}

}
