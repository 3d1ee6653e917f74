/*
 * Handles clicks on the run and uninstall controls of installed-app rows, with one instance shared
 * across every row of MgrInstalledFragment. The clicked control's tag indexes fragment.appList,
 * and the view id chooses between launching the app through its launch intent and uninstalling it.
 */
package com.veldania.appbible.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.veldania.appbible.R;
import com.veldania.appbible.AppState;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.utils.ToastUtils;
import com.veldania.appbible.utils.RootUtil;

class ItemClickListener implements View.OnClickListener {
	final MgrInstalledFragment fragment;

	ItemClickListener(MgrInstalledFragment mgrinstalledfragment) {
		super();
		fragment = mgrinstalledfragment;
		}
	
	@Override
			public void onClick(View v) {

			// The tag is the row position that InstalledAppAdapter.getView stores on btnRun and
			// btnUninstall and on the rows around them, buttonB and buttonC.
			int pos = Integer.valueOf(v.getTag().toString());
			// The position indexes the fragment's current list, which is the same list the adapter
			// was built on.
			AppInstalled app = (AppInstalled) fragment.appList.get(pos);
			PackageInfo packageInfo;
			switch (v.getId()) {
			case R.id.buttonB:
			case R.id.btnRun:
				try {
					String packageNme = app.getPackageName();
					System.out.println(packageNme);
					Intent appIntent = fragment.packageManager
							.getLaunchIntentForPackage(packageNme);
					// Any exception while looking up the launch intent or starting the activity is
					// caught, and a toast is shown instead.
					fragment.startActivity(appIntent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(fragment.mContext, "此应用因未知原因，无法运行！");
				}
				break;
			case R.id.buttonC:
			case R.id.btnUninstall:
				try {
					packageInfo = fragment.packageManager.getPackageInfo(
							app.getPackageName(), PackageManager.GET_ACTIVITIES);
					ActivityInfo[] activities = packageInfo.activities;
					// A package with no declared activities is treated as not uninstallable, and
					// only a toast is shown.
					if (activities == null || activities.length <= 0) {
						ToastUtils.show(fragment.mContext,
								R.string.this_app_cannot_uninstall_str);
					} else {
						// The package name comes from the first activity's record, not from the
						// app entry.
						String packageName = packageInfo.activities[0].packageName;

						// When AppState.rootUninstall is set, the package is removed with a pm
						// command through RootUtil. Otherwise the system uninstall screen is
						// shown.
						if (AppState.rootUninstall) {
							RootUtil.execAsRoot("pm uninstall " + packageName);
						} else {

							Uri uri = Uri.parse("package:" + packageName);
							Intent intent = new Intent(Intent.ACTION_DELETE, uri);
							fragment.startActivity(intent);
						}
					}

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
					ToastUtils.show(fragment.mContext,
							R.string.this_app_cannot_uninstall_str);
				} catch (Exception e2) {
					ToastUtils.show(fragment.mContext,
							R.string.this_app_cannot_uninstall_str);
				}

				break;
			}
		}
	
}
