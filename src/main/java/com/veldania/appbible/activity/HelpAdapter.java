/*
 * List adapter for help entries, each a string of the form title=target. A row shows the title and
 * carries the target as the view's tag, for whatever handles the click to read.
 */
package com.veldania.appbible.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.appbible.R;

import java.util.List;

final class HelpAdapter extends BaseAdapter {
    final HelpActivity activity;
    List items;

    public HelpAdapter(HelpActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View helpItemView = layoutInflater.inflate(R.layout.help_item, null);
        TextView tvItemTitle = (TextView) helpItemView.findViewById(R.id.tvItemTitle);
        String itemInfo = (String) items.get(position);
        // The split is at the first "=", so "About=page=2" gives title "About" and tag "page=2". A
        // string with no "=" makes substring(0, -1) throw.
        String title = itemInfo.substring(0, itemInfo.indexOf("="));
        String url = itemInfo.substring(itemInfo.indexOf("=") + 1);
        tvItemTitle.setText(title);
        helpItemView.setTag(url);
        return helpItemView;
    }
}
