/*
 * Shows a tabbed pager under a title bar with a visible back button, and registers itself with
 * GlobalApp when created. The pager is handed the pagerAdapter field, opens on its second page,
 * and is bound to the tab indicator, which carries the page listener. The back button and the
 * hardware back key both finish with the right-push animation. onDestroy clears the pager's child
 * views and drops the view references.
 */
package com.veldania.appbible.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

public class DownloadActivity extends FragmentActivity implements View.OnClickListener {
	private MainPagerAdapter pagerAdapter;

	private MyViewPager viewPager;

	private TabPageIndicator indicator;

	private TextView titleView;

	private Button backButton;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration with GlobalApp.addActivity happens before any window or view setup.
		GlobalApp.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.tabs_indicator_layout);
		titleView = (TextView) findViewById(R.id.tvTitle);

		viewPager = (MyViewPager) findViewById(R.id.tab_pager);
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);

		// The title is the fixed R.string.app text; no intent data is read here.
		titleView.setText(R.string.app);

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);

		viewPager.setAdapter(pagerAdapter);
		// Opens on index 1, the second page, rather than the first.
		viewPager.setCurrentItem(1);
		indicator.setViewPager(viewPager);

		backButton.setOnClickListener(this);
		// The listener goes on the indicator, after setViewPager has bound the indicator to the
		// pager.
		indicator.setOnPageChangeListener(new DownloadPageListener(this));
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
		// Returning true consumes the back key so the default handling does not also finish the
		// activity; other keys return false.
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
