/*
 * Shows the game section as four tabs: three CommonFragment lists fixed to category id 2, plus a
 * CategoryGameFragment, with tab titles from R.array.game_array. BaseFragmentActivity drives setup
 * through initViews and initListeners, and the listener is attached to the indicator that
 * initViews has already bound to the pager. onDestroy clears the pager's child views and drops the
 * view references.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.CategoryGameFragment;
import com.veldania.appbible.fragment.CommonFragment;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class GameActivity extends BaseFragmentActivity {
	private MainPagerAdapter pagerAdapter;
	private MyViewPager viewPager;

	TabPageIndicator indicator;

	@Override
	protected final void initViews() {
		setContentView(R.layout.indicator_layout);

		viewPager = (MyViewPager) findViewById(R.id.tabs_pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabs_indicator);

		// These use the same second-argument order (104, 102, 101) and layout mode 2 as
		// CategoryChildActivity, with the category fixed at 2. The category grid comes last.
		BaseFragment[] baseFragments = { new CommonFragment(this, 2, 104, 2),
				new CommonFragment(this, 2, 102, 2),
				new CommonFragment(this, 2, 101, 2),
				new CategoryGameFragment(this, 2)};
		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), this, baseFragments,
				R.array.game_array);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 3 with four pages keeps every tab alive, whichever one is shown.
		viewPager.setOffscreenPageLimit(3);
		indicator.setViewPager(viewPager);
	}

	@Override
	protected final void initListeners() {
		indicator.setOnPageChangeListener(new GamePageListener(this));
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
