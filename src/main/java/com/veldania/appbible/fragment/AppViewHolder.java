/*
 * Holds one installed-app row's child views, so InstalledAppAdapter can reuse them through the
 * row's tag instead of looking each one up again.
 */
package com.veldania.appbible.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.appbible.custom.MyButton;

class AppViewHolder {
	LinearLayout llRun;
	LinearLayout llDelete;
	LinearLayout llSD;
	ImageView ivLogo;
	TextView tvName;
	TextView tvVersion;
	TextView tvSize;

	MyButton btnUninstall;
	MyButton btnRun;
	final InstalledAppAdapter adapter;

	AppViewHolder(InstalledAppAdapter installedappadapter) {
		super();
		adapter = installedappadapter;
	}
}
