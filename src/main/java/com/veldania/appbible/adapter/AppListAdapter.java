/*
 * Binds a list of AppInfo records to list rows that show an icon, a name, the package size, the
 * version, a star rating, a download count, badge icons and a download button. Unlike the grid
 * adapters, it leaves the caller's list unchanged. getView inflates a row or reuses a recycled
 * one, caches its child views in a TopListHolder kept as the view's tag, and refills every field
 * from the AppInfo at that position. Download state comes from the DownloadManager, which is also
 * handed to each row's DownloadButtonListener together with this adapter.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.MyButton;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.download2.DownloadButtonListener;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.TopListHolder;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list of AppInfo objects, shared with the caller; each element is cast to AppInfo in
	 * getView.
	 */
	private List items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DownloadManager downloadManager;
	private DisplayImageOptions displayOptions;

	public AppListAdapter(Context context, List items, ImageLoader imageLoader,
			DownloadManager downloadManager) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.downloadManager = downloadManager;
		inflater = LayoutInflater.from(context);
		// One shared configuration: the same placeholder covers loading, an empty URI and failure,
		// images are cached in memory and on disk, and RGB_565 drops alpha to halve the memory per
		// pixel.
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
		// Ids equal positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopListHolder holder;
		if (convertView == null) {
			holder = new TopListHolder();
			convertView = inflater.inflate(R.layout.app_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivListLogo);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.size = (TextView) convertView.findViewById(R.id.tvSize);
			holder.counts = (TextView) convertView.findViewById(R.id.tvCounts);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rbRating);
			holder.version = (TextView) convertView
					.findViewById(R.id.tvVersion);

			holder.officialIcon = (ImageView) convertView
					.findViewById(R.id.ivOfficial);
			holder.safeIcon = (ImageView) convertView.findViewById(R.id.ivSafe);
			holder.advIcon = (ImageView) convertView.findViewById(R.id.ivAdv);

			holder.downloadButton = (MyButton) convertView
					.findViewById(R.id.btnDownload);
			// Set only when the row is first inflated; recycled rows keep this listener, and the
			// row's current app is carried by the button tag that is set on each bind.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(downloadManager,context,this));
			holder.popularizeIcon = (ImageView) convertView
					.findViewById(R.id.ivListPopularize);
			
			holder.popularizeIcon.setTag(Integer.valueOf(position));

			convertView.setTag(holder);
		} else {
			holder = (TopListHolder) convertView.getTag();
			// Clears the popularize image left over from the row this view last showed.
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
		String versionName = app.getVersion();
		String totalSize = app.getPackageSize();

		int adverFlag = app.getAdver();
		int securityLevel = app.getSecuritylevel();

		int officialFlag = app.getOfficial();

		ViewStateUtils.setVisibilityByState(holder.officialIcon, officialFlag);
		ViewStateUtils.setVisibilityByState(holder.advIcon, adverFlag);
		ViewStateUtils.setLevelIcon(holder.safeIcon, securityLevel);

		// Only the identifying and display fields come from the AppInfo; the other numeric fields
		// are zero, and this adapter passes null where the grid adapters pass an empty string.
		DownloadItem item = new DownloadItem(appId, downUrl, name, packgeName,
				0, 0, null, 0, 0, totalSize, versionName, versionCode, logoUrl,
				0L);
		holder.downloadButton.setTag(item);
		// The app-based state is applied before the DownloadManager's state for appId, so the
		// manager's call is the last to set the button.
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, app);
		ViewStateUtils.setDownloadButtonState(holder.downloadButton, appId,
				downloadManager);

		if (TextUtils.isEmpty(name)) {
			holder.name.setText(R.string.no_name);
		} else {
			holder.name.setText(name);
		}
		holder.size.setText(totalSize);
		// A stargrade of -1 becomes one star; otherwise it is halved with integer division, so 9
		// shows 4 stars.
		if (score != -1) {
			holder.ratingBar.setRating(score / 2);
		} else {
			holder.ratingBar.setRating(1);
		}

		// The version label is the localized prefix string followed directly by the version name,
		// with no separator added.
		holder.version.setText(context.getResources()
				.getString(R.string.version) + app.getVersion());

		holder.counts.setText(CommonUtil.formatCount(count));
		imageLoader.displayImage(logoUrl, holder.icon, displayOptions);
		return convertView;
	}

}
