package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;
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
	@SuppressWarnings("rawtypes")
	private List items;
	private f_2 imageLoader;
	private d_2 displayOptions;

	@SuppressWarnings("rawtypes")
	public CategoryGameAdapter(Context context, List items, f_2 imageLoader) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		// Uses pre_loading, not icon_loading as the other category adapters do; built once and
		// shared by every row.
		this.displayOptions = new e_2().a(R.drawable.pre_loading)
				.b(R.drawable.pre_loading).c(R.drawable.pre_loading).a().b()
				.a(Bitmap.Config.RGB_565).c();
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
		// Items must be Category objects or the cast throws. Only the picture is bound; id -1 gets
		// no special view here, unlike the other category adapters.
		Category category = (Category) items.get(position);
		String icon = category.getPic();
		if (holder != null) {
			imageLoader.a(icon, holder.background, displayOptions);
		}
		return convertView;
	}

}
