/*
 * Runs two Robolectric tests on the app's custom views inside a bare Activity under a plain
 * Application. The first puts a TabPageIndicator over a three-page MyViewPager and checks that
 * tapping a title moves the pager, selects that tab and forwards the page event to the listener
 * set on the indicator. The second drives MyPopWindow's static startPro and stopPro around the
 * activity's lifecycle, judging from the application shadow's latest popup window whether a popup
 * exists and shows. Main-looper work runs only when idle() is called, so each check follows an
 * idle.
 */
package com.veldania.appbible.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tab row and the loading popup, as the host screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {
	/**
	 * Collects onPageSelected calls so the test can assert that exactly one selection, of page 2,
	 * reached the listener.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Runs the main looper's queued tasks; posted layout, clicks and delayed popup work take
	 * effect only after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingATitleShowsItsPageAndPassesTheEventOn() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(activity, null);
		MyViewPager pager = new MyViewPager(activity, null);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			public Object instantiateItem(ViewGroup c, int p) { View v = new TextView(activity); c.addView(v); return v; }
			public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
			public CharSequence getPageTitle(int p) { return "title" + p; }
		});
		root.addView(indicator);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
		activity.setContentView(root);
		indicator.setViewPager(pager);
		// The listener is given to the indicator, not the pager, so the events it records show
		// that the indicator passes selections on.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int p, float f, int px) { }
			public void onPageSelected(int p) { events.add("selected " + p); }
			public void onPageScrollStateChanged(int s) { }
		});
		idle();
		// The indicator has one child per page with the text from getPageTitle, so child 2 reads
		// title2.
		assertEquals("title2", ((TextView) indicator.getChildAt(2)).getText().toString());

		indicator.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("[selected 2]", events.toString());
		assertTrue(indicator.getChildAt(2).isSelected());
		assertFalse(indicator.getChildAt(0).isSelected());
	}

	@Test
	public void loadingPopupWaitsForTheWindowAndHides() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		Activity activity = controller.get();
		FrameLayout page = new FrameLayout(activity);
		page.setId(4242);
		activity.setContentView(page);
		Application app = activity.getApplication();
		// As from onCreate: before the window shows, and with ids that name no view.
		MyPopWindow.startPro(activity, 4242);
		MyPopWindow.startPro(activity, 0);
		MyPopWindow.startPro(activity, -1);
		idle();
		assertNull(shadowOf(app).getLatestPopupWindow());

		// A popup appears only once the activity is visible, and a further startPro with the same
		// id must reuse it, so the latest popup stays the same object.
		controller.start().resume().visible();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		MyPopWindow.startPro(activity, 4242);
		idle();
		assertEquals(popup, shadowOf(app).getLatestPopupWindow());

		// With a 500 ms delay the popup still shows after a plain idle; idleFor of one second runs
		// the delayed hide.
		MyPopWindow.stopPro(500);
		idle();
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(popup.isShowing());
		// A second stopPro after the popup has already hidden must not throw.
		MyPopWindow.stopPro(0L);
	}
}
