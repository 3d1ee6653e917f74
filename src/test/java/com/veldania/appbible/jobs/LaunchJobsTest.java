/*
 * Checks the app's start-up path and main screen under Robolectric: the splash with a stored
 * festival image, the one-time shortcut request and the guide pages. It then covers MainActivity's
 * five radio-driven tabs, side menu, settings screen, exit confirmation, offline start and
 * update-notice broadcast. State that persists lives in PreferenceUtil and in static AppState and
 * MainActivity fields, so several tests reopen a screen to prove a value was stored. afterSplash
 * waits out the splash delay and takes what it started, and there the isFirstEnter flag decides
 * between the guide and the main screen.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.*;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.NoNetDialog;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Launch, guide, the main screen with its tabs and menu, settings, exit and an offline start. */
public class LaunchJobsTest extends JobSupport {

	private static String text(int id) {
		// Resolves resource strings, so assertions follow the app's own string resources.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Lets the splash run its delay and opens what it started. */
	private static <T extends Activity> T afterSplash(Class<T> expected) {
		SplashActivity splash = start(SplashActivity.class);
		// The splash finishes itself after its delay; next(...) then takes the screen it started
		// as the expected class.
		waitFor("splash delay", splash::isFinishing);
		return next(splash, expected);
	}

	private static MainActivity main(boolean online) {
		// The networkAvailible extra carries the online flag the splash passes on, as the first
		// test checks.
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("networkAvailible", online));
	}

