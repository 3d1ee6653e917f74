/*
 * Binds a list of AppInstalled entries to list rows for MgrInstalledFragment. getView inflates a
 * row only when no recycled view is passed in. It caches the row's children in an AppViewHolder
 * kept as the row's tag and wires the run and uninstall controls to the fragment's shared
 * listener. On every call it writes the current position into those controls' tags, and
 * ItemClickListener reads that position back to find the app. The adapter keeps the list it was
 * given, so removals made through the fragment show after notifyDataSetChanged.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.custom.MyButton;

import java.util.List;

class InstalledAppAdapter extends BaseAdapter {
	public int deletePos;
	final MgrInstalledFragment fragment;

	public InstalledAppAdapter(MgrInstalledFragment mgrinstalledfragment,
			Context context, List apps) {
		super();
		fragment = mgrinstalledfragment;
		this.context = context;
		appList = apps;
	}

	private Context context;
	private List appList;

	public int getCount() {
		return appList.size();
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new AppViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.expandable_list_item, null);
			viewHolder.ivLogo = (ImageView) convertView
					.findViewById(R.id.ivAppIcon);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvAppName);
			viewHolder.tvVersion = (TextView) convertView
					.findViewById(R.id.tvAppVer);
			viewHolder.tvSize = (TextView) convertView
					.findViewById(R.id.tvAppSize);
			viewHolder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.buttonC);
			viewHolder.llRun = (LinearLayout) convertView
					.findViewById(R.id.buttonB);
			viewHolder.llSD = (LinearLayout) convertView
					.findViewById(R.id.llSD);
			viewHolder.llDelete.setOnClickListener(fragment.listener);
			viewHolder.llRun.setOnClickListener(fragment.listener);

			viewHolder.btnRun = (MyButton) convertView
					.findViewById(R.id.btnRun);
			viewHolder.btnUninstall = (MyButton) convertView
					.findViewById(R.id.btnUninstall);
			viewHolder.btnRun.setOnClickListener(fragment.listener);
			viewHolder.btnUninstall.setOnClickListener(fragment.listener);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		// Tags are reset on every call, not only at inflation, because a recycled row may have
		// shown another position; without this a click would act on the wrong app.
		viewHolder.btnRun.setTag(position);
		viewHolder.btnUninstall.setTag(position);
		viewHolder.llRun.setTag(position);
		viewHolder.llDelete.setTag(position);
		AppInstalled appInfo = (AppInstalled) appList.get(position);

		Bitmap bmp = appInfo.getBmp();

		// A missing bitmap falls back to the loading placeholder, so a recycled row never keeps
		// the previous app's icon.
		if (bmp == null) {
			viewHolder.ivLogo.setImageResource(R.drawable.icon_loading);
		} else {
			viewHolder.ivLogo.setImageBitmap(bmp);
		}

		viewHolder.tvName.setText(appInfo.getAppName());
		viewHolder.tvVersion.setText(appInfo.getVersionName());

		// Both branches are needed, or a recycled row could keep an earlier app's SD marker.
		if (appInfo.isInSD()) {
			viewHolder.llSD.setVisibility(View.VISIBLE);
		} else {
			viewHolder.llSD.setVisibility(View.GONE);
		}

		// The size is shown as the raw number with a B suffix, so 2048 becomes 2048B, with no unit
		// scaling.
		viewHolder.tvSize.setText(new StringBuilder(appInfo.getSize() + "")
				.append("B").toString());

		return convertView;
	}

}
