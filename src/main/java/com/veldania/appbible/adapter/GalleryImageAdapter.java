/*
 * Feeds a Gallery with image addresses. It builds a new ScaleImageView for each position at half
 * the screen width and loads the picture through the shared ImageLoader with pre_loading as the
 * placeholder.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.AppState;
import com.veldania.appbible.custom.ScaleImageView;

import java.util.List;

/**
 * 图片轮播Adapter
 *
 */
public final class GalleryImageAdapter extends BaseAdapter {
	private Context context;
	@SuppressWarnings("rawtypes")
	private List items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@SuppressWarnings("rawtypes")
	public GalleryImageAdapter(Context context, List items, ImageLoader imageLoader) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pre_loading)
				.showImageForEmptyUri(R.drawable.pre_loading).showImageOnFail(R.drawable.pre_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates a fresh view.
		ScaleImageView imageView = new ScaleImageView(context);
		// AppState.screenSize must be filled beforehand; a width of 1080 gives 540 px views, while
		// the initial zeros give width 0.
		int width = (AppState.screenSize[0] / 2);
		imageView.setLayoutParams(new Gallery.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Items must be Strings. The leading "[" and the trailing "]" are each stripped
		// separately, e.g. "[a.png]" and "[a.png" both become "a.png".
		String path = (String) items.get(position);
		// 去掉首尾的方括号
		if (path.startsWith("[")) {
			path = path.substring(1);
		}
		if (path.endsWith("]")) {
			path = path.substring(0, path.length() - 1);
		}
		imageLoader.displayImage(path, imageView, displayOptions);
		return imageView;
	}

}
