/*
 * Drives the store's browsing screens end to end against StoreStub through the JobSupport helpers
 * start, next, waitFor, click and idle. Lists are reached through the tabs ViewPager, and paging
 * is triggered by selecting the last row and calling the list's scroll listener with
 * SCROLL_STATE_IDLE through reflection. Server outages come from stopping and restarting
 * StoreStub, and network loss from saving the ConnectivityManager's networks and restoring them
 * later, so each must be undone before a test goes on. Row counts such as 24, 50, 51 and 54 are
 * the stub's catalogue sizes seen through 50-row pages.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.AppActivity;
import com.veldania.appbible.activity.BrandAppActivity;
import com.veldania.appbible.activity.BusinessActivity;
import com.veldania.appbible.activity.CategoryChildActivity;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.activity.GameActivity;
import com.veldania.appbible.activity.RecommandActivity;
import com.veldania.appbible.activity.TopicAppActivity;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.store.StoreStub;

/** Browsing the store: tab lists, recommend grids, topics, brands, categories, and the detail walk. */
public class BrowseJobsTest extends JobSupport {

	/**
	 * Selects tab i and runs the looper so the page's fragment has a view before it is read; the
	 * fragment itself is taken from the adapter's getItem(i).
	 */
	private static Fragment page(FragmentActivity a, int i) {
		ViewPager p = (ViewPager) a.findViewById(R.id.tabs_pager);
		p.setCurrentItem(i);
		idle();
		return ((FragmentPagerAdapter) p.getAdapter()).getItem(i);
	}

