/*
 * Opens the hot word search screen from the main screen on any click, with no extras, and leaves
 * the main screen on the back stack.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.view.View;

/**
 * 顶部搜索框按钮事件处理类
 */
final class OpenSearchClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    OpenSearchClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view){
        activity.startActivity(new Intent(activity, HotWordsSearchActivity.class));
    }
}
