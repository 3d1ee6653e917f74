/*
 * Turns the fragment's word list into grid cells. Each cell gets a background color chosen by
 * position and a fade-in that lasts longer further down the grid. A new view is inflated on every
 * call and convertView is ignored, so each cell shows a fresh animation.
 */
package com.veldania.appbible.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.R;

import java.util.List;

class HotWordsAdapter extends BaseAdapter {
	private List wordList;
	final HotWordsFragment fragment;

	public HotWordsAdapter(HotWordsFragment hotWordsFragment, List words) {
		fragment = hotWordsFragment;
		// The list is kept by reference, not copied, so the fragment's words and this adapter
		// share one list.
		this.wordList = words;
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public Object getItem(int position) {
		return wordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both branches give the same index, because 0 % 9 is 0. For example, position 10 gives 10
		// % 9 = 1, which is blue_selector, so the nine colors repeat every nine cells.
		int rdId = position == 0 ? HotWordsFragment.COLORS[position]
				: HotWordsFragment.COLORS[position % HotWordsFragment.COLORS.length];
		RelativeLayout itemRl = (RelativeLayout) LayoutInflater.from(fragment.mContext).inflate(R.layout.hotword_item,
				null);
		itemRl.setBackgroundResource(rdId);
		TextView tvWord = (TextView) itemRl.findViewById(R.id.tvHotWord);
		tvWord.setText((CharSequence) wordList.get(position));
		Animation fadeIn = new AlphaAnimation(0, 1);
		// The duration grows 70 ms per position: position 0 fades in over 100 ms and position 5
		// over 450 ms, so cells appear one after another.
		fadeIn.setDuration(100 + 70 * position);
		itemRl.setAnimation(fadeIn);
		return itemRl;
	}

}
