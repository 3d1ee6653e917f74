/*
 * Holds the downloaded APK rows as AppInstalled items and builds each list row through the
 * fragment's inflater. Row views are reused through a ViewHolder kept in the view's tag. After a
 * scan, the fragment refills the adapter with clear and then addItems, and it removes rows one at
 * a time. addItems and removeItem call notifyDataSetChanged; clear does not. Both row buttons
 * share the fragment's btnListener, and each button's tag holds the row position so the listener
 * can look the item up with getItem.
 */
package com.veldania.appbible.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.custom.MyButton;

import java.util.ArrayList;
import java.util.List;

class DownloadedAdapter extends BaseAdapter
{
	/**
	 * Raw list of AppInstalled. getView casts each element, so only AppInstalled objects may be
	 * added.
	 */
	private List list = new ArrayList();
	final DownloadedFragment fragment;

	public DownloadedAdapter(DownloadedFragment downloadedFragment) {
		fragment = downloadedFragment;
	}
    

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // The fragment's inflater is set in its Activity constructor or in onAttach, so rows
            // can only be built after one of those has run.
            convertView = fragment.inflater.inflate(R.layout.downloaded_apk_item, null);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvAppName);
            holder.tvVersion = (TextView) convertView.findViewById(R.id.tvAppVer);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tvAppSize);
            holder.btnInstall = (MyButton) convertView.findViewById(R.id.btnInstall);
            holder.btnDelete = (MyButton) convertView.findViewById(R.id.btnDelete);
            // Listeners are attached once, when a view is created. Recycled views keep them, so
            // only the tags below need refreshing.
            holder.btnInstall.setOnClickListener(fragment.btnListener);
            holder.btnDelete.setOnClickListener(fragment.btnListener);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInstalled apk = (AppInstalled) list.get(position);
        holder.ivLogo.setImageDrawable(apk.getAppicon());
        holder.tvName.setText(apk.getAppName());
        holder.tvVersion.setText("版本: " + apk.getVersionName());
        holder.tvSize.setText("大小: " + apk.getSize());
        // The tag is rewritten on every bind because a recycled view may now show a different
        // position. A stale tag would make install or delete act on the wrong app.
        holder.btnInstall.setTag(position);
        holder.btnDelete.setTag(position);
        return convertView;
    }

    public void addItems(List items)
    {
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes by object equality and refreshes the list at once, so callers need not notify again.
     */
    public void removeItem(AppInstalled view)
    {
        list.remove(view);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list. Removals made through it change the adapter's data, but the
     * caller must call notifyDataSetChanged itself.
     */
    public List getAllItems(){
    	return list;
    }
	/**
	 * Does not notify. The scan calls addItems right after, and that call refreshes the list once
	 * with the new contents.
	 */
	public void clear() {
		list.clear();
	}
}
