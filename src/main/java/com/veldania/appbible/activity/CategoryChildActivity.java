/*
 * Shows one category's apps in three CommonFragment tabs, built from the "categoryId" and
 * "categoryName" extras of the launching intent. onCreate does all the setup: it reveals the
 * shared layout's title bar and back button, hides its search bar, and opens on the middle tab.
 * The back button and the hardware back key both finish with the same right-push animation.
 * onDestroy clears the pager's child views and drops the view references.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.CommonFragment;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class CategoryChildActivity extends FragmentActivity implements View.OnClickListener {
	private Handler handler = new CategoryChildHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack :
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			default :
				break;
		}
	}

	private MainPagerAdapter pagerAdapter;
	private MyViewPager viewPager;

	TabPageIndicator indicator;

	private RelativeLayout titleLayout;

	private TextView titleView;

	private String categoryName;
	private Button backButton;
	private RelativeLayout searchLayout;
	private int categoryId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.indicator_layout);

		Intent intent = this.getIntent();

		// A missing "categoryId" falls back to 1. A missing "categoryName" gives null, and that
		// null is what the title view receives below.
		categoryId = intent.getIntExtra("categoryId",1);
		categoryName = intent.getStringExtra("categoryName");

		// indicator_layout is shared with other screens, so this screen toggles its parts: title
		// bar shown, back button shown, search bar gone.
		titleLayout = (RelativeLayout) findViewById(R.id.rlTitlePart);
		titleLayout.setVisibility(View.VISIBLE);

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);

		searchLayout = (RelativeLayout) findViewById(R.id.commSearch);
		searchLayout.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.tvTitle);

		viewPager = (MyViewPager) findViewById(R.id.tabs_pager);
		indicator = (TabPageIndicator) findViewById(R.id.tabs_indicator);

		titleView.setText(categoryName);
		
		// All three tabs get the same category id and a layout mode of 2; they differ only in the
		// second argument (104, 102, 101). The array order is the tab order.
		BaseFragment[] baseFragments = {
				new CommonFragment(this, categoryId, 104, 2),
				new CommonFragment(this, categoryId, 102, 2),
				new CommonFragment(this, categoryId, 101, 2) };

		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), this, baseFragments,
				R.array.child_array);

		viewPager.setAdapter(pagerAdapter);
		// Opens on the middle tab (index 1). No setOffscreenPageLimit call is made here, so the
		// pager's default limit applies.
		viewPager.setCurrentItem(1);
		indicator.setViewPager(viewPager);
		// The page listener is attached to the indicator only after setViewPager has bound the
		// indicator to the pager.
		indicator.setOnPageChangeListener(new CategoryChildPageListener(this));

		backButton.setOnClickListener(this);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling does not also run
		// after this custom finish and animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);

			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
