/*
 * Caches one comment row's views; CommentsAdapter.getView fills it once per inflated row, stores
 * it as the row's tag and reads it back when the row is recycled.
 */
package com.veldania.appbible.fragment;

import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

class CommViewHolder {
	TextView tvUserName;// 用户名
	TextView tvComment;// 评论内容
	TextView tvCommDate;// 评论时间
	RatingBar rbScore;//分数
	LinearLayout llCommContainer;
	TextView tvComm1,tvComm2,tvComm3;
	final CommentsAdapter adapter;
    CommViewHolder(CommentsAdapter adapter) {
        super();
        this.adapter=adapter;
    }
	
}
