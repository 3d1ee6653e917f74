/*
 * Holds the background image view of one category_game_item row.
 */
package com.veldania.appbible.adapter;

import android.widget.ImageView;

/**
 * 游戏分类列表Adapter
 *
 */
final class CategoryGameViewHolder {
	ImageView background;

	CategoryGameViewHolder() {
	}

}
