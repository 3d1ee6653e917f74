/*
 * Opens DetailActivity for the local search result at a fixed position in the activity's appInfos
 * list. Before starting it, the click publishes the chosen app and the whole list through
 * AppState, so the appId extra is an index into AppState.appList.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.view.View;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;

/**
 * 关键字本地查找界面点击事件处理及跳转类
 */
final class AppItemClickListener implements android.view.View.OnClickListener {
    private final int position;
    final HotWordsSearchActivity activity;

    AppItemClickListener(HotWordsSearchActivity hotwordssearchactivity, int position) {
        super();
        activity = hotwordssearchactivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        System.out.println((new StringBuilder("----")).append(((AppInfo)activity.appInfos.get(position)).getName()).toString());
        AppState.currentApp = (AppInfo)activity.appInfos.get(position);
        AppState.appList = activity.appInfos;
        
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("appId", position);
        intent.putExtra("dataType", 1);
        intent.putExtra("category", 0);
        intent.putExtra("rankType", 0);
        intent.putExtra("pageNo", 1);
        intent.putExtra("total", activity.totalCount);
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to replace the default
        // transition with the left slide.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
