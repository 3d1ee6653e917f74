/*
 * Binds a list of AppInfo update entries to need_update_item rows and pairs each entry with its
 * installed record from AppState.installedApps. For each row it builds a DownloadItem from the
 * remote info and stores it as the download button's tag. The button's label comes from
 * AppState.pendingDownloads, and its state comes from ViewStateUtils with the shared
 * DownloadManager. Rows are recycled through an AppUpdateViewHolder kept as the view tag, so every
 * bind resets all per-item text, visibility, tags and images.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.veldania.appbible.AppState;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.MyButton;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.download2.DownloadButtonListener;
import com.veldania.appbible.utils.ViewStateUtils;
import com.veldania.appbible.view.AppUpdateViewHolder;

import java.util.List;

/**
 * 可升级应用列表
 */
public final class AppUpdateAdapter extends BaseAdapter {
	/**
	 * Used for the version label string and passed to each row's DownloadButtonListener.
	 */
	private Context context;
	// 下载监听
	private DownloadManager downloadManager;
	/**
	 * Raw list read by position; getView casts every element to AppInfo, so it must contain only
	 * AppInfo objects.
	 */
	@SuppressWarnings("rawtypes")
	private List items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * The caller's list is stored by reference, so edits to it appear after notifyDataSetChanged.
	 */
	@SuppressWarnings("rawtypes")
	public AppUpdateAdapter(Context context, List items, ImageLoader imageLoader,
			DownloadManager downloadManager) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.downloadManager = downloadManager;
		this.inflater = LayoutInflater.from(context);
		// Built once per adapter and passed to every imageLoader.displayImage call for the rows.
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
		// Ids are positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppUpdateViewHolder holder = null;
		// 优化listView
		if (convertView == null) {
			holder = new AppUpdateViewHolder();
			convertView = inflater.inflate(R.layout.need_update_item, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.appName = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.currentSize = (TextView) convertView.findViewById(R.id.tvCurrSize);
			// Strike-through is added once at inflation, and a recycled row keeps the flag, so the
			// current size always shows crossed out.
			holder.currentSize.setPaintFlags(holder.currentSize.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.newSize = (TextView) convertView.findViewById(R.id.tvNewSize);
			holder.currentVersion = (TextView) convertView.findViewById(R.id.tvCurVersion);
			holder.newVersion = (TextView) convertView.findViewById(R.id.tvNewVersion);
			holder.downloadButton = (MyButton) convertView.findViewById(R.id.btnDownload);
			holder.officialIcon = (ImageView) convertView.findViewById(R.id.ivOfficial);
			holder.safeIcon = (ImageView) convertView.findViewById(R.id.ivSafe);
			holder.advIcon = (ImageView) convertView.findViewById(R.id.ivAdv);
			holder.caution = (TextView) convertView.findViewById(R.id.tvCaution);
			// The listener is attached only when the row is inflated and stays on recycled rows.
			// Per-item data reaches the button only through the tag and text set later in this
			// method.
			holder.downloadButton.setOnClickListener(new DownloadButtonListener(downloadManager, context, this));
			convertView.setTag(holder);
		} else {
			holder = (AppUpdateViewHolder) convertView.getTag();
		}
		AppInfo app = (AppInfo) items.get(position);
		int id = app.getId();
		String name = app.getName();
		String packageName = app.getInsPack();
		String newSize = app.getPackageSize();
		boolean isPiracy = app.isPiracy();

		// Both branches set visibility because a recycled row may still show the caution of its
		// previous item.
		if (AppState.piracyPackages.contains(packageName)) {
			holder.caution.setVisibility(View.VISIBLE);
		} else {
			holder.caution.setVisibility(View.GONE);
		}

		// 安全等级
		int safe = app.getSecuritylevel();
		// 官网标识(未使用)
		app.getOfficial();
		// 广告标识
		int adv = app.getAdver();
		ViewStateUtils.setVisibilityByState(holder.advIcon, adv);
		ViewStateUtils.setLevelIcon(holder.safeIcon, safe);

		// installedApps is a raw map keyed by package name; its values must be AppInstalled or
		// this cast fails.
		AppInstalled installedApp = (AppInstalled) AppState.installedApps
				.get(packageName);
		// A package no longer in installedApps (removed while listed) is bound with no current size
		// or version, so a reused row never keeps the text, tag or image of another item.
		if (installedApp == null) {
			installedApp = new AppInstalled(packageName, name, "", 0, null);
		}
		if (installedApp != null) {
			String currentSize = installedApp.getSize();
			// 远程应用版本号
			String remoteVersion = app.getVersion();
			// 现在安装的当前版本
			String currentVersion = installedApp.getVersionName();
			// 远程应用版本数字指
			int version = app.getVersionValue();
			// 应用下载地址
			String apkPath = app.getLinkPath();
			// 应用logo
			String logo = app.getLogo();
			holder.appName.setText(name);
			holder.newSize.setText(newSize);

			holder.currentSize.setText(currentSize);
			holder.newVersion.setText(remoteVersion);
			String versionText = context.getResources().getString(
					R.string.version) + currentVersion;
			holder.currentVersion.setText(versionText);

			// 应用下载记录存到DownlaodItem类
			DownloadItem download = new DownloadItem(id, apkPath
					+ (".apk".equals(apkPath.substring(apkPath.length() - 4))?"?":"&")+"ud=0", name, packageName, 0, 0, "", 0, 0,
					newSize, remoteVersion, version, logo, 0L);
			// The DownloadItem built above gets ud=0 added to its link, after "?" when apkPath
			// ends in .apk ("a.apk" becomes "a.apk?ud=0") and after "&" otherwise ("get?id=7"
			// becomes "get?id=7&ud=0"). An apkPath shorter than four characters makes substring
			// throw.
			download.setPiracy(isPiracy);
			// The tag is replaced on every bind, so a recycled button always carries the
			// DownloadItem of its current position.
			holder.downloadButton.setTag(download);

			// The label is install when pendingDownloads maps the package to a non-empty file
			// name. It is update when the package is absent or its entry is empty.
			if (AppState.pendingDownloads.containsKey(packageName)) {
				String pending = AppState.pendingDownloads
						.get(packageName);
				if (!TextUtils.isEmpty(pending)) {
					holder.downloadButton.setText(R.string.install);
				} else {
					holder.downloadButton.setText(R.string.update);
				}
			} else {
				holder.downloadButton.setText(R.string.update);
			}
			// This runs after the label is chosen, so any text or state it applies, keyed by the
			// app id, overrides the choice above.
			ViewStateUtils.setDownloadButtonState(holder.downloadButton, id, downloadManager);
			// Loads the logo with the adapter's options, so a loading, empty or failing URI shows
			// icon_loading.
			imageLoader.displayImage(logo, holder.logo, displayOptions);
		}
		return convertView;
	}
}
