/*
 * Drives the app's download flow under Robolectric against a local store stub: rows on a store
 * list start downloads, the DownloadManager singleton runs one at a time into .tmp files, and each
 * finished file is recorded in AppState.pendingDownloads and opens the installer. Other tests read
 * the same state through the manager screen's four pages. They also feed package add and remove
 * broadcasts through system(...), tap notifications, and simulate an exit followed by a fresh
 * process to check resumed downloads. Rows are found by their visible text, so a test must wait
 * for the list to load before clicking. AppState, the manager singleton and the started-screen
 * queue are shared, so the order of calls matters.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.BusinessActivity;
import com.veldania.appbible.activity.FlowWarningActivity;
import com.veldania.appbible.activity.MainActivity;
import com.veldania.appbible.activity.ManagerActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.service.InitDataService;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.PreferenceUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.store.StoreStub;

/** Downloads, the manager tab's four pages, package events, notification taps, exit and restart. */
public class DownloadJobsTest extends JobSupport {
	/**
	 * Package names of the two catalogue apps most tests download; AppState.pendingDownloads and
	 * installedApps are keyed by these strings.
	 */
	private static final String MAPS = "com.example.maps", WEATHER = "com.example.weather";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static DownloadManager mgr() {
		return DownloadManager.getInstance();
	}

