package com.veldania.appbible;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.receiver.BootReceiver;
import com.veldania.appbible.utils.PreferenceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.store.StoreStub;

/** What every job test shares: the store stub, a fresh app state, and running screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

	/**
	 * The stub on its catalogue, with the first festival on since two days ago and the second ended
	 * three days ago. The business-tab fillers (no category) follow the six must-haves, so that list
	 * runs past a page, and have their id as weekly downloads, so that order past a page is its own.
	 */
	@BeforeClass
	public static void startStub() throws Exception {
		JSONObject c = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), "UTF-8"));
		for (Object o : c.getJSONArray("apps"))
			if (!((JSONObject) o).containsKey("category"))
				((JSONObject) o).fluentPut("picks", Arrays.asList(106)).fluentPut("seque", 9).put("weekdowns", ((JSONObject) o).get("id"));
		c.getJSONArray("festivals").getJSONObject(0).put("commence", LocalDate.now().minusDays(2).toString());
		c.getJSONArray("festivals").getJSONObject(1).put("commence", LocalDate.now().minusDays(10).toString());
		Files.createDirectories(Paths.get("target/stub"));
		Files.write(Paths.get("target/stub/catalogue.json"), c.toJSONString().getBytes("UTF-8"));
		System.setProperty("stub.catalogue", "target/stub/catalogue.json");
		StoreStub.start();
	}

	/** The app's singletons outlive a test in the sandbox; point them at this test's application. */
	@Before
	public void freshApp() {
		ReflectionHelpers.setStaticField(PreferenceUtil.class, "preferences",
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
		ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "notificationManager", null);
		AppState.reset();
		AppState.replacedPackage = "";
		AppState.installedApps.clear();
		AppState.mobileDownloadWarn = AppState.delAfterInstalled = AppState.continueUnfinished = AppState.reminderAppUpdate = false;
		// TabActivity hosts its tabs through LocalActivityManager, which asks an SDK-sandbox flag
		// that Robolectric can't answer.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Lets the app's threads still out (a request, the splash delay) end and answer within this
	 * test, so that no answer reaches a later test's screens or the shared loading popup.
	 */
	@After
	public void awaitAppThreads() {
		idleUntil(() -> !appThreadsRunning(), 10000);
		idle();
	}

	private static boolean appThreadsRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean app = false, test = e.getKey() == Thread.currentThread();
			for (StackTraceElement f : e.getValue()) {
				test |= f.getClassName().startsWith("com.veldania.appbible.jobs.");
				app |= f.getClassName().startsWith("com.veldania.") || f.getClassName().startsWith("com.pelrimex.");
			}
			if (app && !test)
				return true;
		}
		return false;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads answer meanwhile). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		if (!idleUntil(condition, 20000))
			fail("timed out waiting for " + what);
	}

	/** Runs the main looper until the condition holds or millis pass; says whether it came to hold. */
	private static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Opens the screen that the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(expected.getName()))
			fail("expected " + expected.getSimpleName() + " to start, got " + i);
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null)
			fail("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
		idle();
	}

	protected static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** As the system would: installs the package at this version (0 removes it), then sends the package events. */
	protected static void system(String pkg, String label, int version, String... actions) {
		Application app = RuntimeEnvironment.getApplication();
		if (version == 0)
			shadowOf(app.getPackageManager()).deletePackage(pkg);
		else {
			PackageInfo p = new PackageInfo();
			p.packageName = pkg;
			p.versionCode = version;
			p.versionName = "v" + version;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = pkg;
			p.applicationInfo.nonLocalizedLabel = label;
			shadowOf(app.getPackageManager()).installPackage(p);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, launcher);
		}
		for (String action : actions) {
			Intent event = new Intent(action, Uri.parse("package:" + pkg));
			// Robolectric registers manifest receivers without their <data> filter, so no package
			// broadcast would match BootReceiver: it gets the event as the system hands it over.
			new BootReceiver().onReceive(app, event);
			app.sendBroadcast(event);
		}
		idle();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
	}
}