	private static List<String> titles(Activity tab) {
		// Reads the strip's titles in order; each child is cast to TextView.
		ViewGroup row = (ViewGroup) tab.findViewById(R.id.tabs_indicator);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++)
			l.add(((TextView) row.getChildAt(i)).getText().toString());
		return l;
	}

	private static List<String> appNames(View v, List<String> into) {
		// Collects every tvAppName text in the tree, depth-first, into the given list and returns
		// that list, so callers pass a fresh one.
		if (v.getId() == R.id.tvAppName)
			into.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			appNames(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	private static int iconOf(Activity a, int id) {
		// The shadow reports which drawable resource the image was made from, which tells
		// setting_on from setting_off.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsTheFestivalImageAsksForTheShortcutOnceAndOpensTheGuide() throws Exception {
		// A 6 by 10 PNG in the app's splash folder; a background 6 wide proves the splash used
		// this file.
		File image = new File("/data/data/com.veldania.appbible/splash/1_launchtest.png");
		image.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try {
			SplashActivity splash = start(SplashActivity.class);
			View root = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(6, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
			// Online, the splash starts InitDataService by its action name.
			assertEquals("com.veldania.appbible.service.InitDataService",
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
			waitFor("splash delay", splash::isFinishing);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
			// The guide receives true for online, since Robolectric reports a network.
			assertTrue(next.getBooleanExtra("networkAvailible", false));
			// A second launch must not send another INSTALL_SHORTCUT broadcast, leaving exactly
			// one.
			start(SplashActivity.class);
			long asked = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
			assertEquals(1, asked);
		} finally {
			// Deleted in finally so later splashes never find it.
			image.delete();
		}
	}

	@Test
	public void guidePagesLeadToTheMainScreenAndTheNextLaunchSkipsThem() {
		GuideActivity guide = afterSplash(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
		// Four guide pages; stepping through pages 1 to 3 reaches the last, where the enter button
		// is clicked.
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 1; page < 4; page++)
			pager.setCurrentItem(page);
		idle();
		click(guide, R.id.btnEnter);
		// Entering stores isFirstEnter as false, so the next splash goes straight to MainActivity.
		assertFalse(PreferenceUtil.getBooleanWithDefault("isFirstEnter", true));
		assertTrue(guide.isFinishing());
		next(guide, MainActivity.class);
		afterSplash(MainActivity.class);
	}

	@Test
	public void theRadioButtonsSwitchTheFiveTabs() {
		MainActivity main = main(true);
		TabHost host = main.getTabHost();
		// Waits for the first list to load from the stub; its first two app names come from the
		// stub's data.
		waitFor("the first list", () -> appNames(host.getCurrentView(), new ArrayList<String>()).size() > 0);
		assertEquals(Arrays.asList("速清管家", "美颜相机"), appNames(host.getCurrentView(), new ArrayList<String>()).subList(0, 2));
		// Each row holds a radio button, a tab tag, the activity class and the string array whose
		// items must equal the tab's strip titles and whose length must equal the pager's page
		// count.
		Object[][] tabs = { { R.id.radio_app, "APP", AppActivity.class, R.array.app_array },
				{ R.id.radio_game, "GAME", GameActivity.class, R.array.game_array },
				{ R.id.radio_search, "BUSINESS", BusinessActivity.class, R.array.business_array },
				{ R.id.radio_manage, "MGR", ManagerActivity.class, R.array.manager_array },
				{ R.id.radio_recommand, "RECOMMAND", RecommandActivity.class, R.array.recommand_array } };
		for (Object[] tab : tabs) {
			click(main, (Integer) tab[0]);
			assertEquals(tab[1], host.getCurrentTabTag());
			Activity shown = main.getLocalActivityManager().getActivity((String) tab[1]);
			assertEquals(tab[2], shown.getClass());
			assertEquals(Arrays.asList(main.getResources().getStringArray((Integer) tab[3])), titles(shown));
			assertEquals(titles(shown).size(), ((ViewPager) shown.findViewById(R.id.tabs_pager)).getAdapter().getCount());
		}
	}

	@Test
	public void menuSavesTheNicknameSharesAndOpensItsScreens() {
		MainActivity main = main(true);
		View menu = main.findViewById(R.id.flMenu);
		click(main, R.id.ivMenu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The login entry hides the menu and opens the nickname popup.
		click(main, R.id.ivLogin);
		assertEquals(View.GONE, menu.getVisibility());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnOk).performClick();
		// An empty nickname is refused with a toast, and the popup stays open.
		assertEquals(text(R.string.nick_empty), ShadowToast.getTextOfLatestToast());
		((EditText) popup.getContentView().findViewById(R.id.etNick)).setText("小明");
		popup.getContentView().findViewById(R.id.btnOk).performClick();
		assertFalse(popup.isShowing());
		assertEquals("小明", ((TextView) main.findViewById(R.id.tvLogin)).getText().toString());
		// A new MainActivity shows the same nickname, so it was stored and not only set on the
		// view.
		assertEquals("小明", ((TextView) main(true).findViewById(R.id.tvLogin)).getText().toString());

		// Sharing goes through a chooser wrapping an intent whose EXTRA_TEXT is the share_content
		// string.
		click(main, R.id.ivShared);
		Intent chooser = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text(R.string.share_content),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		click(main, R.id.ivNetSetting);
		next(main, NetSettingActivity.class);
		click(main, R.id.ivAdvice);
		next(main, AdviceActivity.class);
		click(main, R.id.ivAbortUs);
		next(main, AboutUsActivity.class);
	}

	@Test
	public void settingsFlipPersistAndReachTheDownloadCode() {
		int[] toggles = { R.id.ivChecked1, R.id.ivChecked2, R.id.ivChecked3, R.id.ivChecked4 };
		ActivityController<NetSettingActivity> c = Robolectric.buildActivity(NetSettingActivity.class).setup();
		for (int id : toggles) {
			assertEquals(R.drawable.setting_on, iconOf(c.get(), id));
			click(c.get(), id);
			assertEquals(R.drawable.setting_off, iconOf(c.get(), id));
		}
		c.pause();
		for (String key : new String[] { "mobileDownloadWarn", "delAfterInstalled", "continueUnfinishedTask", "reminderAppUpdate" })
			assertFalse(key, PreferenceUtil.getBooleanWithDefault(key, true));
		// A fresh screen reads all four back as off; flipping them on again must also reach the
		// static AppState fields the download code reads.
		NetSettingActivity again = start(NetSettingActivity.class);
		for (int id : toggles) {
			assertEquals(R.drawable.setting_off, iconOf(again, id));
			click(again, id);
		}
		assertTrue(AppState.mobileDownloadWarn && AppState.delAfterInstalled && AppState.continueUnfinished && AppState.reminderAppUpdate);
	}

	@Test
	public void exitWarnsOfARunningDownloadAndEndsEverything() throws Exception {
		// The socket accepts connections but never answers, so the added download keeps running
		// and exit has an unfinished task to warn about.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			MainActivity main = main(true);
			Activity tab = main.getLocalActivityManager().getActivity("RECOMMAND");
			DownloadItem item = new DownloadItem();
			item.setAppId(7);
			item.setLink("http://127.0.0.1:" + silent.getLocalPort() + "/a.apk");
			DownloadManager.getInstance().add(item);
			click(main, R.id.ivMenu);
			click(main, R.id.ivExit);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(text(R.string.exit_app_warning_unfinish), shadowOf(dialog).getMessage().toString());
			// Confirming stops InitDataService, finishes the tab activities and leaves no download
			// running.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("com.veldania.appbible.service.InitDataService",
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
			assertTrue(tab.isFinishing());
			assertEquals(0, DownloadManager.getInstance().runningCount());
		}
		// Back on a tab with nothing running shows the plain exit warning instead.
		main(true).getLocalActivityManager().getActivity("RECOMMAND").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(text(R.string.exit_app_warning_str), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anOfflineStartWarnsOnTheMainScreen() {
		offline();
		// With isFirstEnter false, the splash goes to MainActivity and skips the guide.
		PreferenceUtil.setBoolean("isFirstEnter", false);
		afterSplash(MainActivity.class);
		// Offline, the splash starts no InitDataService.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(text(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoNetDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUpdateNoticeOpensTheManagerTabOnceTheMainScreenExists() {
		// Clearing the static tabHost and manageRadio makes the broadcast arrive before any
		// MainActivity exists.
		ReflectionHelpers.setStaticField(MainActivity.class, "tabHost", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "manageRadio", null);
		// a notice with no extras at all changes nothing
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.UPDATE_NOFI"));
		idle();
		Intent notice = new Intent("android.intent.action.UPDATE_NOFI").putExtra("update", 101);
		RuntimeEnvironment.getApplication().sendBroadcast(notice);
		idle();
		// With no main screen yet, the notice's update value is saved to preferences.
		assertEquals(101, PreferenceUtil.getInt("update"));
		MainActivity main = main(true);
		// Sent again once the screen exists, the notice switches to the manager tab's page 3.
		RuntimeEnvironment.getApplication().sendBroadcast(notice);
		idle();
		assertEquals("MGR", main.getTabHost().getCurrentTabTag());
		Activity manager = main.getLocalActivityManager().getActivity("MGR");
		assertEquals(3, ((ViewPager) manager.findViewById(R.id.tabs_pager)).getCurrentItem());
	}
}
