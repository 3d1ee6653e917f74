/*
 * Exercises the app's startup service, the network-state service, the About, help and update-check
 * screens, the self-update download and the feedback form. Requests sent to the store are counted
 * per endpoint through StoreStub.received, and each test compares counts taken before and after an
 * action, so requests left by earlier tests do not matter. serviceAtStart depends on its order:
 * the first start registers, notifies and offers the update; ignoring the offer then changes what
 * a second start does.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.*;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.service.InitDataService;
import com.veldania.appbible.service.NetworkStateService;
import com.veldania.appbible.utils.PreferenceUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.store.StoreStub;

/** The background service at start, About/help/update check, the self-update screen and feedback. */
public class ServiceJobsTest extends JobSupport {
	/**
	 * Festival splash images are saved here; they are deleted before and after the test so the
	 * file checks see only this run's images.
	 */
	private static final File SPLASH = new File("/data/data/com.veldania.appbible/splash/");
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns how many requests the store has received on the endpoint; the checked exception is
	 * wrapped so waitFor lambdas can call it.
	 */
	private static int count(String endpoint) {
		try {
			return StoreStub.received(endpoint).size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts InitDataService as SplashActivity does and waits until its scan has reported the apps. */
	private void startService() {
		// The baseline is taken first; a start counts as done once at least two new insappinfo
		// reports have arrived after it.
		int reports = count("insappinfo");
		Intent start = new Intent("com.veldania.appbible.service.InitDataService").setPackage(app.getPackageName());
		Robolectric.buildService(InitDataService.class, start).create().startCommand(0, 1);
		waitFor("both reports", () -> count("insappinfo") >= reports + 2);
	}

	private static void deleteSplashImages() {
		File[] old = SPLASH.listFiles();
		for (int k = 0; old != null && k < old.length; k++)
			old[k].delete();
	}

	@Test
	public void serviceAtStart() throws Exception {
		deleteSplashImages();
		// The stored count of apps needing updates is what the notification text reports.
		PreferenceUtil.setInt("needUpdateCount", 3);
		int ids = count("getid");
		startService();
		List<String> reports = StoreStub.received("insappinfo");
		// The newest report includes the app's own package.
		assertTrue(reports.get(reports.size() - 1).contains("\"insPack\":\"com.veldania.appbible\""));
		waitFor("phone id", () -> PreferenceUtil.getIntWithDefault("phoneId", -1) > 1000);
		// The service registered exactly once, which is where the phone id above 1000 came from.
		assertEquals(ids + 1, count("getid"));
		NotificationManager nm = (NotificationManager) app.getSystemService("notification");
		assertEquals("您有3个应用需要更新", shadowOf(nm).getNotification(0).tickerText);
		assertEquals(NetworkStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		waitFor("update offer", () -> shadowOf(app).peekNextStartedActivity() != null);
		UpdateCautionActivity caution = Robolectric.buildActivity(UpdateCautionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// only the festival on today is saved
		waitFor("festival image", () -> new File(SPLASH, "7_fest1.png").exists());
		assertFalse(new File(SPLASH, "7_fest2.png").exists());

		// "Ignore" turns the reminder off: the next start neither checks nor offers, nor registers again.
		click(caution, R.id.btnIgnore);
		assertTrue(caution.isFinishing());
		shadowOf(app).clearNextStartedActivities();
		// Cleared so the null check after the second start shows no update check ran.
		AppState.selfUpdateInfo = null;
		startService();
		assertNull(AppState.selfUpdateInfo);
		assertNull(shadowOf(app).getNextStartedActivity());
		// No new getid request: the stored phone id means the second start does not register
		// again.
		assertEquals(ids + 1, count("getid"));

		// The next splash shows the festival image saved by the service.
		SplashActivity splash = start(SplashActivity.class);
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground() instanceof BitmapDrawable);
		deleteSplashImages();

		// NetworkStateService turns a Wi-Fi change into the broadcast the lists reload on.
		Robolectric.buildService(NetworkStateService.class).create();
		wifi();
		app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
		idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.veldania.appbible.NetworkReceiver", last.getAction());
		// The value is the one the service put into the netstate extra for the Wi-Fi state.
		assertEquals(1050, last.getIntExtra("netstate", -1));
	}

	@Test
	public void aboutHelpAndUpdateCheck() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class);
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());

		click(about, R.id.rlHelp);
		HelpActivity help = next(about, HelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.lvCommon);
		waitFor("help entries", () -> list.getAdapter() != null);
		assertEquals(11, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("如何暂停和继续下载", ((TextView) row.findViewById(R.id.tvItemTitle)).getText().toString());
		list.performItemClick(row, 1, 1);
		HelpDetailActivity detail = next(help, HelpDetailActivity.class);
		assertTrue(((TextView) detail.findViewById(R.id.tvContent)).getText().toString().startsWith("下载过程中点击“暂停”"));

		// The store offers version 2 against the manifest's 1.
		click(about, R.id.rlCheckUpdate);
		waitFor("update offer", () -> shadowOf(about).peekNextStartedActivity() != null);
		next(about, UpdateCautionActivity.class);
		// With the installed code raised to the offered 2, the check finds nothing newer, toasts
		// and starts no activity.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		click(about, R.id.rlCheckUpdate);
		waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(about).getNextStartedActivity());

		click(about, R.id.rlVisitorVeldania);
		Intent visit = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://www.portal.example", visit.getDataString());
	}

