/*
 * Sets list-row widgets from app data: visibility flags, safety-level icons and the download
 * button's text. setButtonStateByApp decides from AppState's installed-apps map and pending
 * downloads. setDownloadButtonState changes the text only for the manager statuses it knows, and
 * tags the button with the queued DownloadItem.
 */
package com.veldania.appbible.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.download.DownloadManager;

/**
 * 列表行中图标与下载按钮的状态。按钮文字与DownloadButtonListener比较的字符串资源一致。
 */
public final class ViewStateUtils {
	/**
	 * Index level - 1 holds the icon for levels 1 to 6.
	 */
	private static final int[] LEVEL_ICONS = { R.drawable.ic_level_1, R.drawable.ic_level_2,
			R.drawable.ic_level_3, R.drawable.ic_level_4, R.drawable.ic_level_5, R.drawable.ic_level_6 };

	private ViewStateUtils() {
	}

	/**
	 * 0和2隐藏，1显示，其他值不变
	 */
	public static void setVisibilityByState(View view, int state) {
		if (state == 0 || state == 2) {
			view.setVisibility(View.GONE);
		} else if (state == 1) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 安全等级：0隐藏，1到6显示对应图标，其他值不变
	 */
	public static void setLevelIcon(ImageView view, int level) {
		if (level == 0) {
			view.setVisibility(View.GONE);
		} else if (level >= 1 && level <= LEVEL_ICONS.length) {
			view.setVisibility(View.VISIBLE);
			// Level 3 shows LEVEL_ICONS[2], which is ic_level_3.
			view.setImageResource(LEVEL_ICONS[level - 1]);
		}
	}

	/**
	 * 按安装与预下载情况显示：运行、更新、安装或下载
	 */
	public static void setButtonStateByApp(Button button, AppInfo app) {
		String packName = app.getInsPack();
		// Takes the pending download path for the package; fileExists treats a missing entry (a
		// null path) as not downloaded.
		boolean downloaded = FileUtils.fileExists(AppState.pendingDownloads.get(packName));
		AppInstalled installed = (AppInstalled) AppState.installedApps.get(packName);
		// An installed version at or above the offered one means run: installed 12 with offered 12
		// gives run, while 11 with 12 falls through to install or update.
		if (installed != null && installed.getVersionCode() >= app.getVersionValue()) {
			button.setText(R.string.run);
		} else if (downloaded) {
			button.setText(R.string.install);
		} else {
			// Installed but older and not yet downloaded means update; not installed at all means
			// download.
			button.setText(installed != null ? R.string.update : R.string.download);
		}
	}

	/**
	 * 下载管理器中有该应用时，按其状态显示暂停、等待或继续，并让按钮带上管理器中的同一条目，
	 * 使点击改变的是正在排队的条目。
	 */
	public static void setDownloadButtonState(Button button, Integer appId, DownloadManager manager) {
		DownloadItem item = manager.getItem(appId);
		if (item == null) {
			// With no queued item, the button keeps whatever text and tag it already had.
			return;
		}
		button.setTag(item);
		switch (item.getDownloadStatus()) {
		case 301:
			button.setText(R.string.pause);
			break;
		case 306:
			button.setText(R.string.waiting);
			break;
		case 302:
		case 322:
		case 326:
			button.setText(R.string.continue_);
			break;
		// Any other status leaves the text unchanged, although the tag was already set above.
		default:
			break;
		}
	}
}
