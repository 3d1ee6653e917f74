/*
 * Binds a list of AppInfo records to grid cells that show an icon, a name, a star rating, a
 * download count, badge icons and a download button. The constructor trims the caller's list to an
 * even length and builds one image display configuration that every cell shares. getView inflates
 * a new cell or reuses an old one, caches its child views in a TopListHolder, and then fills them
 * from the AppInfo at that position. The DownloadManager passed in supplies each button's download
 * state and also goes to the cell's DownloadButtonListener, along with this adapter.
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

public final class AppGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Raw list of AppInfo objects, shared with the caller and cast on every getView; the
	 * constructor may remove its last element.
	 */
	private List items;
	private DownloadManager downloadManager;
	private int baseValue = 0;
	private DisplayImageOptions displayOptions;

	public AppGridAdapter(Context context, List items, ImageLoader imageLoader,
			DownloadManager downloadManager) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.downloadManager = downloadManager;
		inflater = LayoutInflater.from(context);
		// keep an even number of items
		if (this.items != null) {
			// An odd-sized list loses its last element in place, so the caller's list changes too:
			// 7 apps become 6, leaving whole pairs. A null list skips this step.
			if (this.items.size() % 2 != 0) {
				this.items.remove(this.items.size() - 1);
			}
		}
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565
		// decodes without alpha at two bytes per pixel.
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
			convertView = inflater.inflate(R.layout.app_grid_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rbRating);
			holder.counts = (TextView) convertView.findViewById(R.id.tvCounts);

			holder.downloadButton = (MyButton) convertView
					.findViewById(R.id.btnDownload);
			// The listener is attached once per inflated cell and stays when the cell is recycled,
			// so anything row-specific on the button must be refreshed on each bind, as the tag is
			// below.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(downloadManager,context,this));

			holder.advIcon = (ImageView) convertView.findViewById(R.id.ivAdv);
			holder.officialIcon = (ImageView) convertView
					.findViewById(R.id.ivOfficial);
			holder.safeIcon = (ImageView) convertView.findViewById(R.id.ivSafe);

			holder.popularizeIcon = (ImageView) convertView
					.findViewById(R.id.ivPopularize);

			holder.popularizeIcon.setTag(Integer.valueOf(position));

			convertView.setTag(holder);
		} else {
			holder = (TopListHolder) convertView.getTag();
			// A recycled cell still holds the previous row's views, so the popularize image is
			// cleared before rebinding.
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

		int adverFlag = app.getAdver();
		int securityLevel = app.getSecuritylevel();

		int officialFlag = app.getOfficial();

		ViewStateUtils.setVisibilityByState(holder.officialIcon, officialFlag);
		ViewStateUtils.setVisibilityByState(holder.advIcon, adverFlag);
		ViewStateUtils.setLevelIcon(holder.safeIcon, securityLevel);

		DownloadItem item = new DownloadItem(appId, downUrl, name, packgeName,
				0, 0, "", 0, 0, totalSize, versionName, versionCode, logoUrl,
				0L);
		// The tag is reset on every bind, so a recycled button holds the item for the app now
		// shown.
		holder.downloadButton.setTag(item);
		// The app-based state is set first and the DownloadManager's state for appId after it, so
		// the second call is the last to touch the button.
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, app);
		ViewStateUtils.setDownloadButtonState(holder.downloadButton, appId,
				downloadManager);

		if (TextUtils.isEmpty(name)) {
			holder.name.setText(R.string.no_name);
		} else {
			holder.name.setText(name);
		}
		// A stargrade of -1 shows one star; any other value is halved with integer division, so 7
		// gives 3 stars and 10 gives 5.
		if (score != -1) {
			holder.ratingBar.setRating(score / 2);
		} else {
			holder.ratingBar.setRating(1);
		}

		holder.counts.setText(CommonUtil.formatCount(count));
		imageLoader.displayImage(logoUrl, holder.icon, displayOptions);
		return convertView;
	}
}
