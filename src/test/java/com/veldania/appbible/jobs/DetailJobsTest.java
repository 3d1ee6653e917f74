/*
 * Runs the app detail screen, its comments tab and the report screen against StoreStub. open()
 * fetches page 1 of rank list 101 through HttpAppQuery, stores the chosen app and the list in
 * AppState, and starts DetailActivity with the extras the list screens pass, so AppState is set
 * before the activity reads it. Comments and reports are checked both on screen and by reading
 * them back from the stub. The download test serves the APK from its own slow local HttpServer, so
 * the pause, resume and cancel buttons can be tapped while the transfer runs.
 */
package com.veldania.appbible.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.veldania.appbible.AppState;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.activity.ReportActivity;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.custom.PreviewGallery;
import com.veldania.appbible.net.HttpAppQuery;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.store.StoreStub;

/** The app detail page, its comments tab and the report screen, run as a user would. */
public class DetailJobsTest extends JobSupport {

	private static final Application APP = RuntimeEnvironment.getApplication();

	/** Opens an app's detail from the stub's list, with what the list screens hand over. */
	private static DetailActivity open(String name, String link) {
		// This is page 1 of list 101 with 50 entries; name must be among them, or the search loop
		// runs past the end.
		ResultInfo r = new HttpAppQuery("-1").getAppList(0, "", 0, 0, 1, 101, 50, 1);
		List<AppInfo> l = r.getAppInfos();
		int pos = 0;
		while (!l.get(pos).getName().equals(name))
			pos++;
		// A link replaces the app's download path; the download test points it at its local
		// server.
		if (link != null)
			l.get(pos).setLinkPath(link);
		AppState.currentApp = l.get(pos);
		AppState.appList = l;
		// appId here is the row index in AppState.appList, not the store's id for the app.
		return start(DetailActivity.class, new Intent(APP, DetailActivity.class).putExtra("type", 0).putExtra("appId", pos)
				.putExtra("dataType", 1).putExtra("rankType", 101).putExtra("pageNo", 1).putExtra("total", r.getAppCount()));
	}

