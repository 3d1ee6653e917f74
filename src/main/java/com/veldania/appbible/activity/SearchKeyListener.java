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
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        boolean flag = false;
        // Every Enter press is consumed, even when no search runs.
        if(KeyEvent.KEYCODE_ENTER == i && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Emptiness is checked before the trim, so input of only spaces reaches startSearch as
            // an empty string.
            if(activity.searchInput.isFocused() && !TextUtils.isEmpty(((CharSequence) (activity.searchInput.getText().toString()))))
            {
               String s = activity.searchInput.getText().toString().trim();
                activity.startSearch(s);
            }
            flag = true;
        }
        return flag;
    }
}
