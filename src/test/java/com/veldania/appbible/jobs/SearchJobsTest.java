/*
 * Drives the app's search screens under Robolectric: hot words reached from the main screen, typed
 * hints and enter-key searches, the result list with its filters, sort, paging and recommendation
 * scores, and voice and QR-code input. Each test starts activities through the JobSupport helpers,
 * acts on views, then reads what they show through small static helpers that turn flow layouts,
 * lists and button visibilities into strings compared with expected text. Replies arrive off the
 * main thread, so checks wait for a condition and then settle, which sleeps and idles the main
 * looper so late replies land before the final assertion.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.iflytek.ui.RecognizerDialog;
import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.activity.HotWordsSearchActivity;
import com.veldania.appbible.activity.MainActivity;
import com.veldania.appbible.activity.SearchActivity;
import com.veldania.appbible.activity.SearchResultActivity;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.fragment.HotWordsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SearchJobsTest extends JobSupport {

	/** The spinner reports its selection on layout, as on a device (not at once on setSelection). */
	@Before
	public void realSpinner() {
		// Set before each test rather than once, so every activity the test builds sees it; the
		// @After method clears it again so other test classes find the property unset.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void legacySpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Reads each child of the flow layout as its R.id.tvHot text, or, for a child without that
	 * view, as its R.id.tvName text in brackets; so "[微聊]" marks a promoted-app slot while a plain
	 * "微聊" is a hot word.
	 */
	private static List<String> texts(ViewGroup g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			TextView t = g.getChildAt(i).findViewById(R.id.tvHot);
			l.add(t != null ? t.getText().toString() : "[" + ((TextView) g.getChildAt(i).findViewById(R.id.tvName)).getText() + "]");
		}
		return l;
	}

	private static MainActivity main() {
		// Starts the main screen with the boolean extra networkAvailible set to true, for the
		// tests that open search or scanning from it.
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("networkAvailible", true));
	}

	@Test
	public void hotWords() {
		MainActivity m = main();
		click(m, R.id.ivSearch);
		HotWordsSearchActivity h = next(m, HotWordsSearchActivity.class);
		ViewGroup flow = h.findViewById(R.id.flow);
		// The words load asynchronously, so the flow stays empty until the reply is shown.
		waitFor("hot words", () -> flow.getChildCount() > 0);
		// Page 1 of the stub's words; slots 5, 6, 9, 10 hold the promoted apps (seque 1-4).
		assertEquals("[微聊, 天气, 消消, 地图, 音乐, [微聊], [美颜相机], 象棋, 赛车, [外卖到家], [开心消消], 外卖, 跑步, 笔记, 新闻, 影院]",
				texts(flow).toString());
		click(h, R.id.btnChange);
		// Page 2 is detected by the first slot changing away from 微聊; its last two plain words
		// repeat page 1's first two, while the four bracketed app slots stay in the same
		// positions.
		waitFor("page 2", () -> !texts(flow).get(0).equals("微聊"));
		assertEquals("[塔防, 数独, 单词, 火车票, 购物, [微聊], [美颜相机], 扫描, 篮球, [外卖到家], [开心消消], 清理, 快传, 仙侠, 微聊, 天气]",
				texts(flow).toString());
		// Child 1 is the plain word 数独, so the click starts a search with it as keyWord; child 6
		// is the bracketed 美颜相机 slot, which instead opens the detail screen, sets
		// AppState.currentApp and passes appId 1.
		flow.getChildAt(1).performClick();
		assertEquals("数独", shadowOf(h).getNextStartedActivity().getStringExtra("keyWord"));
		flow.getChildAt(6).performClick();
		Intent detail = shadowOf(h).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("美颜相机", AppState.currentApp.getName());
		assertEquals(1, detail.getIntExtra("appId", -1));
	}

	/** The hot-word grid page: each change shows the page after the one shown. */
	@Test
	public void hotWordsGridChanges() {
		// The fragment is hosted in a bare FragmentActivity and added to its content view; the
		// idle() call lets the commit run, so getView() is non-null when the grid is looked up.
		FragmentActivity a = start(FragmentActivity.class);
		HotWordsFragment f = new HotWordsFragment(a);
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		idle();
		GridView gv = f.getView().findViewById(R.id.gv);
		// A page holds 16 entries, so the wait ends only once the whole first page is in.
		waitFor("hot words", () -> gv.getCount() == 16);
		assertEquals("微聊", gv.getItemAtPosition(0));
		f.getView().findViewById(R.id.btnChange).performClick();
		waitFor("page 2", () -> !"微聊".equals(gv.getItemAtPosition(0)));
		assertEquals("塔防", gv.getItemAtPosition(0));
	}

	@Test
	public void typeAndSearch() {
		AppState.screenSize = new int[] {320, 470}; // as the splash sets it: the dropdown's height
		HotWordsSearchActivity h = start(HotWordsSearchActivity.class);
		AutoCompleteTextView box = h.findViewById(R.id.actvSearch);
		// The box must have focus in a visible, focused window before its dropdown can show.
		onScreen(box);
		box.requestFocus();
		box.setText("快");
		// Any text shows the search and delete buttons and hides the voice button.
		assertEquals("[VISIBLE, VISIBLE, GONE]", buttons(h));
		waitFor("hints", () -> box.getAdapter() != null);
		assertEquals("[今日快讯, 快乐象棋, 文件快传]", items(box.getAdapter()).toString());
		// The next letter's hints don't come (offline): the dropdown filters the last ones.
		offline();
		box.setText("快乐");
		waitFor("dropdown", box::isPopupShowing);
		// The popup is the private mPopup field of AutoCompleteTextView, read by reflection to
		// reach its ListView.
		ListView lv = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("快乐象棋", shadowOf(h).getNextStartedActivity().getStringExtra("keyWord"));
		// The trailing space is dropped before the search, so the started keyWord is 天气.
		box.setText("天气 ");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("天气", shadowOf(h).getNextStartedActivity().getStringExtra("keyWord"));
		// Whitespace-only text counts as empty: only the voice button shows, enter gives the
		// empty-input toast and no activity starts.
		box.setText("  ");
		assertEquals("[GONE, GONE, VISIBLE]", buttons(h));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("输入内容为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
		// Opened with a word, the screen searches it at once.
		HotWordsSearchActivity w = start(HotWordsSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HotWordsSearchActivity.class).putExtra("keyWord", "天气"));
		assertEquals("天气", shadowOf(w).getNextStartedActivity().getStringExtra("keyWord"));
	}

	@Test
	public void resultsFiltersSort() {
		SearchResultActivity r = results("速 "); // the space goes out encoded once
		assertRows("[速清管家, 极速赛车, 极速影院]", r);
		// The count line reports the number of rows, here 3.
		assertEquals("一共搜到3个结果", ((TextView) r.findViewById(R.id.tvResultCount)).getText().toString());
		((CheckBox) r.findViewById(R.id.cbSafe)).performClick();
		assertRows("[速清管家, 极速赛车]", r);
		((Spinner) r.findViewById(R.id.spSort)).setSelection(2); // 下载最多: weekly downloads
		assertRows("[极速赛车, 速清管家]", r);
		((CheckBox) r.findViewById(R.id.cbNoAdv)).performClick();
		assertRows("[速清管家]", r);
		// The choices persist: the next search opens with them, and nothing matches.
		SearchResultActivity again = results("极速");
		assertTrue(((CheckBox) again.findViewById(R.id.cbSafe)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cbNoAdv)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spSort)).getSelectedItemPosition());
		// The empty view shows because with both persisted filters no app matches 极速.
		assertEquals(View.VISIBLE, again.findViewById(R.id.rlSearchEmpty).getVisibility());
		((CheckBox) again.findViewById(R.id.cbNoAdv)).performClick();
		assertRows("[极速赛车]", again);
		assertEquals(View.GONE, again.findViewById(R.id.rlSearchEmpty).getVisibility());
		// Opened with no word, a filter lists the first 40 of all apps.
		SearchResultActivity none = start(SearchResultActivity.class);
		((CheckBox) none.findViewById(R.id.cbSafe)).performClick();
		// The filter click starts a fetch, so settle lets it begin before the wait counts rows.
		settle();
		waitFor("all apps", () -> rows(none).size() == 40);
	}

	@Test
	public void recommendScores() {
		SearchResultActivity r = results("xin");
		assertRows("[开心消消, 星际突击]", r);
		// 开心消消's row (three scores) is handed over to 星际突击, whose second score is not a whole number.
		Adapter ad = ((ListView) r.findViewById(R.id.lvCommon)).getAdapter();
		// Passing position 0's view as convertView makes the adapter refill a recycled row, so
		// score views left over from the three-score row must be hidden or rewritten.
		View row = ad.getView(1, ad.getView(0, null, null), null);
		List<String> shown = new ArrayList<>();
		for (int id : new int[] {R.id.tvComm1, R.id.tvComm2, R.id.tvComm3})
			shown.add(row.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(id)).getText().toString() : "GONE");
		assertEquals("[画面:5, GONE, GONE]", shown.toString());
	}

	@Test
	public void pagingNewSearchAndDetail() {
		SearchResultActivity r = results("a");
		// The word a matches 80 apps but page 1 shows only 50.
		assertEquals(50, rows(r).size());
		assertEquals("一共搜到80个结果", ((TextView) r.findViewById(R.id.tvResultCount)).getText().toString());
		((Spinner) r.findViewById(R.id.spSort)).setSelection(2); // 下载最多: weekly downloads
		settle();
		// The sort reloads page 1, so the wait needs both the full 50 rows and the new first row
		// 开心消消.
		waitFor("sorted", () -> rows(r).size() == 50 && rows(r).get(0).equals("开心消消"));
		ListView lv = r.findViewById(R.id.lvCommon);
		// a scroll to the end while offline gets nothing; back online the next one gets page 2
		offline();
		scrollToEnd(r, lv);
		wifi();
		scrollToEnd(r, lv);
		waitFor("page 2", () -> rows(r).size() > 50);
		settle();
		List<String> all = rows(r);
		// All 80 rows are distinct, so page 2 was appended without repeating page 1.
		assertEquals(80, all.size());
		assertEquals(80, new HashSet<>(all).size());
		assertEquals("便签37", all.get(79)); // the fewest weekly downloads
		// With all 80 rows shown, a further scroll fetches nothing and only toasts.
		scrollToEnd(r, lv);
		assertEquals("已显示全部结果", ShadowToast.getTextOfLatestToast());
		// "next" past the 50th of a new result list fetches page 2 in the chosen order
		SearchResultActivity sorted = results("a");
		((ListView) sorted.findViewById(R.id.lvCommon)).performItemClick(null, 49, 49);
		DetailActivity d = next(sorted, DetailActivity.class);
		click(d, R.id.next);
		// Nothing is loaded past row 50, so the detail screen fetches page 2 before it can start
		// the next detail; the wait covers that fetch.
		waitFor("page 2", () -> shadowOf(d).peekNextStartedActivity() != null);
		// The next detail's title is row 50 of the sorted list, so the fetch used the chosen
		// order.
		assertEquals(all.get(50), ((TextView) next(d, DetailActivity.class).findViewById(R.id.tvTitle)).getText().toString());
		// A new search replaces the list; one that failed offline runs again online.
		click(r, R.id.btnDel);
		AutoCompleteTextView box = r.findViewById(R.id.actvSearch);
		box.setText("天气");
		assertEquals("[VISIBLE, VISIBLE, GONE]", buttons(r));
		offline();
		// Offline, the search fails with the network toast and the list is left empty.
		click(r, R.id.btnSearch);
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertRows("[]", r);
		wifi();
		click(r, R.id.btnSearch);
		assertRows("[天气通]", r);
		// lv is still r's list, now holding the single 天气通 row.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("天气通", AppState.currentApp.getName());
	}

	@Test
	public void voiceAndQr() throws Exception {
		// The same checks run on both screens; on the result screen btnDel first empties the box,
		// since the voice button shows only while the box is empty.
		for (Activity a : new Activity[] {start(HotWordsSearchActivity.class), results("速")}) {
			if (a instanceof SearchResultActivity)
				click(a, R.id.btnDel);
			assertEquals(View.VISIBLE, a.findViewById(R.id.ibVoice).getVisibility());
			// RecognizerDialog.heard supplies the recognised text; the trailing full stop is
			// dropped before it reaches the box.
			RecognizerDialog.heard = "天气通。";
			click(a, R.id.ibVoice);
			assertEquals("天气通", ((TextView) a.findViewById(R.id.actvSearch)).getText().toString());
			assertEquals("[VISIBLE, VISIBLE, GONE]", buttons(a));
			scan(a, R.id.ibZxing, "http://store.example/");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否打开:http://store.example/", shadowOf(d).getMessage().toString());
			// The positive button starts a view intent whose data is the scanned URL.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("http://store.example/", shadowOf(a).getNextStartedActivity().getDataString());
			// Plain text: nothing on the device opens it.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			scan(a, R.id.ibZxing, "hello");
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("不是网络链接!", ShadowToast.getTextOfLatestToast());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
		// The older search screen searches and answers plain text the same way.
		SearchActivity s = start(SearchActivity.class);
		((TextView) s.findViewById(R.id.actvSearch)).setText("天气");
		click(s, R.id.btnSearch);
		assertEquals("天气", shadowOf(s).getNextStartedActivity().getStringExtra("keyWord"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		scan(s, R.id.ibZxing, "hello");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("不是网络链接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainScan() throws Exception {
		MainActivity m = main();
		// The menu has to be open for ivZxing to be clicked.
		click(m, R.id.ivMenu);
		scan(m, R.id.ivZxing, "http://store.example/");
		assertEquals("是否打开:http://store.example/", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Scanning an empty text gives the invalid-code toast instead of a dialog.
		scan(m, R.id.ivZxing, "");
		assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
	}

	/** Points the camera (the stand-in) at a QR code of the text and hands its answer back. */
	private static void scan(Activity a, int button, String text) throws Exception {
		// The text is encoded at the lowest error-correction level, then drawn with a 4-module
		// white border on every side and each module as a 6x6 pixel block; a 21x21 matrix gives w
		// = 29 and a 174x174 image.
		ByteMatrix m = Encoder.encode(text, ErrorCorrectionLevel.L).getMatrix();
		int w = m.getWidth() + 8, h = m.getHeight() + 8, scale = 6;
		int[] px = new int[w * h * scale * scale];
		for (int i = 0; i < px.length; i++) {
			// Pixel i lies in row i / 174 and column i % 174 of that image; dividing by 6 gives
			// the module, minus 4 for the border, so pixel 30 is module (1, -4), which falls in
			// the border and is white.
			int x = i % (w * scale) / scale - 4, y = i / (w * scale) / scale - 4;
			px[i] = x >= 0 && y >= 0 && x < m.getWidth() && y < m.getHeight() && m.get(x, y) == 1 ? Color.BLACK : Color.WHITE;
		}
		// The PNG goes to a temp file that the capture activity reads through
		// CaptureActivity.frame.
		File f = File.createTempFile("code", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w * scale, h * scale, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CaptureActivity.frame = f;
		click(a, button);
		Intent scanIntent = shadowOf(a).getNextStartedActivity();
		// The capture activity is built from the exact intent the button started, and its result
		// is handed back to the calling screen with the same intent so the request matches.
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		shadowOf(a).receiveResult(scanIntent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		idle();
	}

	/** The user scrolls to the last row and lets go: the list reports the scroll has stopped. */
	private static void scrollToEnd(SearchResultActivity r, ListView lv) {
		// Selecting the last row and letting 50 ms of layout run puts the end of the list on
		// screen; the idle scroll state is then reported directly, as no touch gesture sends it
		// here.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		r.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static SearchResultActivity results(String keyWord) {
		SearchResultActivity r = start(SearchResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyWord", keyWord));
		// Either view showing means the first reply has been handled; settle then lets later
		// replies land.
		waitFor("results", () -> r.findViewById(R.id.tvResultCount).getVisibility() == View.VISIBLE
				|| r.findViewById(R.id.rlSearchEmpty).getVisibility() == View.VISIBLE);
		settle();
		return r;
	}

	/** Waits for the list to show these rows, then checks that no later reply changes them. */
	private static void assertRows(String expected, Activity a) {
		// The first settle lets the action's fetch get under way; the final settle and read catch
		// a later reply that would overwrite the rows.
		settle();
		waitFor(expected, () -> rows(a).toString().equals(expected));
		settle();
		assertEquals(expected, rows(a).toString());
	}

	/** Lets replies still under way land. */
	private static void settle() {
		try {
			// The sleep is in real time so replies handled on other threads have time to post to
			// the main looper before it is idled.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: layout
		idle();
	}

	private static List<String> rows(Activity a) {
		List<String> l = new ArrayList<>();
		Adapter ad = ((ListView) a.findViewById(R.id.lvCommon)).getAdapter();
		// A list with no adapter yet reads as empty, so "[]" can be asserted before any result
		// arrives.
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			l.add(((AppInfo) ad.getItem(i)).getName());
		return l;
	}

	/** The window is shown and focused, as the window manager does on a device (the dropdown needs it). */
	private static void onScreen(View v) {
		// The decor view's parent is the view root; dispatchAppVisibility is called by reflection
		// to mark the window visible.
		Object root = v.getRootView().getParent();
		ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		idle();
	}

	/** btnSearch, btnDel, ibVoice. */
	private static String buttons(Activity a) {
		List<String> l = new ArrayList<>();
		for (int id : new int[] {R.id.btnSearch, R.id.btnDel, R.id.ibVoice})
			l.add(a.findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
		return l.toString();
	}

	private static List<Object> items(Adapter a) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			l.add(a.getItem(i));
		return l;
	}
}
