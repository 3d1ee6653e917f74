/*
 * A first-launch guide: a full-screen pager of three guide images followed by a page with an enter
 * button. Tapping enter stores false under "isFirstEnter" through PreferenceUtil, starts
 * MainActivity with the "networkAvailible" flag this screen received, and finishes.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GuideActivity.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	/** The view pager. */
	private ViewPager viewPager;
	
	/** The network available. */
	private boolean networkAvailable;
	
	@Override
	public void onClick(View v) {
		// The preference is written before MainActivity starts, so it is already false by the time
		// the next screen runs.
		PreferenceUtil.setBoolean("isFirstEnter", false);
		final Intent intent = new Intent();
		intent.setClass(GuideActivity.this, MainActivity.class);
		// The extra key uses the same spelling as the one read in onCreate, so the flag passes
		// through unchanged.
		intent.putExtra("networkAvailible", networkAvailable);
		startActivity(intent);
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The flag defaults to true when the launching intent has no such extra.
		networkAvailable = getIntent().getBooleanExtra("networkAvailible", true);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.vpGuide);
		// With four pages, a limit of 2 keeps up to two pages on each side of the current one
		// alive.
		viewPager.setOffscreenPageLimit(2);  
		final ImageView guideImage1 = new ImageView(this);
		// FIT_XY stretches each guide image to fill its page, ignoring the image's aspect ratio.
		guideImage1.setScaleType(ScaleType.FIT_XY);
		guideImage1.setImageResource(R.drawable.guide_1);
		final ImageView guideImage2 = new ImageView(this);
		guideImage2.setScaleType(ScaleType.FIT_XY);
		guideImage2.setImageResource(R.drawable.guide_2);
		final ImageView guideImage3 = new ImageView(this);
		guideImage3.setScaleType(ScaleType.FIT_XY);
		guideImage3.setImageResource(R.drawable.guide_3);
		final FrameLayout guideCompleteView = (FrameLayout) LayoutInflater
				.from(this).inflate(R.layout.guide_completed_layout, null);
		final Button enterButton = (Button) guideCompleteView.findViewById(R.id.btnEnter);
		// Only this button is registered, which is why onClick ignores which view was tapped.
		enterButton.setOnClickListener(this);
		// The page order is the list order: the three images, then the enter page last.
		final List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewList.add(guideImage1);
		viewList.add(guideImage2);
		viewList.add(guideImage3);
		viewList.add(guideCompleteView);
		final GuidePagerAdapter guideAdapter = new GuidePagerAdapter(this,
				viewList);
		viewPager.setAdapter(guideAdapter);
	}

}