	/**
	 * A hidden view reads as (hidden), so one string comparison checks both text and visibility.
	 */
	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "(hidden)";
	}

	/**
	 * Moving to page 0 and back to 1 enters the comments tab again, and the test then waits for
	 * exactly count rows.
	 */
	private static void showComments(DetailActivity d, ListView lv, int count) {
		d.getViewPager().setCurrentItem(0);
		d.getViewPager().setCurrentItem(1);
		waitFor(count + " comments", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}

	/**
	 * Asks the stub for the comment count of app appId; -1 on failure lets a waitFor poll go on
	 * instead of throwing.
	 */
	private static int stubCount(int appId) {
		try {
			return new HttpAppQuery("-1").getCommentList(0, appId, 50, 1).getComCount();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Builds a fresh row view from the adapter, so rows off screen can be read as well.
	 */
	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheAppAndItsLinks() throws Exception {
		DetailActivity d = open("仙侠奇缘", null);
		click(d, R.id.ivShowSafeInfo);
		// The safety notes show only after ivShowSafeInfo is tapped, one note per line.
		assertEquals("含推送广告\n会读取手机状态", text(d, R.id.tvSafeInfo));

		d = open("微聊", null);
		assertEquals("微聊|版本:5.0.2|更新时间:2024-06-01|9.9万下载|出品方:微聊网络|好用:5|稳定:4",
				String.join("|", text(d, R.id.tvDetailName), text(d, R.id.tvDetailVersion), text(d, R.id.tvDetailDate),
						text(d, R.id.tvDownloads), text(d, R.id.tvPublisher), text(d, R.id.tvComm1), text(d, R.id.tvComm2)));
		assertTrue(text(d, R.id.tvDetailSize).matches("大小:[\\d.]+KB"));
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.rbRating)).getRating(), 0);
		assertEquals(View.VISIBLE + "," + View.GONE, d.findViewById(R.id.ivOfficial).getVisibility() + "," + d.findViewById(R.id.ivAdv).getVisibility());
		assertEquals(2, ((PreviewGallery) d.findViewById(R.id.galleryDetail)).getAdapter().getCount());
		TextView perms = (TextView) d.findViewById(R.id.tvPermission);
		// Tapping the permissions row switches the text between 4 and 3 max lines.
		click(d, R.id.llPermission);
		assertEquals(4, perms.getMaxLines());
		click(d, R.id.llPermission);
		assertEquals(3, perms.getMaxLines());

		click(d, R.id.ibShare);
		// Share starts a chooser; the intent wrapped in EXTRA_INTENT carries the app name and an
		// /apk/ link.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*微聊.*/apk/.*"));
		click(d, R.id.rlReport);
		// The report screen gets 3, the same id used for this app's comments, not the row index
		// that open() passes.
		assertEquals(3, next(d, ReportActivity.class).getIntent().getIntExtra("appId", -1));
		click(d, R.id.btnDetail);
		assertEquals(1, d.getViewPager().getCurrentItem());
		DetailActivity shooter = open("星际突击", null); // its second score is not a whole number
		assertEquals("画面:5|", text(shooter, R.id.tvComm1) + "|" + text(shooter, R.id.tvComm2));
	}

	@Test
	public void downloadButtonsDriveTheDownload() throws Exception {
		// The APK comes slowly (4 KB each 100 ms, with Range) so the user can tap while it runs.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		// 128 KB sent 4 KB at a time, 100 ms apart, takes about 32 × 0.1 = 3.2 s, long enough for
		// the taps below.
		int size = 128 * 1024;
		slow.createContext("/", x -> {
			String range = x.getRequestHeaders().getFirst("Range");
			// A request with Range bytes=N- resumes at N with status 206 and the remaining length;
			// without Range the whole file goes out with 200. For example, bytes=65536- sends
			// 65536 bytes.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			x.sendResponseHeaders(range == null ? 200 : 206, size - from);
			try (OutputStream o = x.getResponseBody()) {
				for (int i = from; i < size; i += 4096) {
					o.write(new byte[Math.min(4096, size - i)]);
					o.flush();
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// the app closed the connection
			}
		});
		slow.start();
		try {
			DetailActivity d = open("微聊", "http://127.0.0.1:" + slow.getAddress().getPort() + "/chat.apk");
			String pct = "\\d+\\.\\d%";
			click(d, R.id.tvDownload);
			// Waits for a percentage such as 12.5% that is past 0.0%, which shows that bytes
			// arrived.
			waitFor("progress", () -> text(d, R.id.tvDownloadStatus).matches(pct) && !text(d, R.id.tvDownloadStatus).equals("0.0%"));
			assertEquals(d.getString(R.string.download_pause), text(d, R.id.tvContinue));

			click(d, R.id.tvContinue);
			waitFor("paused", () -> text(d, R.id.tvContinue).equals(d.getString(R.string.download_continue)));
			// Two readings 300 ms apart must match, showing that no bytes arrive while paused.
			Thread.sleep(300);
			idle();
			String paused = text(d, R.id.tvDownloadStatus);
			Thread.sleep(300);
			idle();
			assertEquals(paused, text(d, R.id.tvDownloadStatus));

			click(d, R.id.tvContinue);
			waitFor("more progress", () -> !text(d, R.id.tvDownloadStatus).equals(paused));
			click(d, R.id.tvCancel);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认取消'微聊'下载吗?", shadowOf(confirm).getMessage().toString());
			// Confirming the cancel sets the button back to download and hides the continue
			// button.
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(d.getString(R.string.download) + "(hidden)", text(d, R.id.tvDownload) + text(d, R.id.tvContinue));

			click(d, R.id.tvDownload);
			// Another app's page is open while this download finishes: its button must stay.
			DetailActivity other = open("地图导航", null);
			waitFor("install", () -> text(d, R.id.tvDownload).equals(d.getString(R.string.install)));
			assertEquals(d.getString(R.string.download), text(other, R.id.tvDownload));

			// Drains the activities started so far, so the next one read is the installer.
			while (shadowOf(APP).getNextStartedActivity() != null)
				;
			click(d, R.id.tvDownload);
			Intent installer = shadowOf(APP).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertTrue(installer.getData().getPath().endsWith("chat.apk"));

			// Sends the package-added event for com.example.chat; the button then reads run and
			// launches that package.
			system("com.example.chat", null, 502, Intent.ACTION_PACKAGE_ADDED);
			assertEquals(d.getString(R.string.run), text(d, R.id.tvDownload));
			click(d, R.id.tvDownload);
			assertEquals("com.example.chat", shadowOf(APP).getNextStartedActivity().getComponent().getPackageName());
		} finally {
			slow.stop(0);
		}
	}

	@Test
	public void commentsListAndPosting() throws Exception {
		DetailActivity d = open("微聊", null);
		ListView lv = (ListView) d.findViewById(R.id.lvComments);
		// n also counts comments left by other tests; the stub's two seeded ones come last, at n-2
		// and n-1.
		int n = stubCount(3), seed = n - 2; // the catalogue's two come last
		showComments(d, lv, n);
		assertEquals("小明|聊天很流畅，语音清楚。|2024-06-02|好用:4 |稳定:4 ", String.join("|", row(lv, seed, R.id.tvUserName),
				row(lv, seed, R.id.tvComment), row(lv, seed, R.id.tvCommDate), row(lv, seed, R.id.tvComm1), row(lv, seed, R.id.tvComm2)));
		assertEquals(3.0f, ((RatingBar) lv.getAdapter().getView(seed + 1, null, lv).findViewById(R.id.rbRating)).getRating(), 0);

		EditText box = (EditText) d.findViewById(R.id.etComment);
		box.setText("很好用");
		// A post made before the app is installed is refused with a toast.
		click(d, R.id.btnSubmit);
		assertEquals(d.getString(R.string.comment_after_installed), ShadowToast.getTextOfLatestToast());
		system("com.example.chat", null, 502, Intent.ACTION_PACKAGE_ADDED);
		showComments(d, lv, n);
		box.setText(" ");
		click(d, R.id.btnSubmit);
		assertEquals(d.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		box.setText("很好用");
		// This first valid post after the install opens a nickname popup, which is filled and
		// confirmed here before the form is sent again below.
		click(d, R.id.btnSubmit);
		PopupWindow nick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) nick.getContentView().findViewById(R.id.etNick)).setText("阿强");
		nick.getContentView().findViewById(R.id.btnOk).performClick();

		// Tapping cost and then free leaves the comment marked free, which the stub records as
		// true.
		click(d, R.id.llCost);
		click(d, R.id.llFree);
		View form = d.findViewById(R.id.llComment);
		((RatingBar) form.findViewById(R.id.rbRating)).setRating(3.5f);
		((RatingBar) form.findViewById(R.id.rbRating2)).setRating(4.5f);
		((RatingBar) form.findViewById(R.id.rbRating3)).setRating(2f);
		// After the submit the new comment heads the list, the box is empty and the first rating
		// bar is back at 2.
		click(d, R.id.btnSubmit);
		assertEquals(d.getString(R.string.comment_submit_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("阿强|", row(lv, 0, R.id.tvUserName) + "|" + box.getText());
		assertEquals(2f, ((RatingBar) form.findViewById(R.id.rbRating)).getRating(), 0);

		waitFor("the stub has the comment", () -> stubCount(3) == n + 1);
		BmComment sent = (BmComment) new HttpAppQuery("-1").getCommentList(0, 3, 50, 1).getComments().get(0);
		// Ratings are stored doubled: 3.5 becomes stargrade 7, 4.5 becomes 好用:9 and 2 becomes
		// 稳定:4.
		assertEquals("很好用 7 true 好用:9,稳定:4",
				sent.getContent() + " " + sent.getStargrade() + " " + sent.isFree() + " " + sent.getRecommendDesc());
		showComments(d, lv, n + 1);
		assertEquals("阿强", row(lv, 0, R.id.tvUserName));
	}

	@Test
	public void commentPages() throws Exception {
		DetailActivity d = open("天气通", null);
		d.getViewPager().setCurrentItem(1);
		// An app with no comments shows the first-comment prompt in place of rows.
		waitFor("no comments yet", () -> text(d, R.id.tvRefresh).equals(d.getString(R.string.first_comment)));
		// 55 comments for app 9 fill the first page of 50 and put 5 on page 2.
		for (int i = 1; i <= 55; i++) {
			BmComment c = new BmComment();
			c.setAppId(9);
			c.setUsername("u" + i);
			c.setContent("第" + i + "条");
			new HttpAppQuery("-1").saveComment(0, c);
		}
		ListView lv = (ListView) d.findViewById(R.id.lvComments);
		showComments(d, lv, 50);
		lv.setSelection(49);
		idle();
		// The list tells its scroll listener that scrolling stopped, as after a fling to the end.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		// offline at first, which gets nothing; back online the next stop gets page 2
		offline();
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		wifi();
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("page 2", () -> lv.getAdapter().getCount() == 55);
		// The list runs newest first, so the oldest comment, 第1条, is the last of the 55.
		assertEquals("第1条", row(lv, 54, R.id.tvComment));
		// Entering the tab again goes back to a single page of 50.
		showComments(d, lv, 50);
	}

	@Test
	public void detailAndCommentsAfterRotation() throws Exception {
		DetailActivity d = open("微聊", null);
		// A second activity built from the same intent and rebuilt by recreate() must still show
		// the app and its comments.
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, d.getIntent()).setup();
		DetailActivity r = c.recreate().get();
		assertEquals("微聊", text(r, R.id.tvDetailName));
		showComments(r, (ListView) r.findViewById(R.id.lvComments), stubCount(3));
	}

	@Test
	public void reportNeedsAReasonAndReachesTheStore() throws Exception {
		// Reports from earlier tests stay in the stub, so counts are taken relative to before.
		int before = StoreStub.received("report").size();
		ReportActivity r = start(ReportActivity.class, new Intent(APP, ReportActivity.class).putExtra("appId", 25));
		click(r, R.id.btnReport);
		assertEquals("请选择或填写举报原因", ShadowToast.getTextOfLatestToast());
		// btn_4 with a blank text is not enough: nothing is sent and the screen stays open.
		click(r, R.id.btn_4);
		((EditText) r.findViewById(R.id.etReport)).setText("  ");
		click(r, R.id.btnReport);
		assertTrue(!r.isFinishing() && StoreStub.received("report").size() == before);
		((EditText) r.findViewById(R.id.etReport)).setText("盗版");
		click(r, R.id.btnReport);
		assertTrue(r.isFinishing());

		// A second report picks the preset reason btn_1, whose text 恶意扣费 must then appear in the
		// stub.
		r = start(ReportActivity.class, new Intent(APP, ReportActivity.class).putExtra("appId", 25));
		click(r, R.id.btn_1);
		click(r, R.id.btnReport);
		// received may throw while the stub is still answering; returning false keeps the wait
		// going.
		waitFor("two reports", () -> {
			try {
				return StoreStub.received("report").size() == before + 2;
			} catch (Exception e) {
				return false;
			}
		});
		List<String> got = StoreStub.received("report").subList(before, before + 2);
		// Both reasons must reach the store, and the first report's JSON must carry appId 25.
		assertTrue(got.toString(), got.toString().contains("盗版") && got.toString().contains("恶意扣费") && JSON.parseObject(got.get(0)).getIntValue("appId") == 25);
	}
}
