/*
 * Robolectric tests of the com.pelrimex.common library, driven through its example activities and
 * its static utilities. startExample registers the example's child pages with the shadow package
 * manager and switches off an SDK-sandbox feature flag before it builds ExampleActivity; most
 * tests call it first. runFlash drives ExampleFlashActivity through its wall-clock delay and
 * returns the intent it started. The other tests cover the title bar and about dialog, tab
 * hosting, the ad container, a GET beacon sent to a local HTTP server, long preferences, resource
 * lookup by name, and screen scaling.
 */
package com.pelrimex.common.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.pelrimex.common.stats.PreferenceStore;
import com.pelrimex.common.stats.ResourceResolver;
import com.pelrimex.common.stats.ScreenAdapter;
import com.pelrimex.common.stats.UrlRequest;
import com.sun.net.httpserver.HttpServer;
import com.veldania.appbible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The jobs of com.pelrimex.common, run through its example (a plain Application: the library needs nothing of the app). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CommonLibraryTest {

	/** The example's pages are not in the app's manifest: the tab pages must resolve to be hosted. */
	static ExampleActivity startExample() {
		Context app = RuntimeEnvironment.getApplication();
		// addActivityIfNotPresent keeps repeated calls to startExample within one test harmless.
		for (Class<?> page : new Class<?>[] { ExampleActivity.HomePage.class, ExampleActivity.NotePage.class }) {
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, page));
		}
		// LocalActivityManager launches through ActivityThread, whose SDK-sandbox check needs
		// system services Robolectric lacks: turn that flag off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Flags reads FEATURE_FLAGS, so replacing that static field is what makes the platform
		// code see the override.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// setup() runs create, start, post-create, resume and visible, so the title bar and tabs
		// exist when it returns.
		return Robolectric.buildActivity(ExampleActivity.class).setup().get();
	}

	/** Runs the splash through its display time; returns the activity it starts. */
	static Intent runFlash(ExampleFlashActivity flash) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about five seconds, for init to finish. A timeout
		// does not fail here; the assertions below do.
		for (int i = 0; i < 500 && !flash.isInitComplete(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Right after init nothing has started yet, because the display time has not passed.
		assertEquals(null, shadowOf(flash).getNextStartedActivity());
		// FlashFeature times the display by the wall clock.
		Thread.sleep(3000);
		// The real sleep moves the wall clock past three seconds, and idleFor advances the looper
		// clock by the same amount so that delayed posted work also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(flash).getNextStartedActivity();
	}

	static String text(Activity page) {
		// The page's content view is a single TextView, so it is child 0 of android.R.id.content.
		return ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void titleBarShowsTitleOpensAboutAndGoesBack() {
		ExampleActivity example = startExample();
		assertEquals("通用库示例", ((TextView) example.findViewById(R.id.commontitle_txtTitle)).getText().toString());

		// The right title-bar button opens the about dialog, whose first content child shows
		// app_message_about.
		example.findViewById(R.id.commontitle_btnRightBaseButton).performClick();
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(about.isShowing());
		ViewGroup content = (ViewGroup) shadowOf(about).getView();
		assertEquals(example.getString(R.string.app_message_about), ((TextView) content.getChildAt(0)).getText().toString());

		Button back = (Button) example.findViewById(R.id.commontitle_btnLeftBaseButton);
		assertEquals("返回", back.getText().toString());
		// Back finishes the example activity itself.
		back.performClick();
		assertTrue(example.isFinishing());
	}

	@Test
	public void tabSwitchHostsTheChildPage() {
		ExampleActivity example = startExample();
		ViewGroup buttons = (ViewGroup) example.findViewById(R.id.commontab_TabButtonContainer);
		ToggleButton home = (ToggleButton) buttons.getChildAt(0);
		ToggleButton note = (ToggleButton) buttons.getChildAt(1);
		assertTrue(home.isChecked());

		// Clicking the second toggle checks it, unchecks the first, and hosts NotePage as the only
		// view in the page container.
		note.performClick();
		assertTrue(note.isChecked());
		assertFalse(home.isChecked());
		Activity page = example.getLocalActivityManager().getCurrentActivity();
		assertTrue(page instanceof ExampleActivity.NotePage);
		ViewGroup pages = (ViewGroup) example.findViewById(R.id.commontab_TabViewContainer);
		assertEquals(1, pages.getChildCount());
		// The container holds the hosted page's decor view itself.
		assertEquals(page.getWindow().getDecorView(), pages.getChildAt(0));
		// The page's text is read from the app's assets through AssetUtils.
		assertEquals("第二页的内容来自应用包的asset。", text(page));
	}

	@Test
	public void flashGoesOnToTheExampleAfterItsDisplayTime() throws Exception {
		ExampleFlashActivity flash = Robolectric.buildActivity(ExampleFlashActivity.class).setup().get();
		Intent next = runFlash(flash);
		assertEquals(ExampleActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(flash.isFinishing());
	}

	@Test
	public void adContainerWrapsThePageWithoutAdSdk() {
		ExampleActivity example = startExample();
		ViewGroup title = (ViewGroup) example.findViewById(R.id.commontitle_innerContainer);
		ViewGroup content = (ViewGroup) title.findViewById(R.id.model_layoutContentContainer);
		assertNotNull(content.findViewById(R.id.commontab_TabButtonContainer));
		// With no ad SDK the top ad slot stays empty, while the page content still sits inside the
		// title bar's content container.
		assertEquals(0, ((ViewGroup) example.findViewById(R.id.model_adViewTop)).getChildCount());
		example.finish();
		assertTrue(example.isFinishing());
	}

	@Test
	public void statsBeaconSendsItsParametersByGet() throws Exception {
		final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the OS pick a free port. The handler records the method and raw query and
		// answers 200 with no body (-1).
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/beacon", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("event", "启动");
			UrlRequest.sendGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/beacon?app=example", params);
			// The expected query is the existing app=example, then the parameter with its value
			// percent-encoded as UTF-8, followed by '&', so a single parameter leaves a trailing
			// '&'. poll waits up to ten seconds for the request.
			assertEquals("GET app=example&event=%E5%90%AF%E5%8A%A8&", requests.poll(10, TimeUnit.SECONDS));
		} finally {
			// Stopping with no delay frees the port whether or not the assertion passed.
			server.stop(0);
		}
	}

	@Test
	public void preferenceStoreKeepsLongsInItsPreferences() {
		ExampleActivity example = startExample();
		PreferenceStore.setLongPreference("example.visits", 3L);
		// The store writes to the "PelrimexCommonPreferences" file, so the value can be read there
		// directly as well as through the store.
		assertEquals(3L, example.getSharedPreferences("PelrimexCommonPreferences", Context.MODE_PRIVATE).getLong("example.visits", 0));
		assertEquals(3L, PreferenceStore.getLongPreference("example.visits"));
	}

	@Test
	public void resourceResolverFindsResourcesByName() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Names resolve with or without the "R." prefix and even with no resource type; an unknown
		// name gives -1.
		assertEquals(R.id.commontitle_txtTitle, ResourceResolver.getResourceId("R.id.commontitle_txtTitle", pkg));
		assertEquals(R.layout.common_tab, ResourceResolver.getResourceId("layout.common_tab", pkg));
		assertEquals(R.id.model_adViewTop, ResourceResolver.getResourceId("model_adViewTop", pkg));
		assertEquals(-1, ResourceResolver.getResourceId("layout.no_such_layout", pkg));
	}

	@Test
	public void screenAdapterScalesTheReferenceScreenToThisOne() {
		startExample();
		ScreenAdapter screen = ScreenAdapter.getInstance();
		// The reference screen is 480 by 800, so scaling 480 gives this screen's width and scaling
		// 800 gives its height.
		assertEquals(screen.getWidth(), ScreenAdapter.scaleInt(480));
		assertEquals(screen.getHeight(), ScreenAdapter.scaleNumber(800).floatValue(), 0.01f);
	}
}