	/**
	 * Relies on the fragment's view existing, which page() ensures by idling first.
	 */
	private static AbsListView list(Fragment f, int id) {
		return (AbsListView) f.getView().findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A row is either an AppInfo or another bean, as on the topic and brand pages, whose getTitle
	 * is called through reflection.
	 */
	private static String name(AbsListView l, int pos) {
		Object o = l.getItemAtPosition(pos);
		return o instanceof AppInfo ? ((AppInfo) o).getName() : ReflectionHelpers.<String>callInstanceMethod(o, "getTitle");
	}

	/** The user swipes to page i, and away and back before its list comes. */
	private static Fragment pageAgain(FragmentActivity a, int i) {
		ViewPager p = (ViewPager) a.findViewById(R.id.tabs_pager);
		p.setCurrentItem(i);
		// No idle runs between these calls, so page i is left and entered again before its queued
		// work runs; i must be at least 1 for i - 1 to be a page.
		p.setCurrentItem(i - 1);
		return page(a, i);
	}

	/** The user flings to the last row and the list comes to rest there. */
	private static void scrollToEnd(AbsListView l) {
		stopAtEnd(l);
		idle();
	}

	/**
	 * Selects the last row, then forces a measure and layout at the current size so the selection
	 * takes hold without a looper pass. It then fires SCROLL_STATE_IDLE on the listener read from
	 * AbsListView's private mOnScrollListener field; a list with no listener is only repositioned.
	 */
	private static void stopAtEnd(AbsListView l) {
		l.setSelection(l.getCount() - 1);
		l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
		l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
		OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
		if (s != null)
			s.onScrollStateChanged(l, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** With the server down the list comes to rest at the end twice: page 2 is asked for once, fails, and is asked for again next time. */
	private static void scrollWhileServerDown(Fragment f, AbsListView l) throws Exception {
		// The stub restarts in finally, so a failed assertion here still leaves a server for later
		// steps and tests.
		StoreStub.stop();
		try {
			stopAtEnd(l);
			stopAtEnd(l);
			// pageNo is still 2 after both stops, so the failed request did not move the
			// fragment's private page counter forward.
			assertEquals(2, (int) ReflectionHelpers.getField(f, "pageNo"));
			// The loading view going away again marks the end of the failed request.
			waitFor("the failure", () -> f.getView().findViewById(R.id.flDataLoading).getVisibility() == View.GONE);
		} finally {
			StoreStub.start();
		}
	}

	/**
	 * Clears the toast after reading it, so a later call cannot see the same text again.
	 */
	private static String toast() {
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/**
	 * Filled by goOffline and read by goOnline; goOffline must run first, since goOnline iterates
	 * nets.
	 */
	private Network[] nets;
	private NetworkInfo active;

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
		nets = cm.getAllNetworks();
		active = cm.getActiveNetworkInfo();
		offline();
	}

	private void goOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
		// Each saved network is added back with the one saved active NetworkInfo, which is then
		// made the active one again.
		for (Network n : nets)
			shadowOf(cm).addNetwork(n, active);
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** A scroll to the end while offline gets nothing; back online the next one gets page 2, so the list holds this many rows. */
	private void pageTwoAfterOfflineScroll(AbsListView l, int rows) {
		goOffline();
		scrollToEnd(l);
		goOnline();
		scrollToEnd(l);
		// rows is the first page plus what page 2 holds, for example 50 + 1 = 51 for the business
		// list.
		waitFor("page 2", () -> l.getCount() == rows);
	}

	@Test
	public void appTabListsPagesToTheEnd() throws Exception {
		AppActivity a = start(AppActivity.class);
		AbsListView gv = list(page(a, 0), R.id.gvCommon);
		// 24 rows is all of category 1, so the scroll to the end gets the end-of-list toast
		// instead of a second page.
		waitFor("the newest apps", () -> gv.getCount() == 24);
		// category 1, newest first: the stub's latest update first, with its count and badges
		View row = gv.getChildAt(0);
		assertEquals("天气通", text(row, R.id.tvAppName));
		assertEquals("7.5万", text(row, R.id.tvCounts));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ivOfficial).getVisibility());
		scrollToEnd(gv);
		assertEquals("已显示全部应用", toast());
		// the business tab's list (51 apps) with sizes, 50 a page
		BusinessActivity b = start(BusinessActivity.class);
		Fragment f = pageAgain(b, 1);
		AbsListView lv = list(f, R.id.lvCommon);
		waitFor("business apps", () -> lv.getCount() == 50);
		assertEquals("微聊", name(lv, 0));
		assertTrue(text(lv.getChildAt(0), R.id.tvSize).endsWith("KB"));
		// The business list has 51 apps at 50 a page: the outage leaves 50 rows, and the next
		// scroll after the restart brings the one remaining row as index 50.
		scrollWhileServerDown(f, lv);
		scrollToEnd(lv);
		waitFor("page 2", () -> lv.getCount() == 51);
		assertEquals("便签84", name(lv, 50));
		scrollToEnd(lv);
		assertEquals("已显示全部应用", toast());
	}

	@Test
	public void detailWalksAcrossThePageAndBackKeepsIt() {
		ActivityController<BusinessActivity> c = Robolectric.buildActivity(BusinessActivity.class).setup();
		Fragment f = page(c.get(), 1);
		AbsListView gv = list(f, R.id.lvCommon);
		waitFor("business apps", () -> gv.getCount() == 50);
		// Row 49 is the last of page 1, so the detail's next button has to fetch page 2 of the
		// list.
		gv.performItemClick(null, 49, 49);
		DetailActivity d = next(c.get(), DetailActivity.class);
		assertEquals(name(gv, 49), text(d.getWindow().getDecorView(), R.id.tvTitle));
		// rankType and total reach the detail screen through its intent; total is the full count,
		// 51, not the 50 rows loaded.
		assertEquals(101, d.getIntent().getIntExtra("rankType", 0));
		assertEquals(51, d.getIntent().getIntExtra("total", 0));
		click(d, R.id.next);
		// The next detail starts only after page 2 is fetched, so the test waits on the
		// started-activity queue.
		waitFor("page 2", () -> shadowOf(d).peekNextStartedActivity() != null);
		DetailActivity d2 = next(d, DetailActivity.class);
		assertEquals("便签84", text(d2.getWindow().getDecorView(), R.id.tvTitle));
		click(d2, R.id.next);
		assertEquals("已经是最后一页！", toast());
		click(d2, R.id.proe);
		DetailActivity d3 = next(d2, DetailActivity.class);
		assertEquals(name(gv, 49), text(d3.getWindow().getDecorView(), R.id.tvTitle));
		d3.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After back, pausing and resuming the list screen must keep the row the detail walk
		// fetched: 51 rows and pageNo 2.
		c.pause().resume();
		idle();
		assertEquals(51, gv.getCount());
		assertEquals(2, (int) ReflectionHelpers.getField(f, "pageNo"));
	}

	@Test
	public void offlineShowsNoDataAndRefreshReloads() {
		goOffline();
		BusinessActivity a = start(BusinessActivity.class);
		Fragment f = page(a, 1);
		AbsListView gv = list(f, R.id.lvCommon);
		// With no network the first load shows the no-data view; tvRefresh retries once the
		// network is back.
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.rlNoData).getVisibility());
		goOnline();
		f.getView().findViewById(R.id.tvRefresh).performClick();
		waitFor("business apps", () -> gv.getCount() == 50);
		pageTwoAfterOfflineScroll(gv, 51);
		// the topic page and a brand's apps the same way
		goOffline();
		RecommandActivity r = start(RecommandActivity.class);
		Fragment t = page(r, 1);
		assertEquals(View.VISIBLE, t.getView().findViewById(R.id.rlNoData).getVisibility());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BrandAppActivity.class).putExtra("id", 2).putExtra("title", "微聊网络");
		BrandAppActivity b = start(BrandAppActivity.class, in);
		assertEquals(View.VISIBLE, b.findViewById(R.id.rlNoData).getVisibility());
		// scrolling with nothing loaded does nothing
		AbsListView tl = list(t, R.id.lvCommon), bl = (AbsListView) b.findViewById(R.id.lvComm);
		// These lists hold no rows, and scrolling them must change nothing: after the refresh they
		// show just their first pages.
		scrollToEnd(tl);
		scrollToEnd(bl);
		goOnline();
		t.getView().findViewById(R.id.tvRefresh).performClick();
		waitFor("topics", () -> tl.getCount() == 10);
		click(b, R.id.tvRefresh);
		waitFor("brand apps", () -> bl.getCount() == 4);
		assertEquals(View.GONE, b.findViewById(R.id.rlNoData).getVisibility());
		// a brand with no picture shows the placeholder
		assertNotNull(((ImageView) b.findViewById(R.id.ivBrandTop)).getDrawable());
	}

	@Test
	public void qualityAndEssentialGrids() throws Exception {
		RecommandActivity r = start(RecommandActivity.class);
		AbsListView q = list(page(r, 0), R.id.gvCommon);
		// the grid keeps an even number of the stub's seven
		waitFor("recommended", () -> q.getCount() == 6);
		assertEquals("速清管家", text(q.getChildAt(0), R.id.tvAppName));
		assertEquals("4颗", text(q.getChildAt(0), R.id.tvRating));
		Fragment f = pageAgain(r, 3);
		AbsListView e = list(f, R.id.gvCommon);
		waitFor("essential", () -> e.getCount() == 50);
		assertEquals("微聊", name(e, 1));
		scrollWhileServerDown(f, e);
		// 54 rows are the 50 of page 1 plus the stub's remaining 4 essential apps.
		pageTwoAfterOfflineScroll(e, 54);
		// Row 1 opens the detail; this grid hands over rankType 106, against 101 for the business
		// list.
		e.performItemClick(null, 1, 1);
		DetailActivity d = next(r, DetailActivity.class);
		assertEquals("微聊", text(d.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(106, d.getIntent().getIntExtra("rankType", 0));
	}

	@Test
	public void topicsPageAndOpenTheirApps() throws Exception {
		RecommandActivity r = start(RecommandActivity.class);
		Fragment f = pageAgain(r, 1);
		AbsListView lv = list(f, R.id.lvCommon);
		waitFor("topics", () -> lv.getCount() == 10);
		assertEquals("出门必备", name(lv, 0));
		scrollWhileServerDown(f, lv);
		// Topics come 10 a page, and the 11th arrives with page 2; one more scroll then gives the
		// all-topics toast.
		pageTwoAfterOfflineScroll(lv, 11);
		scrollToEnd(lv);
		assertEquals("已显示全部专题", toast());
		lv.performItemClick(null, 3, 3);
		TopicAppActivity t = next(r, TopicAppActivity.class);
		AbsListView al = (AbsListView) t.findViewById(R.id.lvComm);
		waitFor("the topic's apps", () -> al.getCount() == 11);
		assertEquals("便签合集", text(t.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("   便签合集精选。", text(t.getWindow().getDecorView(), R.id.tvTopicTop));
		ImageView top = (ImageView) t.findViewById(R.id.ivTopicImg);
		// The picture loads after the list and must be decoded as RGB_565, not merely be any
		// drawable.
		waitFor("the topic's picture, decoded as RGB_565", () -> top.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) top.getDrawable()).getBitmap().getConfig() == Bitmap.Config.RGB_565);
		pageTwoAfterOfflineScroll(al, 12);
		// Row 11 is the one that page 2 added.
		al.performItemClick(null, 11, 11);
		DetailActivity d = next(t, DetailActivity.class);
		assertEquals("便签47", text(d.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void brandsPageAndOpenTheirApps() throws Exception {
		RecommandActivity r = start(RecommandActivity.class);
		Fragment f = page(r, 2);
		AbsListView lv = list(f, R.id.lvCommon);
		waitFor("brands", () -> lv.getCount() == 10);
		assertEquals("棋牌乐园", name(lv, 0));
		// Brands come 10 a page like topics; the outage leaves 10 and the scroll after the restart
		// fetches the 11th.
		scrollWhileServerDown(f, lv);
		scrollToEnd(lv);
		waitFor("page 2", () -> lv.getCount() == 11);
		scrollToEnd(lv);
		assertEquals("已显示全部品牌", toast());
		lv.performItemClick(null, 3, 3);
		BrandAppActivity b = next(r, BrandAppActivity.class);
		AbsListView al = (AbsListView) b.findViewById(R.id.lvComm);
		waitFor("the brand's apps", () -> al.getCount() == 51);
		assertEquals("便签工作室", text(b.getWindow().getDecorView(), R.id.tvTitle));
		// The brand's first page holds 51 apps, and page 2 brings the 52nd, which row 51 then
		// opens.
		pageTwoAfterOfflineScroll(al, 52);
		scrollToEnd(al);
		assertEquals("已显示全部应用", toast());
		al.performItemClick(null, 51, 51);
		DetailActivity d = next(b, DetailActivity.class);
		assertEquals("便签51", text(d.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void categoriesOpenTheirRankedLists() {
		AppActivity a = start(AppActivity.class);
		Fragment c = page(a, 3);
		// The tiles become visible only once the categories arrive, so llSYGW0 showing marks the
		// end of the load.
		waitFor("tiles", () -> c.getView().findViewById(R.id.llSYGW0).getVisibility() == View.VISIBLE);
		assertEquals("系统工具", text(c.getView(), R.id.tvSYGW0));
		assertEquals("健康运动", text(c.getView(), R.id.tvXXJY9));
		c.getView().findViewById(R.id.llSJTX1).performClick();
		CategoryChildActivity cc = next(a, CategoryChildActivity.class);
		assertEquals("通讯社交", text(cc.getWindow().getDecorView(), R.id.tvTitle));
		for (int i = 0; i < 3; i++) {
			AbsListView l = list(page(cc, i), R.id.gvCommon);
			waitFor("ranked list " + i, () -> l.getCount() == 2);
			assertEquals("微聊", name(l, 0));
		}
		// turned, the screen is built again on the lists the system keeps
		FragmentActivity turned = Robolectric.buildActivity(CategoryChildActivity.class, cc.getIntent()).setup().recreate().get();
		AbsListView tl = list(turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_pager + ":1"), R.id.gvCommon);
		waitFor("ranked list again", () -> tl.getCount() == 2);
		GameActivity g = start(GameActivity.class);
		AbsListView gv = list(page(g, 3), R.id.gvCommon);
		waitFor("game categories", () -> gv.getCount() == 6);
		// Game categories come as a grid, not tiles; row 1 opens its ranked lists.
		gv.performItemClick(null, 1, 1);
		CategoryChildActivity gc = next(g, CategoryChildActivity.class);
		assertEquals("动作射击", text(gc.getWindow().getDecorView(), R.id.tvTitle));
	}

	/** The stub's live category list, which a test may shorten for a while. */
	@SuppressWarnings("unchecked")
	private static List<Object> stubCategories() throws Exception {
		// Loads StoreStub through the system class loader rather than the test's own. It returns
		// the categories list from the static data map as the object itself, not a copy, so edits
		// change what the stub serves.
		Field f = Class.forName("stubs.store.StoreStub", true, ClassLoader.getSystemClassLoader()).getDeclaredField("data");
		f.setAccessible(true);
		return (List<Object>) ((Map<String, Object>) f.get(null)).get("categories");
	}

	@Test
	public void shortAndLateCategoryLists() throws Exception {
		// all keeps a copy, and finally refills the live list in place so later tests see the full
		// catalogue.
		List<Object> cats = stubCategories(), all = new ArrayList<>(cats);
		try {
			// six app categories fill six tiles, the others stay blank
			cats.subList(6, 12).clear();
			AppActivity a = start(AppActivity.class);
			Fragment c = page(a, 3);
			waitFor("tiles", () -> c.getView().findViewById(R.id.llSYGW0).getVisibility() == View.VISIBLE);
			// With six categories left, tile 5 is the last one filled and tile 6 is blank, giving
			// a name, a bar and then nothing.
			assertEquals("新闻阅读|", text(c.getView(), R.id.tvSHJK5) + "|" + text(c.getView(), R.id.tvLYDH6));
			// no game categories at first; after a reconnect the grid shows them
			cats.clear();
			GameActivity g = start(GameActivity.class);
			AbsListView gv = list(page(g, 3), R.id.gvCommon);
			// An empty answer still sets an adapter, so a non-null adapter marks the finished
			// request.
			waitFor("an empty answer", () -> gv.getAdapter() != null);
			cats.addAll(all);
			// A broadcast on the app's network action makes the open screen ask again, and this
			// time it gets the restored list.
			g.sendBroadcast(new Intent("com.veldania.appbible.NetworkReceiver").putExtra("netstate", 1050));
			waitFor("game categories", () -> gv.getCount() == 6);
		} finally {
			cats.clear();
			cats.addAll(all);
		}
	}

	@Test
	public void downloadAndInstallBroadcastsRedrawTheRows() throws Exception {
		AppActivity a = start(AppActivity.class);
		AbsListView gv = list(page(a, 0), R.id.gvCommon);
		waitFor("the newest apps", () -> gv.getCount() == 24);
		// Marks the first row's package as installed in AppState; the package broadcast must
		// redraw that row with the open label.
		AppState.installedApps.put("com.example.weather", new AppInstalled("com.example.weather", "天气通", "3.0.1", 301, null));
		a.sendBroadcast(new Intent("com.veldania.appbible.action.ACTION_PACKAGE_ADDED_OR_REMOVED"));
		idle();
		assertEquals("打开", text(gv.getChildAt(0), R.id.btnDownload));
		java.io.File apk = java.io.File.createTempFile("news", ".apk");
		// A pending download path for row 1's package, sent with status 303, turns its button to
		// install; cleared and sent with status 326, it goes back to download.
		AppState.pendingDownloads.put(((AppInfo) gv.getItemAtPosition(1)).getInsPack(), apk.getPath());
		a.sendBroadcast(new Intent("com.veldania.appbible.download.ACTION_DOWNLOAD").putExtra("status", 303));
		idle();
		assertEquals("安装", text(gv.getChildAt(1), R.id.btnDownload));
		AppState.pendingDownloads.clear();
		a.sendBroadcast(new Intent("com.veldania.appbible.download.ACTION_DOWNLOAD").putExtra("status", 326));
		idle();
		assertEquals("下载", text(gv.getChildAt(1), R.id.btnDownload));
	}
}