	@Test
	public void selfUpdate() throws Exception {
		AboutUsActivity about = start(AboutUsActivity.class);
		click(about, R.id.rlCheckUpdate);
		waitFor("update offer", () -> shadowOf(about).peekNextStartedActivity() != null);
		UpdateCautionActivity caution = next(about, UpdateCautionActivity.class);
		// Accepting the offer shows the progress bar and starts the download under id 1000, whose
		// item is kept for the progress checks.
		caution.findViewById(R.id.btnUpdate).performClick();
		assertEquals(View.VISIBLE, caution.findViewById(R.id.pb).getVisibility());
		DownloadItem item = DownloadManager.getInstance().getItem(1000);
		waitFor("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer receives the downloaded file, named by package and version.
		assertTrue(install.getData().getPath().endsWith("/com.veldania.appbible_2.apk"));
		assertTrue(caution.isFinishing());

		// Progress messages: the one sent as the download starts (0 of 0) keeps the screen; later ones move the bar.
		UpdateCautionActivity again = start(UpdateCautionActivity.class);
		// A total of 0 is the state sent as the download starts; the screen must stay open on it.
		item.setProgress(0);
		item.setTotal(0);
		DownloadManager.getInstance().enqueue(item);
		Intent progress = new Intent("com.veldania.appbible.download.ACTION_DOWNLOAD").putExtra("appId", 1000).putExtra("status", 301);
		app.sendBroadcast(progress);
		idle();
		assertFalse(again.isFinishing());
		item.setProgress(450);
		item.setTotal(1000);
		app.sendBroadcast(progress);
		idle();
		ProgressBar bar = (ProgressBar) again.findViewById(R.id.pb);
		assertEquals(450, bar.getProgress());
		assertEquals(1000, bar.getMax());
		// 450 of 1000 is shown as 45%.
		assertEquals("45%", ((TextView) again.findViewById(R.id.tvPro)).getText().toString());
	}

	@Test
	public void feedback() throws Exception {
		AdviceActivity advice = start(AdviceActivity.class);
		int sent = count("feedback");
		// Empty content only toasts, with no request sent.
		click(advice, R.id.btnSubmit);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) advice.findViewById(R.id.etAdvice)).setText("列表加载太慢");
		((TextView) advice.findViewById(R.id.etQQ)).setText("123456");
		((Spinner) advice.findViewById(R.id.spAge)).setSelection(2);
		((Spinner) advice.findViewById(R.id.spSex)).setSelection(2);
		click(advice, R.id.btnSubmit);
		waitFor("feedback", () -> count("feedback") > sent);
		assertEquals(sent + 1, count("feedback"));
		// The store list held sent entries before, so the new request is at index sent; spinner
		// position 2 becomes the age band 25-34岁 and sex f.
		String posted = StoreStub.received("feedback").get(sent);
		for (String part : new String[] { "\"content\":\"列表加载太慢\"", "\"contact\":\"123456\"", "\"ageperiod\":\"25-34岁\"", "\"sex\":\"f\"" })
			assertTrue(posted, posted.contains(part));
		waitFor("sent", () -> "意见反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the content box.
		assertEquals("", ((TextView) advice.findViewById(R.id.etAdvice)).getText().toString());
		// offline the typed feedback stays and the failure shows
		offline();
		((TextView) advice.findViewById(R.id.etAdvice)).setText("列表加载太慢");
		click(advice, R.id.btnSubmit);
		assertEquals(advice.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// Offline the send fails with the network-error toast and the typed content is kept.
		assertEquals("列表加载太慢", ((TextView) advice.findViewById(R.id.etAdvice)).getText().toString());
	}
}
