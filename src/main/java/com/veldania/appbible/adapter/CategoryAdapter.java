/*
 * Turns a list of Category entries into category_item rows with an icon, a name and a summary
 * line, recycling rows through a CategoryViewHolder stored as the view tag. An entry with id -1 is
 * shown as an empty ImageView instead. Icons load through the shared ImageLoader with icon_loading
 * as the placeholder.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.Category;

import java.util.List;

/**
 * 分类列表Adapter
 *
 */
public final class CategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list whose elements getView casts to Category.
	 */
	@SuppressWarnings("rawtypes")
	private List items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@SuppressWarnings("rawtypes")
	public CategoryAdapter(Context context, List items, ImageLoader imageLoader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading).showImageOnFail(R.drawable.icon_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		CategoryViewHolder holder = null;
		// The plain ImageView of an id -1 row has no holder, so it is not reused for another row.
		if (convertView == null || convertView.getTag() == null) {
			holder = new CategoryViewHolder();
			// Inflated against the parent without attaching to it, so the row gets layout params
			// suited to the list.
			convertView = inflater.inflate(R.layout.category_item, parent,
					false);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.summary = (TextView) convertView
					.findViewById(R.id.tvSummary);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		Category category = (Category) items.get(position);
		int id = category.getId();
		// An id of -1 discards the inflated row for a new untagged ImageView with no background.
		// Passed back as convertView, that view is replaced by a new row above.
		if (id == -1) {
			convertView = new ImageView(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT));
			((ImageView) convertView).setBackgroundResource(0);
		} else {
			String icon = category.getPic();
			if (holder != null) {
				holder.name.setText(category.getName());
				// 查看简介是否为空
				String instrod = category.getSummary();
				if (!TextUtils.isEmpty(instrod)) {
					// The bar is escaped because split takes a regex, where a bare | matches the
					// empty string and would split between every character.
					String[] summarys = instrod.split("\\|");
					StringBuffer sb = new StringBuffer();
					// Every part gets three trailing spaces, e.g. "a|b" becomes "a   b   ",
					// keeping the final spaces.
					for (String summary : summarys) {
						sb.append(summary + "   ");
					}
					holder.summary.setText(sb.toString());
				} else {
					// 无简介时显示测试数据
					holder.summary.setText("测试1   " + "测试2   " + "测试3   "
							+ "测试4");
				}
				// Reached only for rows other than id -1; the placeholder covers loading, an empty
				// URI and failure alike.
				imageLoader.displayImage(icon, holder.icon, displayOptions);
			}
		}
		return convertView;
	}
}
