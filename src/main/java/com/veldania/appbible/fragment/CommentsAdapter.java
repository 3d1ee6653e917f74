/*
 * Binds a list of BmComment objects to comment_item rows for a ListView. getView reuses rows
 * through CommViewHolder and fills in name, text, date and star bar. It also turns the comment's
 * recommend description into up to three labels shown at half their score; that description is a
 * comma-separated list of "name:score" items on a 10-point scale. isHide decides whether the label
 * area appears at all, and processScore formats each label. The list is held by reference, so
 * callers that add to it or clear it must call notifyDataSetChanged afterwards.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 评论
 * 
 * 
 */
class CommentsAdapter extends BaseAdapter {
	/**
	 * Shared with the owning fragment; every item must be a BmComment because getView casts it.
	 */
	List commList;
	LayoutInflater inflater;
	SimpleDateFormat sdf;

	public CommentsAdapter(Context context,  List comments) {
		super();
		this.commList = comments;
		inflater = LayoutInflater.from(context);
		// Comment dates are shown as year-month-day with no time part.
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/**
	 * Hides the label area when the description is empty or its scores add up to zero. For
	 * example, "speed:0,ui:0" sums to 0 and is hidden, while "speed:6,ui:0" sums to 6 and is
	 * shown. Items without exactly one colon add nothing, and a non-numeric score throws
	 * NumberFormatException out of getView.
	 */
	private boolean isHide(String comment) {
		boolean result = false;
		if (TextUtils.isEmpty(comment)) {
			return true;
		}
		String[] comments = comment.split("\\,");
		int score = 0;
		if (comments != null && comments.length > 0) {
			for (String comm : comments) {
				String[] com = comm.split("\\:");
				if (com != null && com.length == 2) {
					score += Integer.valueOf(com[1]);
				}
			}
		}
		if (score == 0) {
			result = true;
		}

		return result;
	}
	/**
	 * Turns one "name:score" item into "name:half " using integer division, so "speed:7" gives
	 * "speed:3 " with a trailing space; anything without exactly one colon gives "".
	 */
	private String processScore(String comment){
		String result="";
		if (!TextUtils.isEmpty(comment)) {
			String[] comm = comment.split("\\:");
			if (comm.length == 2) {
				String tag = comm[0];
				int score = Integer.valueOf(comm[1]);
				result = tag + ":" + score/2+" ";
			}
		}
		return result;
	}
	@Override
	public int getCount() {
		return commList.size();
	}

	@Override
	public Object getItem(int position) {
		return commList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a comment is inserted at the head
		// of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommViewHolder holder = null;
		// Only a new row is inflated and searched for views; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			holder = new CommViewHolder(CommentsAdapter.this);
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.tvCommDate = (TextView) convertView
					.findViewById(R.id.tvCommDate);
			holder.rbScore = (RatingBar) convertView
					.findViewById(R.id.rbRating);
			holder.llCommContainer = (LinearLayout) convertView
					.findViewById(R.id.llCommContainer);
			holder.tvComm1 = (TextView) convertView.findViewById(R.id.tvComm1);
			holder.tvComm2 = (TextView) convertView.findViewById(R.id.tvComm2);
			holder.tvComm3 = (TextView) convertView.findViewById(R.id.tvComm3);
			convertView.setTag(holder);
		} else {
			holder = (CommViewHolder) convertView.getTag();
		}
		BmComment comm = (BmComment) commList.get(position);
		holder.tvUserName.setText(comm.getUsername());
		holder.tvComment.setText(comm.getContent());
		String comment = comm.getRecommendDesc();
		// isHide runs before the split, so the split below only sees non-empty descriptions with a
		// non-zero total.
		if (isHide(comment)) {
			holder.llCommContainer.setVisibility(View.GONE);
		} else {
			holder.llCommContainer.setVisibility(View.VISIBLE);
			String[] comments = comment.split("\\,");
			switch (comments.length) {
			case 0:
				holder.llCommContainer.setVisibility(View.GONE);
				break;
			// Every case sets the visibility of all three labels, because a recycled row may still
			// show labels from a longer description.
			case 1:
				holder.tvComm1.setVisibility(View.VISIBLE);
				holder.tvComm1.setText(processScore(comments[0]));
				holder.tvComm2.setVisibility(View.GONE);
				holder.tvComm3.setVisibility(View.GONE);
				break;
			case 2:
				holder.tvComm1.setVisibility(View.VISIBLE);
				holder.tvComm2.setVisibility(View.VISIBLE);
				holder.tvComm1.setText(processScore(comments[0]));
				holder.tvComm2.setText(processScore(comments[1]));
				holder.tvComm3.setVisibility(View.GONE);
				break;
			case 3:
				holder.tvComm1.setVisibility(View.VISIBLE);
				holder.tvComm2.setVisibility(View.VISIBLE);
				holder.tvComm3.setVisibility(View.VISIBLE);
				holder.tvComm1.setText(processScore(comments[0]));
				holder.tvComm2.setText(processScore(comments[1]));
				holder.tvComm3.setText(processScore(comments[2]));
				break;

			// Descriptions with more than three items show only their first three.
			default:
				holder.tvComm1.setVisibility(View.VISIBLE);
				holder.tvComm2.setVisibility(View.VISIBLE);
				holder.tvComm3.setVisibility(View.VISIBLE);
				holder.tvComm1.setText(processScore(comments[0]));
				holder.tvComm2.setText(processScore(comments[1]));
				holder.tvComm3.setText(processScore(comments[2]));
				break;
			}
		}
		Date commDate = comm.getCommentDate();
		if (commDate != null) {
			String date = sdf.format(commDate);
			holder.tvCommDate.setText(date);
		} else {
			// Placeholder text for a comment that has no date.
			holder.tvCommDate.setText("--:--:--");
		}
		Logger.e("DetaiCommentFragment", "comm.getStargrade()="+(comm.getStargrade() / 2.0f));
		// Stargrade is stored on a 10-point scale, so it is halved for the five-star bar; for
		// example, 7 becomes 3.5 stars.
		holder.rbScore.setRating(comm.getStargrade() / 2.0f);

		return convertView;
	}

}
