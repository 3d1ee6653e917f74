/*
 * Serves a fixed array of fragments to a ViewPager, with page titles read once from a string-array
 * resource at construction.
 */
package com.veldania.appbible.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.veldania.appbible.fragment.BaseFragment;

/**
 * ViewPager的Adapter
 *
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragments;
	private String[] titles;

	public MainPagerAdapter(FragmentManager fragmentManager,
			Context context, BaseFragment[] fragments, int titlesArrayId) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = context.getResources().getStringArray(titlesArrayId);
	}

	@Override
	public int getCount() {
		// The page count follows the fragment array, not the titles.
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	// 重写完成刷新.
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged treat every page as removed and rebuild it.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles wrap by modulo, e.g. with 3 titles position 4 uses titles[1]; an empty titles
		// array makes this throw ArithmeticException.
		return titles[(position % this.titles.length)];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
