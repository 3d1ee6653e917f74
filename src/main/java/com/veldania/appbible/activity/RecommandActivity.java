/*
 * Recommendation tab. initViews fills a pager with four fragments, two QualityFragment and two
 * TopicBrandFragment that differ only in their constructor arguments, titles them from
 * R.array.recommand_array and binds the pager to a tab indicator. initListeners gives page changes
 * to RecommandPageListener.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.QualityFragment;
import com.veldania.appbible.fragment.TopicBrandFragment;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class RecommandActivity extends BaseFragmentActivity{
    
    private MyViewPager viewPager;   
    private MainPagerAdapter adapter;     
    TabPageIndicator indicator;
    
	/**
	 * Left empty without calling super, so no state goes into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
    protected final void initViews() {
    	setContentView(R.layout.indicator_layout);    	
    	
    	viewPager = (MyViewPager) findViewById(R.id.tabs_pager);   	    	
    	indicator = (TabPageIndicator) findViewById(R.id.tabs_indicator);    	    				
    			
    	QualityFragment recommand = new QualityFragment(this, 0, 105, 2);     	
        TopicBrandFragment topic = new TopicBrandFragment(this, 1, 0, 102);
        TopicBrandFragment brand = new TopicBrandFragment(this, 2, 0, 102);
        QualityFragment quality = new QualityFragment(this, 0, 106, 1);
        
        // The array order is the page order, and setCurrentItem(0) below opens the first one.
        BaseFragment[] all = new BaseFragment[]{recommand, topic, brand, quality};   
        System.out.println("******************************" + all);
        adapter = new MainPagerAdapter(getSupportFragmentManager(), this, all, R.array.recommand_array);//传入getSupportFragmentManager() activity中有它               
         
        viewPager.setAdapter(adapter);        
        viewPager.setCurrentItem(0);		
        // With four pages, a limit of 3 keeps every other page within range of the current one, so
        // no page is dropped while swiping.
        viewPager.setOffscreenPageLimit(3);
 
        indicator.setViewPager(viewPager);//绑定监视->设置配置          
        System.out.println("============================================================");
    }
	
    @Override
    protected final void initListeners() {
    	indicator.setOnPageChangeListener(new RecommandPageListener(this));//用于监视滑动
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Clears the pager's views and drops the references on destroy; the null check skips this
		 // if they are already gone.
		 if(viewPager!=null){   
			    viewPager.removeAllViews();  
			    viewPager=null;  
			    indicator = null;
			    
		    }
	}
}
