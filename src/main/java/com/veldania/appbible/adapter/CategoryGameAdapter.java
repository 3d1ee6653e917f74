/*
 * Shows each Category only as a background image in a category_game_item row, loading its picture
 * through the shared ImageLoader with pre_loading as the placeholder. Rows are recycled through a
 * CategoryGameViewHolder kept as the view tag; ids, names and summaries are not read here.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.Category;

import java.util.List;

/**
 * 游戏分类列表Adapter
 *
 */
public final class CategoryGameAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list; each element is cast to Category in getView.
	 */
	@SuppressWarnings("rawtypes")
	private List items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@SuppressWarnings("rawtypes")
	public CategoryGameAdapter(Context context, List items, ImageLoader imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pre_loading)
				.showImageForEmptyUri(R.drawable.pre_loading).showImageOnFail(R.drawable.pre_loading).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryGameViewHolder holder = null;
		// There is no id -1 branch here, so every view this adapter returns carries a holder tag
		// and can be reused.
		if (convertView == null) {
			holder = new CategoryGameViewHolder();
			convertView = inflater.inflate(R.layout.category_game_item, parent,
					false);
			holder.background = (ImageView) convertView
					.findViewById(R.id.ivBackground);
			convertView.setTag(holder);
		} else {
			holder = (CategoryGameViewHolder) convertView.getTag();
		}
		Category category = (Category) items.get(position);
		String icon = category.getPic();
		if (holder != null) {
			// Each bind reissues the load for this position, so a recycled row shows this entry's
			// picture rather than the previous one.
			imageLoader.displayImage(icon, holder.background, displayOptions);
		}
		return convertView;
	}

}
