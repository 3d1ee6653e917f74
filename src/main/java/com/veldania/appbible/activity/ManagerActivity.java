/*
 * Download-management tab. initViews puts four fragments (downloading, downloaded, installed and
 * needing update) into a pager bound to a tab indicator, and initListeners gives page changes to
 * ManagerPageListener. onResume consumes the "update" preference written by MainActivity's
 * receiver: 101 opens page 3, 102 opens page 0, and either value is then reset to 0 so it takes
 * effect once.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.DownloadMgrFragment;
import com.veldania.appbible.fragment.DownloadedFragment;
import com.veldania.appbible.fragment.MgrInstalledFragment;
import com.veldania.appbible.fragment.NeedUpdateFragment;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class ManagerActivity extends BaseFragmentActivity{
    
    private MyViewPager viewPager;   
    private MainPagerAdapter adapter;     
    TabPageIndicator indicator;
    
	/**
	 * Left empty without calling super, so nothing is written into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
    protected final void initViews() {
    	setContentView(R.layout.indicator_layout);    	
    	
    	viewPager = (MyViewPager) findViewById(R.id.tabs_pager);   	    	
    	indicator = (TabPageIndicator) findViewById(R.id.tabs_indicator);    	    				
    			
    	DownloadMgrFragment downloading = new DownloadMgrFragment(this);     	   	
    	DownloadedFragment downloaded = new DownloadedFragment(this);
    	MgrInstalledFragment installed = new MgrInstalledFragment(this, 303, 101, 1);
    	NeedUpdateFragment needUpdate = new NeedUpdateFragment(this, 301, 101, 1);
        
        // The array order sets the page indices; onResume relies on needUpdate being index 3 and
        // downloading being index 0.
        BaseFragment[] all = new BaseFragment[]{downloading, downloaded, installed, needUpdate};   
        adapter = new MainPagerAdapter(getSupportFragmentManager(), this, all, R.array.manager_array);//传入getSupportFragmentManager() activity中有它               
         
        viewPager.setAdapter(adapter);          
        viewPager.setCurrentItem(0);		
        viewPager.setOffscreenPageLimit(0);
 
        indicator.setViewPager(viewPager);//绑定监视->设置配置              

    }
	
    @Override
    protected final void initListeners() {
    	indicator.setOnPageChangeListener(new ManagerPageListener(this));//用于监视滑动
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Clears the pager's child views and drops the references when the activity is destroyed;
		 // the check skips this if they are already gone.
		 if(viewPager!=null){   
			    viewPager.removeAllViews();  
			    viewPager=null;  
			    indicator = null;
			    
		    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Any other value, including 0 after a reset, leaves the current page alone.
		if(PreferenceUtil.getInt("update") == 101){
			viewPager.setCurrentItem(3);
			// The indicator is bound again after the page change, as in initViews.
			indicator.setViewPager(viewPager);
			PreferenceUtil.setInt("update", 0);
		}
		else if(PreferenceUtil.getInt("update") == 102){
			viewPager.setCurrentItem(0);
			indicator.setViewPager(viewPager);
			PreferenceUtil.setInt("update", 0);
		}
	}
	
}
