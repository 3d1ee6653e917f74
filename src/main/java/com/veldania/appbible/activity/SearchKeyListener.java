/*
 * Turns the Enter key on the search field into a call to the activity's startSearch with the
 * trimmed text.
 */
package com.veldania.appbible.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

/**
 * 关键字本地查找界面按钮事件处理类（搜索按钮）
 */
final class SearchKeyListener implements android.view.View.OnKeyListener {
    final HotWordsSearchActivity activity;

    SearchKeyListener(HotWordsSearchActivity hotwordssearchactivity)
    {
        super();
        activity = hotwordssearchactivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Every Enter press is consumed, even when no search runs.
        if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // The emptiness test runs before trim, so a field holding only spaces passes and
            // starts a search for the empty string.
            if(activity.searchInput.isFocused() && !TextUtils.isEmpty(activity.searchInput.getText().toString()))
            {
               String query = activity.searchInput.getText().toString().trim();
                activity.startSearch(query);
            }
            handled = true;
        }
        return handled;
    }
}
