/*
 * Binds a list of AppInfo records to compact grid cells that show only an icon, a name, an
 * official badge, a security icon slot and a download button. The constructor trims the caller's
 * list to an even length and builds a shared image configuration. getView then inflates or reuses
 * a cell through a TopListHolder and fills it from the AppInfo at the given position. The
 * DownloadManager passed in decides each button's download state and goes to every cell's
 * DownloadButtonListener along with this adapter.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.MyButton;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.download2.DownloadButtonListener;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.TopListHolder;

import java.util.List;

public final class AppNeceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Raw list of AppInfo objects, shared with the caller, who sees any trimming done by the
	 * constructor.
	 */
	private List items;
	private DownloadManager downloadManager;
	private int baseValue = 0;
	private DisplayImageOptions displayOptions;

	public AppNeceAdapter(Context context, List items, ImageLoader imageLoader,
			DownloadManager downloadManager) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.downloadManager = downloadManager;
		inflater = LayoutInflater.from(context);
		// keep an even number of items
		if (this.items != null) {
			// An odd count drops its last element in place, so 5 apps become 4; a null list is
			// left alone.
			if (this.items.size() % 2 != 0) {
				this.items.remove(this.items.size() - 1);
			}
		}
		// Loading, empty-URI and failed images all show the same placeholder, and bitmaps are
		// cached in memory and on disk as RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading)
				.showImageOnFail(R.drawable.icon_loading)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		TopListHolder holder;
		if (convertView == null) {
			holder = new TopListHolder();
			convertView = inflater.inflate(R.layout.app_grid_nece_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);

			holder.downloadButton = (MyButton) convertView
					.findViewById(R.id.btnDownload);
			// Attached only on first inflation; a recycled cell keeps this listener, so the
			// per-row data on the button is rewritten on each bind below.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(downloadManager,context,this));

			holder.officialIcon = (ImageView) convertView
					.findViewById(R.id.ivOfficial);

			// The safe icon is looked up, but only the official badge is updated from the app in
			// this adapter.
			holder.safeIcon = (ImageView) convertView.findViewById(R.id.ivSafe);

			holder.popularizeIcon = (ImageView) convertView
					.findViewById(R.id.ivPopularize);

			holder.popularizeIcon.setTag(Integer.valueOf(position));

			convertView.setTag(holder);
		} else {
			holder = (TopListHolder) convertView.getTag();
			// Clears the popularize image a recycled cell carried over from its previous row.
			holder.popularizeIcon.setImageDrawable(null);
		}
		AppInfo app = (AppInfo) items.get(position);
		int appId = app.getId();
		int score = app.getStargrade();
		int count = app.getDownloads();
		int versionCode = app.getVersionValue();
		String downUrl = app.getLinkPath();
		String logoUrl = app.getLogo();
		String name = app.getName();
		String packgeName = app.getInsPack();
		String totalSize = app.getPackageSize();
		String versionName = app.getVersion();

		int officialFlag = app.getOfficial();

		ViewStateUtils.setVisibilityByState(holder.officialIcon, officialFlag);

		// Only the id, URL, name, package, size, version and logo come from the app; the remaining
		// numeric fields are zero and the string field is empty.
		DownloadItem item = new DownloadItem(appId, downUrl, name, packgeName,
				0, 0, "", 0, 0, totalSize, versionName, versionCode, logoUrl,
				0L);
		// The tag is rewritten on every bind so the recycled button refers to the app currently
		// shown.
		holder.downloadButton.setTag(item);
		// The app-based state is set first, then the DownloadManager's state for appId, which
		// makes the manager's call the last word on the button.
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, app);
		ViewStateUtils.setDownloadButtonState(holder.downloadButton, appId,
				downloadManager);

		if (TextUtils.isEmpty(name)) {
			holder.name.setText(R.string.no_name);
		} else {
			holder.name.setText(name);
		}

		imageLoader.displayImage(logoUrl, holder.icon, displayOptions);
		return convertView;
	}
}
