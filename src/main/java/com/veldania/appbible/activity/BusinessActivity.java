/*
 * Shows three CommonFragment tabs in a swipeable pager with a tab indicator above it, the tab
 * titles coming from R.array.business_array. BaseFragmentActivity drives setup through initViews
 * and initListeners. The page listener is attached to the indicator, which initViews has already
 * bound to the pager. onDestroy clears the pager's child views and drops the view references.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.CommonFragment;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class BusinessActivity extends BaseFragmentActivity {
	private MainPagerAdapter pagerAdapter;
	private MyViewPager viewPager;

	TabPageIndicator indicator;

	@Override
	protected final void initViews() {
		setContentView(R.layout.indicator_layout);

		viewPager = (MyViewPager) findViewById(R.id.tabs_pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabs_indicator);
		// The three tabs differ only in their second argument (302, 301, 303). The order of this
		// array is the order the adapter receives them alongside business_array.
		BaseFragment[] baseFragments = { new CommonFragment(this, 302, 101, 1),
				new CommonFragment(this, 301, 101, 1), new CommonFragment(this, 303, 101, 1)};
		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), this, baseFragments,
				R.array.business_array);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// With three pages, a limit of 2 keeps both other pages alive whichever one is showing, so
		// no tab is torn down while swiping.
		viewPager.setOffscreenPageLimit(2);
		indicator.setViewPager(viewPager);
	}

	@Override
	protected final void initListeners() {
		indicator.setOnPageChangeListener(new BusinessPageListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
			indicator = null;
		}
	}

	// Instance state is deliberately not saved.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