	/**
	 * Looks the service up by the string name, which is the value of Context.NOTIFICATION_SERVICE.
	 */
	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService("notification");
	}

	/** Without an SD card the app downloads into its own data directory. */
	private static File downloaded(String file) {
		// The tests build names as package_versionCode.apk, with .tmp appended while a download is
		// still running.
		return new File(ApkUtils.getAppDataDir("com.veldania.appbible"), file);
	}

	/** The APK the stub serves for this package and version. */
	private static byte[] served(String pkgVersion) throws Exception {
		// Read relative to the working directory and keyed by the same package_version string as
		// the downloaded name, so a byte-for-byte comparison checks the whole download.
		return Files.readAllBytes(Paths.get("target/stub", pkgVersion, "app.apk"));
	}

	/** A store list (the BUSINESS tab's first page) with its rows loaded from the stub. */
	private static BusinessActivity list() {
		BusinessActivity b = start(BusinessActivity.class);
		// Rows arrive from the stub asynchronously; waiting for the first download button keeps
		// later button(...) lookups from returning null.
		waitFor("list rows", () -> b.findViewById(R.id.btnDownload) != null);
		return b;
	}

	private static TextView button(Activity list, String name) {
		// Searches the whole window, so the name must be unique among the visible rows; returns
		// null if no row shows it.
		return row(list.getWindow().getDecorView(), name, R.id.btnDownload);
	}

	private static void pending(String pkg) {
		// A finished download is put into AppState.pendingDownloads under its package, so its
		// presence there marks completion.
		waitFor(pkg + " downloaded", () -> AppState.pendingDownloads.containsKey(pkg));
	}

	/** The view with this id in the row that shows the text. */
	private static TextView row(View root, String text, int id) {
		// Climbs from the matching label through its parents until one contains the id, so the
		// nearest such ancestor is the row; for example, the maps name label climbs to its row,
		// whose btnDownload is returned. If the text is absent, the loop never runs and the result
		// is null. The cast assumes the found view is a TextView.
		for (View v = text(root, text); v != null; v = (View) v.getParent())
			if (v.findViewById(id) != null)
				return (TextView) v.findViewById(id);
		return null;
	}

	private static View text(View v, String text) {
		// Depth-first, pre-order search: the first TextView whose text equals the argument exactly
		// wins, and a child's subtree is searched before later siblings.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// Putting the instanceof check in the loop condition makes a plain View end the loop at
		// once, with no children visited.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static ManagerActivity manager(ManagerActivity m, int page) {
		((ViewPager) m.findViewById(R.id.tabs_pager)).setCurrentItem(page);
		idle();
		return m;
	}

	private static void confirm() {
		// Presses OK on the newest AlertDialog Robolectric recorded, so this must follow right
		// after the click that opened the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The screens started since the last call; the newest last. */
	private static List<Intent> started() {
		List<Intent> all = new ArrayList<>();
		// Each call drains the queue, so a later call sees only screens started after it; calling
		// it with the result ignored discards earlier screens. Inserting at index 0 reverses
		// Robolectric's order, so get(0) is the earliest screen in the batch.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			all.add(0, i); // Robolectric hands out the newest first
		return all;
	}

	@Test
	public void downloadFromListRowOneAtATimeThenInstaller() throws Exception {
		wifi();
		BusinessActivity b = list();
		button(b, "地图导航").performClick();
		button(b, "天气通").performClick();
		// the first fetches into a .tmp file under a notification; the second waits its turn
		assertTrue(downloaded("com.example.maps_82.apk.tmp").exists());
		// A notification is posted under id 17 while the maps download runs;
		// notificationTapsOpenManagerPages taps the same id.
		assertNotNull(shadowOf(notifications()).getNotification(17));
		assertEquals("等待", button(b, "天气通").getText().toString());
		pending(MAPS);
		pending(WEATHER);
		File maps = downloaded("com.example.maps_82.apk");
		assertArrayEquals(served("com.example.maps_82"), Files.readAllBytes(maps.toPath()));
		// The finished APK must be readable by other processes, rw-r--r--, because it sits in the
		// app's private data directory.
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(maps.toPath())));
		assertFalse(downloaded("com.example.maps_82.apk.tmp").exists());
		// The earliest screen started is the view intent on the file URI of the finished maps APK.
		Intent installer = started().get(0);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(maps), installer.getData());
		// Both rows now offer to install, because both APKs are in pendingDownloads.
		assertEquals("安装", button(b, "地图导航").getText().toString());
		assertEquals("安装", button(b, "天气通").getText().toString());
	}

	@Test
	public void mobileDataWarningAsksFirst() {
		AppState.mobileDownloadWarn = true; // the warning setting, on by default; Robolectric's network is mobile data
		BusinessActivity b = list();
		button(b, "地图导航").performClick();
		FlowWarningActivity ask = next(b, FlowWarningActivity.class);
		click(ask, R.id.btnSetting); // not now
		assertTrue(ask.isFinishing());
		// Declining keeps the item in the manager instead of dropping it: its status becomes 302,
		// the row offers to continue, and nothing runs.
		assertEquals(302, mgr().getItem(17).getDownloadStatus());
		assertEquals("继续", button(b, "地图导航").getText().toString());
		assertEquals(0, mgr().runningCount());
		button(b, "天气通").performClick();
		// Accepting on the second warning starts weather at once, while maps, paused by the
		// earlier refusal, stays out of pendingDownloads.
		click(next(b, FlowWarningActivity.class), R.id.btnDown); // download anyway
		pending(WEATHER);
		assertFalse(AppState.pendingDownloads.containsKey(MAPS));
		// accepted once: continuing the paused one asks no more
		button(b, "地图导航").performClick();
		pending(MAPS);
		// Every screen started was an installer view, so no second warning screen opened for maps.
		for (Intent i : started())
			assertEquals(Intent.ACTION_VIEW, i.getAction());
	}

	@Test
	public void managerDownloadingPageContinuesPausesCancels() throws Exception {
		wifi();
		BusinessActivity b = list();
		button(b, "地图导航").performClick();
		for (String name : new String[] { "天气通", "外卖到家" }) {
			// Each of the other two is clicked twice, once to queue it behind maps and once to
			// pause it, so both sit paused while maps runs.
			button(b, name).performClick(); // waits behind the first
			button(b, name).performClick(); // paused
		}
		pending(MAPS);
		// Item 10 is the food download (food_25 below); 300 of 1000 lets the row's ProgressBar be
		// checked against the stored progress.
		mgr().getItem(10).setProgress(300); // paused partway
		mgr().getItem(10).setTotal(1000);
		ManagerActivity m = start(ManagerActivity.class);
		View downloading = m.findViewById(R.id.lvDownloading), done = m.findViewById(R.id.lvDownloaded);
		assertEquals(300, ((ProgressBar) ((View) text(downloading, "外卖到家").getParent()).findViewById(R.id.pbProgress)).getProgress());
		assertEquals("继续", row(downloading, "天气通", R.id.btnStatus).getText().toString());
		// Continuing weather starts it because nothing runs; continuing food right after only
		// queues it behind weather, so its label turns to waiting, and a second tap pauses it
		// again.
		row(downloading, "天气通", R.id.btnStatus).performClick();
		row(downloading, "外卖到家", R.id.btnStatus).performClick();
		assertEquals("等待", row(downloading, "外卖到家", R.id.btnStatus).getText().toString());
		row(downloading, "外卖到家", R.id.btnStatus).performClick();
		assertEquals("继续", row(downloading, "外卖到家", R.id.btnStatus).getText().toString());
		pending(WEATHER);
		// the finished row leaves, the downloaded list shows its file, the paused one stays paused
		waitFor("rows follow", () -> text(downloading, "天气通") == null && text(done, "天气通") != null);
		assertEquals("继续", row(downloading, "外卖到家", R.id.btnStatus).getText().toString());
		assertEquals(0, mgr().runningCount());
		// Cancel needs confirmation; after it the item is gone from the list and the manager, and
		// its partial .tmp file is deleted.
		row(downloading, "外卖到家", R.id.btnCancel).performClick();
		confirm();
		assertNull(text(downloading, "外卖到家"));
		assertNull(mgr().getItem(10));
		assertFalse(downloaded("com.example.food_25.apk.tmp").exists());
	}

	@Test
	public void downloadedPageListsApksInstallsDeletes() throws Exception {
		wifi();
		BusinessActivity b = list();
		// The page is open before the download starts, so it has to pick up the finished APK by
		// itself.
		View rows = manager(start(ManagerActivity.class), 1).findViewById(R.id.lvCommon);
		button(b, "地图导航").performClick(); // finishes while this page shows
		waitFor("downloaded rows", () -> text(rows, "地图导航") != null);
		CountDownLatch scans = new CountDownLatch(1); // a rescan still out would bring a deleted row back
		// SERIAL_EXECUTOR runs tasks one after another, so when this countdown runs, every
		// AsyncTask queued before it, any folder rescan included, has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(scans::countDown);
		scans.await();
		// idle then delivers those tasks' results to the UI thread before the rows are read.
		idle();
		File apk = downloaded("com.example.maps_82.apk");
		assertEquals("版本: 8.2", row(rows, "地图导航", R.id.tvAppVer).getText().toString());
		// Drains earlier screens, so get(0) below is what the install button opened.
		started();
		row(rows, "地图导航", R.id.btnInstall).performClick();
		assertEquals(Uri.fromFile(apk), started().get(0).getData());
		// Deleting asks for confirmation, then removes both the row and the file.
		row(rows, "地图导航", R.id.btnDelete).performClick();
		confirm();
		assertNull(text(rows, "地图导航"));
		assertFalse(apk.exists());
	}

	@Test
	public void installFromBothDownloadedListsThenReturn() throws Exception {
		wifi();
		AppState.delAfterInstalled = true; // "delete the APK after install", on by default
		button(list(), "地图导航").performClick();
		pending(MAPS);
		// Built with a controller instead of start so the test can pause and resume it around the
		// installer coming to the front.
		ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class).setup();
		View done = c.get().findViewById(R.id.lvDownloaded);
		waitFor("downloaded rows", () -> text(done, "地图导航") != null);
		row(done, "地图导航", R.id.btnInstall).performClick();
		// Resuming with no package event must leave the APK in place, since page 1 still finds the
		// row below.
		c.pause().resume(); // the installer cancelled
		View rows = manager(c.get(), 1).findViewById(R.id.lvCommon);
		waitFor("downloaded page rows", () -> text(rows, "地图导航") != null);
		row(rows, "地图导航", R.id.btnInstall).performClick();
		c.pause(); // the installer is in front
		system(MAPS, "地图导航", 82, Intent.ACTION_PACKAGE_ADDED); // the APK and both rows go
		c.resume();
		// Checked after resume: with delAfterInstalled set, the add broadcast removes the row from
		// both downloaded lists.
		assertNull(text(rows, "地图导航"));
		assertNull(text(done, "地图导航"));
	}

	@Test
	public void installedPageRunsUninstallsDropsRemovedApp() throws Exception {
		// The package is announced to the app by broadcast, so the installed page lists it with
		// nothing downloaded.
		system("com.example.notes", "云笔记", 55, Intent.ACTION_PACKAGE_ADDED);
		ActivityController<ManagerActivity> c = Robolectric.buildActivity(ManagerActivity.class).setup();
		View rows = manager(c.get(), 2).findViewById(R.id.lglv_install);
		waitFor("installed rows", () -> text(rows, "云笔记") != null);
		// Drains earlier screens before each launch check.
		started();
		row(rows, "云笔记", R.id.btnRun).performClick();
		assertEquals("com.example.notes", started().get(0).getComponent().getPackageName());
		((View) row(rows, "云笔记", R.id.btnRun).getParent()).performClick(); // beside the button
		assertEquals("com.example.notes", started().get(0).getComponent().getPackageName());
		row(rows, "云笔记", R.id.btnUninstall).performClick();
		// Uninstalling is handed to the system as ACTION_DELETE on a package: URI; the row only
		// leaves once the removal broadcast arrives.
		Intent uninstall = started().get(0);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.notes", uninstall.getDataString());
		c.pause(); // the system's uninstaller is in front
		system("com.example.notes", null, 0, Intent.ACTION_PACKAGE_REMOVED);
		c.resume();
		// Waited for, because the page updates after the broadcast rather than during it.
		waitFor("removed row gone", () -> text(rows, "云笔记") == null);
	}

	@Test
	public void updatesPageListsNewerVersionsUpdatesAllDropsUpdated() throws Exception {
		wifi();
		system(MAPS, "地图导航", 80, Intent.ACTION_PACKAGE_ADDED); // older than the catalogue's 82
		system(WEATHER, "天气通", 301, Intent.ACTION_PACKAGE_ADDED); // current
		system("com.example.notes", "云笔记", 50, Intent.ACTION_PACKAGE_ADDED);
		View rows = manager(start(ManagerActivity.class), 3).findViewById(R.id.lglv_update);
		waitFor("update rows", () -> text(rows, "地图导航") != null && text(rows, "云笔记") != null);
		// Weather's installed 301 matches the catalogue, so it gets no row.
		assertNull(text(rows, "天气通"));
		started();
		((ListView) rows).performItemClick(rows.findViewById(R.id.btnUpAll), 0, 0); // the header row
		assertTrue(started().isEmpty());
		// Update all downloads every listed app, here both maps and notes.
		rows.findViewById(R.id.btnUpAll).performClick();
		pending(MAPS);
		pending("com.example.notes");
		system("com.example.notes", null, 0, Intent.ACTION_PACKAGE_REMOVED); // its row stays
		// the installer's broadcasts for an update
		system(MAPS, "地图导航", 82, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED);
		// The replace sequence ending at the catalogue version drops the maps row, while a plain
		// removal leaves the notes row.
		assertNull(text(rows, "地图导航"));
		assertNotNull(text(rows, "云笔记"));
	}

	@Test
	public void updatesPageTakesAnUpdateAfterAFailedRequest() throws Exception {
		wifi();
		system(MAPS, "地图导航", 80, Intent.ACTION_PACKAGE_ADDED);
		button(list(), "地图导航").performClick(); // the update, downloaded from a list
		pending(MAPS);
		// With the stub stopped, the updates request fails; finally restarts it so later tests
		// still have a store.
		StoreStub.stop();
		try {
			View page = manager(start(ManagerActivity.class), 3).findViewById(R.id.llDataDisplay);
			// The data panel hides on failure, which is the state the later add event finds.
			waitFor("request failed", () -> page.findViewById(R.id.rlHasData).getVisibility() == View.GONE);
		} finally {
			StoreStub.start();
		}
		system(MAPS, "地图导航", 82, Intent.ACTION_PACKAGE_ADDED); // the page, with no list, takes it
	}

	@Test
	public void packageEventsUpdateCacheDatabaseAndScreens() throws Exception {
		wifi();
		AppState.delAfterInstalled = true; // "delete the APK after install", on by default
		BusinessActivity b = list();
		button(b, "地图导航").performClick();
		pending(MAPS);
		// The path is read before the add event so the deletion of the file can be checked.
		File apk = new File(AppState.pendingDownloads.get(MAPS));
		system(MAPS, "地图导航", 82, Intent.ACTION_PACKAGE_ADDED);
		// An add event writes the app into both the in-memory installedApps cache and the
		// database, and the open list row relabels at once.
		assertTrue(AppState.installedApps.containsKey(MAPS));
		assertTrue(AppDatabase.getInstance(app()).getAllInstalledInfos().containsKey(MAPS));
		assertFalse(apk.exists());
		assertEquals("打开", button(b, "地图导航").getText().toString());
		// A removal with no name or version undoes both, and the row offers the download again.
		system(MAPS, null, 0, Intent.ACTION_PACKAGE_REMOVED);
		assertFalse(AppState.installedApps.containsKey(MAPS));
		assertFalse(AppDatabase.getInstance(app()).getAllInstalledInfos().containsKey(MAPS));
		assertEquals("下载", button(b, "地图导航").getText().toString());
	}

	@Test
	public void notificationTapsOpenManagerPages() throws Exception {
		wifi();
		MainActivity main = start(MainActivity.class);
		// With needUpdateCount at 2, creating InitDataService posts the notification read under id
		// 0.
		PreferenceUtil.setInt("needUpdateCount", 2);
		Robolectric.buildService(InitDataService.class).create(); // posts "2 apps need updating"
		// Tapping it brings MainActivity forward on the manager tab, showing page 3, the updates
		// page.
		shadowOf(notifications()).getNotification(0).contentIntent.send();
		idle();
		assertEquals(MainActivity.class.getName(), started().get(0).getComponent().getClassName());
		assertEquals("MGR", main.getTabHost().getCurrentTabTag());
		ManagerActivity m = (ManagerActivity) main.getLocalActivityManager().getActivity("MGR");
		assertEquals(3, ((ViewPager) m.findViewById(R.id.tabs_pager)).getCurrentItem());
		((RadioButton) main.findViewById(R.id.radio_recommand)).setChecked(true);
		button(list(), "地图导航").performClick();
		PendingIntent downloading = shadowOf(notifications()).getNotification(17).contentIntent;
		downloading.send();
		idle();
		assertEquals("MGR", main.getTabHost().getCurrentTabTag());
		// The download notification leads to page 0, the downloading list.
		assertEquals(0, ((ViewPager) m.findViewById(R.id.tabs_pager)).getCurrentItem());
	}

	@Test
	public void exitKeepsUnfinishedAndNextStartResumesWithRange() throws Exception {
		// Null keeps the link the stub serves.
		resumeAfterRestart(null);
	}

	@Test
	public void resumeAnsweredWithWholeFileKeepsItWhole() throws Exception {
		byte[] apk = served("com.example.weather_301");
		// Port 0 lets the system pick a free port on the stub's address.
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address"), 0), 0);
		server.createContext("/", x -> { // ignores Range
			// The status is 200 and the length is the whole file, so a client resuming at byte 300
			// has to start over rather than append, or the file would end up 300 bytes too long.
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		server.start();
		try {
			resumeAfterRestart("http://" + System.getProperty("stub.address") + ":" + server.getAddress().getPort() + "/weather.apk");
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** The weather download paused with 300 bytes, the app exited and started again, its link then this one (null: the stub's). */
	private void resumeAfterRestart(String link) throws Exception {
		wifi();
		BusinessActivity b = list();
		button(b, "地图导航").performClick();
		button(b, "天气通").performClick();
		button(b, "天气通").performClick(); // paused while waiting
		pending(MAPS);
		// Stub APKs come in one read, so the weather download is set where a pause halfway through a
		// larger file would leave it: its first 300 bytes in the .tmp file.
		byte[] apk = served("com.example.weather_301");
		DownloadItem weather = mgr().getItem(9);
		Files.write(Paths.get(weather.getLocalPath()), Arrays.copyOf(apk, 300));
		weather.setProgress(300);
		weather.setTotal(apk.length);
		if (link != null)
			weather.setLink(link);
		long added = weather.getAddTime();
		((GlobalApp) app()).exitApp();
		List<?> kept = AppDatabase.getInstance(app()).getAllDownloadInfos(); // what the next start reads
		assertEquals(1, kept.size());
		assertEquals(added, ((DownloadItem) kept.get(0)).getAddTime());
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null); // a new process
		// Creating the service and sending it a start command makes the new manager read the kept
		// item and resume it.
		Robolectric.buildService(InitDataService.class, new Intent()).create().startCommand(0, 1);
		pending(WEATHER);
		// Whether the server honoured the range or sent the whole file, the result must match the
		// served APK byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(downloaded("com.example.weather_301.apk").toPath()));
	}
}
