/*
 * Binds a list of AppInfo records to featured grid cells that show a special logo, a name, a
 * textual star count, a download count, an official badge and a download button. The constructor
 * trims the caller's list to an even length and prepares image options that use their own
 * placeholder. getView inflates or reuses a cell through a TopListHolder and refills it from the
 * AppInfo at that position. The DownloadManager passed in sets the button's download state and is
 * handed to each cell's DownloadButtonListener together with this adapter.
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
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.TopListHolder;

import java.util.List;

public final class AppQualityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Raw list of AppInfo objects shared with the caller; any trimming done by the constructor is
	 * visible to the caller.
	 */
	private List items;
	private DownloadManager downloadManager;
	private int baseValue = 0;
	private DisplayImageOptions displayOptions;

	public AppQualityAdapter(Context context, List items, ImageLoader imageLoader,
			DownloadManager downloadManager) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.downloadManager = downloadManager;
		inflater = LayoutInflater.from(context);
		// keep an even number of items
		if (this.items != null) {
			// An odd-length list loses its final element in place, e.g. 9 apps become 8; a null
			// list skips this step.
			if (this.items.size() % 2 != 0) {
				this.items.remove(this.items.size() - 1);
			}
		}
		// This adapter uses the pre_loading drawable for loading, empty-URI and failure cases,
		// unlike the other adapters' icon_loading; images are cached in memory and on disk as
		// RGB_565.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.pre_loading)
				.showImageForEmptyUri(R.drawable.pre_loading)
				.showImageOnFail(R.drawable.pre_loading)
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
			convertView = inflater.inflate(R.layout.app_grid_quality_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.name = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.ratingText = (TextView) convertView
					.findViewById(R.id.tvRating);
			holder.counts = (TextView) convertView.findViewById(R.id.tvCounts);

			holder.downloadButton = (MyButton) convertView.findViewById(R.id.btnDownload);
			// Attached once per inflated cell; the row-specific data is refreshed on each bind
			// through the button tag set below.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(downloadManager,context,this));

			holder.officialIcon = (ImageView) convertView
					.findViewById(R.id.ivOfficial);

			convertView.setTag(holder);
		} else {
			// These cells have no popularize icon, so reuse clears nothing before rebinding.
			holder = (TopListHolder) convertView.getTag();
		}
		AppInfo app = (AppInfo) items.get(position);
		int appId = app.getId();
		int score = app.getStargrade();
		int count = app.getDownloads();
		int versionCode = app.getVersionValue();
		String downUrl = app.getLinkPath();
		// Uses the special logo rather than the standard one; the same URL is loaded into the icon
		// and stored in the DownloadItem.
		String logoUrl = app.getSpelogo();
		String name = app.getName();
		String packgeName = app.getInsPack();
		String totalSize = app.getPackageSize();
		String versionName = app.getVersion();

		int officialFlag = app.getOfficial();

		ViewStateUtils.setVisibilityByState(holder.officialIcon, officialFlag);

		DownloadItem item = new DownloadItem(appId, downUrl, name, packgeName,
				0, 0, "", 0, 0, totalSize, versionName, versionCode, logoUrl,
				0L);
		// The tag is reset on each bind so a recycled button holds the item for the current app.
		holder.downloadButton.setTag(item);
		// The app-based state comes first and the DownloadManager's state for appId second, so the
		// manager's call is the last to set the button.
		ViewStateUtils.setButtonStateByApp(holder.downloadButton, app);
		ViewStateUtils.setDownloadButtonState(holder.downloadButton, appId,
				downloadManager);

		if (TextUtils.isEmpty(name)) {
			holder.name.setText(R.string.no_name);
		} else {
			holder.name.setText(name);
		}
		if (score != -1) {
			// The grade is halved and truncated, so 7 gives 3.5, which becomes 3 and shows "3颗"; a
			// grade of -1 shows "1颗".
			holder.ratingText.setText((int) (score / 2.0) + "颗");
		} else {
			holder.ratingText.setText("1颗");
		}

		holder.counts.setText(CommonUtil.formatCount(count));
		imageLoader.displayImage(logoUrl, holder.icon, displayOptions);
		return convertView;
	}
}
