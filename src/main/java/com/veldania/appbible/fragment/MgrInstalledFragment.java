/*
 * Shows the device's installed apps in a list and keeps that list current. initViews inflates the
 * layout and takes the PackageManager. Each onResume opens a progress popup, starts LoadAppsTask
 * to reload the list and registers UninstallReceiver; onPause closes the popup and unregisters the
 * receiver. The package-visible fields are the shared state that the adapter, the click listener,
 * the load task and the receiver read and write.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veldania.appbible.R;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;

import java.util.List;

public class MgrInstalledFragment extends BaseFragment implements
		View.OnClickListener {

	private int viewType;
	private int category;
	private int rankType;
	MyListView lvInstalled;
	List appList;
	InstalledAppAdapter adapter;
	/**
	 * One listener instance serves every row control and finds the app from the clicked view's
	 * tag.
	 */
	View.OnClickListener listener = new ItemClickListener(this);
	PackageManager packageManager;
	Activity mContext;

	private UninstallReceiver uninstallReceiver;

	private void registerUninstallReceiver() {
		uninstallReceiver = new UninstallReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package-removed broadcasts carry a package: URI, so the filter needs this scheme to
		// match them.
		filter.addDataScheme("package");
		mContext.registerReceiver(uninstallReceiver, filter);
	}

	protected static final int LOAD_COMPLETED = 0;

	public MgrInstalledFragment(Activity mContext, int category, int rankType,
			int viewType) {
		super();
		this.mContext = mContext;
		this.category = category;
		this.rankType = rankType;
		this.viewType = viewType;
	}

	/**
	 * Android recreates fragments through this no-argument constructor. The int fields then stay
	 * unset; mContext is taken in onAttach.
	 */
	public MgrInstalledFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps a context already passed to the other constructor; only a fragment built without
		// one takes the activity.
		if (mContext == null)
			mContext = activity;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onDownloadCallback(Context context, Intent intent) {

	}

	@Override
	protected void onInstalledCallback(Context context, Intent intent) {

	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	protected void processData(int requestType) {

	}

	@Override
	protected void constructRequest(int requestType, String data) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyPopWindow.stopPro(0L);
		// the receiver is registered again on every resume
		if (uninstallReceiver != null) {
			mContext.unregisterReceiver(uninstallReceiver);
			uninstallReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The popup opens before the load starts because LoadAppsTask closes it when it finishes.
		MyPopWindow.startPro(mContext, R.id.llInstalledLayout);
		getAppInfo();
		registerUninstallReceiver();

		System.out
				.println("Installed---------------------------------------onResume---------------------------------------");
	}

	public void getAppInfo() {
		new LoadAppsTask(this).execute();

	}

	@Override
	protected View initViews(LayoutInflater inflater) {

		LinearLayout containerLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_installed, null);
		packageManager = mContext.getPackageManager();
		lvInstalled = (MyListView) containerLayout.findViewById(R.id.lglv_install);
		// Takes whatever adapter the list holds now; LoadAppsTask replaces it after each load.
		adapter = (InstalledAppAdapter) lvInstalled.getAdapter();
		return containerLayout;
	}

	@Override
	public void onClick(View v) {
	}

}
