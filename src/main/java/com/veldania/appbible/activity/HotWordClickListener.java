/*
 * Starts a search for the hot word at this listener's fixed position in the activity's hotWords
 * list, first printing the word to standard output with a dash prefix.
 */
package com.veldania.appbible.activity;

import android.view.View;

/**
 * 热词（固定词）查找事件处理及跳转类
 */
 final class HotWordClickListener implements android.view.View.OnClickListener {
    private final int position;
    final HotWordsSearchActivity activity;

    HotWordClickListener(HotWordsSearchActivity hotwordssearchactivity, int position) {
        super();
        activity = hotwordssearchactivity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        System.out.println((new StringBuilder("----")).append((String) activity.hotWords.get(position)).toString());
        activity.startSearch((String) activity.hotWords.get(position));
    }
}
