/*
 * Shows two lists for managing app downloads: unfinished downloads taken from mgr, and APK files
 * found by a background scan of local storage. Broadcast callbacks from the base class drive
 * updates: download status broadcasts redraw or remove rows in the downloading list, and a 303
 * also triggers a rescan of downloaded files, while install broadcasts prune the downloaded list.
 * Downloading rows are tagged with their appId so a broadcast can update the visible row in place,
 * and their buttons pause, resume or cancel through mgr. Downloaded rows can be installed or
 * deleted; deletion also clears the file, the database record and any matching unfinished
 * download. onCreate fills mContext and res, which onResume and the button listeners rely on.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.LegendaryListView;
import com.veldania.appbible.custom.MyButton;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMgrFragment extends BaseFragment {
	private static final String TAG = "DownloadMgrFragment";
	Activity mContext;
	LayoutInflater inflater;
	AlertDialog dialog;
	DisplayImageOptions options;
	private LegendaryListView lvDownloading;
	LegendaryListView lvDownloaded;
	private TextView tvDownloading;
	private TextView tvDownloaded;
	DownloadingAdapter downloadingAdapter;
	DownloadedAdapter downloadedAdapter;
	/**
	 * Same list object the downloading adapter holds, so rows removed through the adapter vanish
	 * here too; onDownloadCallback searches it for finished items that mgr no longer has.
	 */
	private List itemList;
	/**
	 * One decimal place for megabyte sizes, e.g. 1572864 bytes divided by 1024 twice formats as
	 * 1.5.
	 */
	DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * scanDownloadedApkFiles only starts its task while this is true.
	 */
	private boolean isVisible = true;
	Resources res;
	private Drawable drawableEmpty;

	public DownloadMgrFragment() {
	}

	/**
	 * Sets context and inflater up front, so onCreate keeps them instead of taking them from
	 * getActivity.
	 */
	public DownloadMgrFragment(Activity context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	protected void processData(int requestCode) {

	}

	@Override
	protected void constructRequest(int requestType, String data) {
	}

	/**
	 * Only looks up the two lists and their headers; adapters are attached later by onResume and
	 * the scan task.
	 */
	@Override
	protected View initViews(LayoutInflater inflater) {
		LinearLayout mainView = (LinearLayout) inflater.inflate(
				R.layout.download_mgr_listview, null);
		lvDownloading = (LegendaryListView) mainView
				.findViewById(R.id.lvDownloading);
		tvDownloading = (TextView) mainView.findViewById(R.id.tvDownloading);
		lvDownloaded = (LegendaryListView) mainView
				.findViewById(R.id.lvDownloaded);
		tvDownloaded = (TextView) mainView.findViewById(R.id.tvDownloaded);
		return mainView;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onDownloadCallback(final Context context,
			final Intent intent) {
		// Missing extras give appId -1 and status 322, so a broadcast with no status takes the
		// same in-place refresh path as 322.
		Integer appId = intent.getIntExtra("appId", -1);
		int status = intent.getIntExtra("status", 322);
		DownloadItem item = mgr.getItem(appId);
		// DownloadHandler drops a finished download from mgr before its 303 arrives here, so its
		// row's item is found in the shown list.
		for (int k = 0; item == null && status == 303 && itemList != null && k < itemList.size(); k++)
			if (((DownloadItem) itemList.get(k)).getAppId() == appId)
				item = (DownloadItem) itemList.get(k);

		// Broadcasts for an appId found neither in mgr nor, for 303, in the shown list are
		// ignored.
		if (null != item) {

			// a finished download shows up in the downloaded list
			if (intent.getAction().equals("com.veldania.appbible.download.ACTION_DOWNLOAD")
					&& status == 303) {
				scanDownloadedApkFiles();
			}

			// 301, 302, 322 and 326 only redraw the row in place; 303 and 305 remove the row; any
			// other status leaves the view alone.
			switch (status) {
			case 301:
			case 302:
			case 322:
			case 326:
				updateView(appId, status);
				break;

			// 广播 完成
			case 303:
				// dialog is the last cancel confirmation opened from a downloading row; it is
				// closed because that row's item is about to be removed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				Logger.e(TAG, "收到广播，下载完成，name=" + item.getName());

				// Removing through the adapter also shrinks itemList, since both refer to one
				// list.
				downloadingAdapter.removeItem(item);
				if (downloadingAdapter.getCount() == 0) {
					lvDownloading.setVisibility(View.VISIBLE);
				}
				break;

			// 广播 取消
			case 305:
				Logger.e(TAG, "收到广播，下载取消，name=" + item.getName());

				downloadingAdapter.removeItem(item);

				break;
			}
		}
	}

	/**
	 * Acts on the first downloaded row with this package name. A missing APK file just drops the
	 * row; an existing one loses both file and row only when no download record exists for the
	 * package, the installed version code is at least the APK's, and AppState.delAfterInstalled is
	 * set. Example: installed 12 against APK 10 deletes, installed 9 keeps. The loop breaks right
	 * after any removal, so the iterator is never advanced past it.
	 */
	private void apkFilter(String packName) {
		Logger.e(TAG, "apkFilter");
		if (TextUtils.isEmpty(packName) || downloadedAdapter == null) {
			return;
		}

		List items = downloadedAdapter.getAllItems();

		if (items.size() > 0) {
			// A NullPointerException, for instance from getInstalledApp returning null, is printed
			// and ends the filter without notifying the adapter.
			try {
				for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					AppInstalled apk = (AppInstalled) iterator.next();

					if (packName.equals(apk.getPackageName())) {

						File file = new File(apk.getApkPath());
						if (file.exists()) {
							// drop the package once an equal or newer version is installed
							if (AppDatabase
									.getInstance(GlobalApp.getInstance())
									.getDownloadInfoByPackName(packName) == null
									&& ApkUtils.getInstalledApp(packName,
											mContext).getVersionCode() >= apk
											.getVersionCode()
									&& AppState.delAfterInstalled) {
								file.delete();
								items.remove(apk);
							}
						} else {
							items.remove(apk);
						}
						downloadedAdapter.notifyDataSetChanged();
						break;
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onInstalledCallback(Context context, Intent intent) {
		// An empty or missing package name makes apkFilter return at once.
		String packName = intent.getStringExtra("packName");
		Logger.e(TAG, "packName=" + packName);

		apkFilter(packName);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading, empty-URI and failure states all use the loading icon; RGB_565 stores two bytes
		// per pixel instead of the four of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading).showImageOnFail(R.drawable.icon_loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// A fragment that the system recreates comes through the no-argument constructor.
		if (mContext == null) {
			mContext = getActivity();
			inflater = LayoutInflater.from(mContext);
		}
		// res is used by the status button listener to compare the button's text with string
		// resources.
		res = mContext.getResources();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e(TAG, "onResume.....");
		// Reloaded on every resume, with a new adapter, so the downloading list reflects mgr's
		// current unfinished items.
		itemList = mgr.getUnfinished();
		itemList.size();
		downloadingAdapter = new DownloadingAdapter(mContext, itemList);
		downloadingAdapter.notifyDataSetChanged();
		lvDownloading.setAdapter(downloadingAdapter);

		// A clickedApp means an install was started from the downloaded list. That row is removed
		// if the package now reports as installed, and clickedApp is cleared; with none a full
		// rescan runs instead.
		if (this.downloadedAdapter != null && clickedApp != null) {
			AppInstalled item = clickedApp;
			clickedApp = null;
			AppInstalled appInstalled = ApkUtils.getInstalledApp(
					item.getPackageName(), mContext);
			if (appInstalled != null) {
				this.downloadedAdapter.removeItem(item);
			}
		} else {
			scanDownloadedApkFiles();
		}
	}

	/**
	 * 扫描本地已下载的apk并加入到已下载列表
	 */
	private void scanDownloadedApkFiles() {

		// The directory walk runs off the main thread; onPostExecute runs on the main thread and
		// replaces the downloaded rows.
		if (isVisible) {
			new AsyncTask<Void, Void, List>() {
				@Override
				protected List doInBackground(Void... params) {
					// 遍历本地所有的安装包获得List
					return ApkUtils.getLocalApkList(mContext);
				}

				@Override
				protected void onPostExecute(List result) {
					// The progress popup is stopped whether or not any APKs were found.
					MyPopWindow.stopPro(0L);

					if (result != null && result.size() > 0) {
						Logger.log(TAG, "downloadApkList.size=" + result.size());

						// The adapter is created on the first non-empty scan; later scans clear
						// and refill it, so files gone from disk drop out of the list.
						if (null == downloadedAdapter) {
							downloadedAdapter = new DownloadedAdapter();
							downloadedAdapter.addItems(result);
							lvDownloaded.setAdapter(downloadedAdapter);
						} else {
							downloadedAdapter.clear();
							downloadedAdapter.addItems(result);
							lvDownloaded.setAdapter(downloadedAdapter);
						}

					} else {
						// On an empty result the existing adapter and its old rows are left as
						// they were.
						lvDownloaded.setVisibility(View.VISIBLE);
					}
				}
			}.execute();
		}
	}

	/**
	 * Rows get no stored holder: each getView builds a fresh DownloadingViewHolder, and each row
	 * view is tagged with its appId so updateView can find it with findViewWithTag.
	 */
	class DownloadingAdapter extends BaseAdapter {

		private List itemList;

		public void removeItem(DownloadItem item) {
			itemList.remove(item);
			notifyDataSetChanged();
		}

		public DownloadingAdapter(Context context, List itemList) {
			this.itemList = itemList;
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.downloading_mgr_item, null);
			}
			DownloadItem item = (DownloadItem) itemList.get(position);
			Integer appId = item.getAppId();
			convertView.setTag(appId);

			DownloadingViewHolder vh = new DownloadingViewHolder(convertView);
			vh.setData(appId);
			// Each bind creates two listeners, and each looks up its DownloadItem from mgr when
			// created, so a listener acts on the item mgr held at bind time.
			vh.btnStatus.setOnClickListener(new DownloadBtnListener(appId));
			vh.btnCancel.setOnClickListener(new DownloadBtnListener(appId));// 点击取消按钮

			return convertView;
		}
	}

	/**
	 * Holds AppInstalled rows from the scan; getAllItems returns the live list, so removals made
	 * by apkFilter change the adapter directly.
	 */
	class DownloadedAdapter extends BaseAdapter {
		private List list = new ArrayList();

		public void addItems(List result) {
			list.addAll(result);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify the list; callers refill it right after with addItems, which does.
		 */
		public void clear() {
			list.clear();
		}

		public List getAllItems() {
			return list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {

			DownloadedViewHolder holder = null;

			if (null == contentView) {
				holder = new DownloadedViewHolder();
				contentView = inflater.inflate(R.layout.downloaded_apk_item,
						null);

				holder.ivLogo = (ImageView) contentView
						.findViewById(R.id.ivAppIcon);

				holder.tvName = (TextView) contentView
						.findViewById(R.id.tvAppName);
				holder.tvVersion = (TextView) contentView
						.findViewById(R.id.tvAppVer);
				holder.tvSize = (TextView) contentView
						.findViewById(R.id.tvAppSize);

				holder.btnInstall = (MyButton) contentView
						.findViewById(R.id.btnInstall);

				holder.btnDelete = (MyButton) contentView
						.findViewById(R.id.btnDelete);

				// One listener is shared by every row; it finds the row through the position
				// stored in the button's tag.
				holder.btnInstall.setOnClickListener(btnListener);
				holder.btnDelete.setOnClickListener(btnListener);

				contentView.setTag(holder);
			} else {
				holder = (DownloadedViewHolder) contentView.getTag();
			}

			AppInstalled app = (AppInstalled) list.get(position);

			holder.ivLogo.setImageDrawable(app.getAppicon());
			holder.tvName.setText(app.getAppName());
			holder.tvVersion.setText("版本: " + app.getVersionName());
			holder.tvSize.setText("大小: " + app.getSize());

			// Tags are reset on every bind because a reused view may now show a different
			// position.
			holder.btnInstall.setTag(position);
			holder.btnDelete.setTag(position);

			return contentView;
		}

		public void removeItem(AppInstalled item) {
			list.remove(item);
			notifyDataSetChanged();
		}

		class DownloadedViewHolder {
			ImageView ivLogo;
			TextView tvName;
			TextView tvVersion;
			TextView tvSize;

			MyButton btnInstall;
			MyButton btnDelete;
		}
	}

	class DownloadBtnListener implements android.view.View.OnClickListener {

		DownloadItem item;

		public DownloadBtnListener(Integer appId) {
			// item stays null when mgr has no entry for the appId, and then clicks on the row's
			// buttons do nothing.
			this.item = mgr.getItem(appId);
		}

		@Override
		public void onClick(View v) {
			if (null != item) {

				final Integer appId = item.getAppId();
				Button btn = (Button) v;
				switch (v.getId()) {
				case R.id.btnStatus:// 状态按钮被点击,点击可能是变为"暂停",可能是变为"继续"
					// The action follows the visible button text: continue text resumes, pause or
					// waiting text pauses.
					String statusText = btn.getText().toString().trim();
					Logger.e(TAG, "statusText=" + statusText);
					if (res.getString(R.string.continue_).equals(statusText)) {
						item.setOperatorType(313);

						// With no running downloads in mgr the item is marked 301 and shows pause
						// text; otherwise it is marked 306 and shows waiting.
						if (mgr.runningCount() <= 0) {
							btn.setText(R.string.pause);
							item.setDownloadStatus(301);
						} else {
							btn.setText(R.string.waiting);
							item.setDownloadStatus(306);
						}

						mgr.resume(appId);

					} else if (res.getString(R.string.pause).equals(statusText)
							|| res.getString(R.string.waiting).equals(
									statusText)) {
						item.setOperatorType(312);
						// Pausing marks 302 and shows continue text, the same text processStatus
						// gives a 302 row.
						item.setDownloadStatus(302);
						btn.setText(R.string.continue_);
						mgr.pause(appId);
					}
					break;

				case R.id.btnCancel:
					Logger.e(TAG, "取消按钮被点击");
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					mContext
					);

					dialogBuilder
							.setTitle("提示")
							.setMessage("确认删除'" + item.getName() + "'吗?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Row removal and mgr.cancel are posted to the
											// handler, so they run after the dialog's click
											// handling returns.
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (null != item) {
														downloadingAdapter
																.removeItem(item);

														mgr.cancel(Integer
																.valueOf(item
																		.getAppId()));
													}
												}
											});
										}
									});
					// Kept in the field so a 303 broadcast for the item can close it.
					dialog = dialogBuilder.show();

					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Looks up the row's views on every construction; instances are built per bind and per update,
	 * never stored in the view.
	 */
	class DownloadingViewHolder {
		public ImageView ivLogo;
		public TextView tvName;
		public TextView tvSize;
		public MyButton btnStatus;
		public MyButton btnCancel;
		public ProgressBar pb;

		public DownloadingViewHolder(View convertView) {
			this.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			this.tvName = (TextView) convertView.findViewById(R.id.tvName);
			this.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
			this.btnStatus = (MyButton) convertView
					.findViewById(R.id.btnStatus);
			this.btnCancel = (MyButton) convertView
					.findViewById(R.id.btnCancel);
			// 取得进度条对象
			this.pb = (ProgressBar) convertView.findViewById(R.id.pbProgress);

		}

		private void processProgress(DownloadItem item) {
			String progressSize = null;
			int progress = item.getProgress();
			if (progress < 10000) {
				downloadingAdapter.notifyDataSetChanged();
			}

			int total = item.getTotal();

			progressSize = df.format(progress / 1024.0F / 1024.0F) + "M";
			String totalSize = df.format(total / 1024.0F / 1024.0F) + "M";
			// Max is set before progress, which the bar clamps to its max. Example: progress 5242880
			// and total 10485760 bytes show as "5.0M/10.0M".
			this.pb.setMax(total);
			this.pb.setProgress(progress);

			this.tvSize.setText(progressSize + "/" + totalSize);
		}

		/**
		 * 302, 322 and 326 all show continue text, so tapping the button resumes; statuses not
		 * listed leave the text unchanged.
		 */
		private void processStatus(int downloadStatus) {
			switch (downloadStatus) {
			case 301:
				this.btnStatus.setText(R.string.pause);
				break;
			case 302:
				this.btnStatus.setText(R.string.continue_);
				break;
			case 306:
				this.btnStatus.setText(R.string.waiting);
				break;
			case 322:
			case 326:
				this.btnStatus.setText(R.string.continue_);
				break;
			}
		}

		public void setData(Integer appId) {
			DownloadItem item = mgr.getItem(appId);

			if (null != item) {
				this.processProgress(item);

				this.btnStatus.setTag(appId);
				this.btnCancel.setTag(appId);

				String iconPath = item.getLogoPath();

				// An icon loads only for a non-empty path; otherwise the image view keeps whatever
				// it showed before.
				if (!TextUtils.isEmpty(iconPath)) {
					if (null != this.ivLogo) {

						loader.displayImage(iconPath, this.ivLogo, options);
					}
				}
				if (null != this.tvName) {
					this.tvName.setText(item.getName());

					// Status text is set only when the name view exists.
					this.processStatus(item.getDownloadStatus());
				}
			}
		}

		/**
		 * Rereads the item from mgr so the row shows its latest progress and status.
		 */
		public void updateProgress(Integer appId) {
			DownloadItem item = mgr.getItem(appId);

			this.processProgress(item);

			this.processStatus(item.getDownloadStatus());
		}
	}

	/**
	 * Rows scrolled off screen have no view with that tag and are skipped; they show the current
	 * state when bound again.
	 */
	private void updateView(Integer appId, int downloadStatus) {
		if (downloadStatus == 302) {
			Logger.e(TAG, "收到暂停下载通知...");
		}
		View v = lvDownloading.findViewWithTag(appId);
		if (v != null) {
			DownloadingViewHolder vh = new DownloadingViewHolder(v);

			vh.updateProgress(appId);
		}
	}

	AlertDialog.Builder dialogBuilder;
	/**
	 * handleMessage is empty; the handler is only used to post Runnables.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Set when install is tapped; onResume reads and clears it to decide between removing one row
	 * and a full rescan.
	 */
	AppInstalled clickedApp;
	View.OnClickListener btnListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Position comes from the tag set on the button in DownloadedAdapter.getView.
			int position = (Integer) v.getTag();
			final AppInstalled item = (AppInstalled) downloadedAdapter
					.getItem(position);
			if (item == null)
				return;
			final String apkPath = item.getApkPath();
			Logger.e(TAG, "apkPath=" + apkPath + ",position=" + position);
			switch (v.getId()) {
			case R.id.btnInstall:
				File file = new File(apkPath);
				// A missing APK removes the row and asks the user to download again instead of
				// starting an install.
				if (!file.exists()) {
					downloadedAdapter.removeItem(item);
					ToastUtils.show(mContext, "文件包可能被意外删除，请重新下载");
					downloadedAdapter.notifyDataSetChanged();
					return;
				}
				// Remembered so onResume, after the installer returns, can drop this row if the
				// package is now installed.
				clickedApp = item;
				CommonUtil.installApk(mContext, apkPath, false);
				break;
			case R.id.btnDelete:
				dialogBuilder = new AlertDialog.Builder(
				mContext
				);

				dialogBuilder
						.setTitle("提示")
						.setMessage("确认删除'" + item.getAppName() + "'吗?")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();

										handler.post(new Runnable() {
											@Override
											public void run() {
												downloadedAdapter
														.removeItem(item);
												// Drops the package from AppState.pendingDownloads,
												// deletes the APK file and the database record, then
												// discards the first unfinished download in mgr with
												// the same package name, if any.
												AppState.pendingDownloads
														.remove(item
																.getPackageName());
												FileUtils
														.deleteFiles(new String[] { item
																.getApkPath() });
												AppDatabase
														.getInstance(
																mContext)
														.deleteDownloadInfo(
																item.getPackageName());
												List<DownloadItem> downloadingItems = mgr
														.getUnfinished();
												for (DownloadItem downloadItem : downloadingItems) {
													if (downloadItem
															.getPackName()
															.equals(item
																	.getPackageName())) {
														mgr.discard(downloadItem
																.getAppId());
														break;
													}
												}
											}
										});
									}
								}).create().show();
				break;
			}
		}
	};
}
