/*
 * Builds a four-tab pager: three CommonFragment pages that differ only in their second argument,
 * plus one CategoryAppFragment2 page, with tab titles from R.array.app_array.
 * BaseFragmentActivity.onCreate calls initViews before initListeners, so the indicator is already
 * found when its page listener is attached.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.CategoryAppFragment2;
import com.veldania.appbible.fragment.CommonFragment;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class AppActivity extends BaseFragmentActivity
{
    private MyViewPager viewPager;

    TabPageIndicator indicator;

    private MainPagerAdapter pagerAdapter;

    @Override
    protected final void initViews()
    {
        setContentView(R.layout.indicator_layout);
        viewPager = (MyViewPager)findViewById(R.id.tabs_pager);
        indicator = (TabPageIndicator)findViewById(R.id.tabs_indicator);

        BaseFragment f1 = new CommonFragment(this, 1, 104,
                2);
        BaseFragment f2 = new CommonFragment(this, 1, 102,
                2);
        BaseFragment f3 = new CommonFragment(this, 1, 101,
                2);
        BaseFragment f4 = new CategoryAppFragment2(this, 1);
        BaseFragment[] fragments = new BaseFragment[]
        {
                f1, f2, f3, f4
        };

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, fragments,
                R.array.app_array);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);

        // With four pages, a limit of 3 keeps every other page alive from any position, so
        // changing tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(3);

        indicator.setViewPager(viewPager);
    }

    @Override
    protected final void initListeners()
    {
        // The page listener is attached to the indicator after setViewPager has linked it to the
        // pager.
        indicator.setOnPageChangeListener(new AppPageListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // 不调用父类，不保存状态
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Views are removed and references dropped only once; a second call finds viewPager null.
        if (viewPager != null)
        {
            viewPager.removeAllViews();
            viewPager = null;
            indicator = null;
        }
    }
}
