/*
 * Tests each HttpAppQuery call against the local store stub, checking results against the same
 * catalogue the stub serves. The class setup runs JobSupport.startStub, which writes an adjusted
 * catalogue and publishes its path in the stub.catalogue property; this class then reads that file
 * back. List tests compare names with orders computed from the catalogue by expected and parent.
 * Posting tests check the stub's side through StoreStub.received.
 */
package com.veldania.appbible.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldania.appbible.JobSupport;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.BibleFeedBack;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.bean.Category;
import com.veldania.appbible.bean.Festival;
import com.veldania.appbible.bean.InsInfo;
import com.veldania.appbible.bean.PhoneInfo;
import com.veldania.appbible.bean.Report;
import com.veldania.appbible.bean.ResComment;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.newbean.Brand;
import com.veldania.appbible.newbean.HotwordResult;
import com.veldania.appbible.newbean.Topic;
import com.veldania.appbible.newbean.TopicApp;
import com.veldania.appbible.net.request.CommentTask2;
import com.veldania.appbible.net.request.FeedbackTask;
import com.veldania.appbible.net.request.PhoneIdTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreStub;

/** Each HttpAppQuery call, made as the screens make it, against the store stub and its catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HttpAppQueryTest {
	/**
	 * The catalogue as served, including what startStub added: weekly downloads equal to the id
	 * for the uncategorised fillers, and festival start dates counted back from today.
	 */
	private static JSONObject catalogue;
	private final HttpAppQuery query = new HttpAppQuery("1");

	@BeforeClass
	public static void startStub() throws Exception {
		JobSupport.startStub();
		// This must follow startStub, because stub.catalogue is only set, and the file only
		// written, by that call.
		catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.catalogue"))), "UTF-8"));
	}

	/** Names of the catalogue's apps that pass, highest field value first (ties in catalogue order). */
	private static List<String> expected(Predicate<JSONObject> which, String field) {
		List<JSONObject> l = new ArrayList<>();
		for (Object o : catalogue.getJSONArray("apps"))
			if (which.test((JSONObject) o))
				l.add((JSONObject) o);
		// List.sort is stable, so apps with equal values keep catalogue order. Every app that
		// passes the filter needs the field, since a null key would throw in compareTo.
		l.sort(Comparator.comparing((JSONObject a) -> (Comparable) a.get(field)).reversed());
		List<String> names = new ArrayList<>();
		for (JSONObject a : l)
			names.add(a.getString("name"));
		return names;
	}

	private static List<String> names(ResultInfo r) {
		List<String> names = new ArrayList<>();
		for (Object o : r.getAppInfos()) {
			names.add(((AppInfo) o).getName());
			// Every list call made through names also checks that each download link ends in .apk.
			assertTrue(((AppInfo) o).getLinkPath().endsWith(".apk"));
		}
		return names;
	}

	/**
	 * Returns the parent id of the app's category, or 0 when no category entry has that id.
	 */
	private static int parent(JSONObject app) {
		for (Object o : catalogue.getJSONArray("categories"))
			if (((JSONObject) o).getIntValue("id") == app.getIntValue("category"))
				return ((JSONObject) o).getIntValue("parent");
		return 0;
	}

	@Test
	public void appListsFilterSortAndPage() {
		// AppActivity's newest tab, then page 2 of all apps by week downloads, a safe no-ad game search by rating, a business tab
		ResultInfo r = query.getAppList(1, null, 1, 0, 1, 104, 50, 1);
		// The expected order here is updatedate, over apps whose category has parent 1. The call
		// is checked for both the total count and the order.
		List<String> apps = expected(a -> parent(a) == 1, "updatedate");
		assertEquals(apps.size(), r.getAppCount());
		assertEquals(apps, names(r));
		// Page 2 at 10 per page should hold ranks 10 to 19 of the whole catalogue by weekdowns.
		// The count, by contrast, is the catalogue total, not the page size.
		r = query.getAppList(1, null, 0, 0, 1, 102, 10, 2);
		assertEquals(catalogue.getJSONArray("apps").size(), r.getAppCount());
		assertEquals(expected(a -> true, "weekdowns").subList(10, 20), names(r));
		assertEquals(expected(a -> parent(a) == 2 && a.getBooleanValue("security") && a.getIntValue("adver") == 0, "stargrade"),
				names(query.getAppList(1, "", 2, 1, 0, 107, 50, 1)));
		assertEquals(expected(a -> a.getIntValue("busicateid") == 302, "downloads"), names(query.getAppList(1, null, 302, 0, 1, 101, 50, 1)));
		// keyword by name and by pinyin; the search screen's promo apps
		assertEquals(Arrays.asList("悦听音乐"), names(query.getAppList(1, "音乐", 0, 0, 1, 101, 50, 1)));
		assertEquals(Arrays.asList("天气通"), names(query.getAppList(1, "tianqi", 0, 0, 1, 101, 50, 1)));
		assertEquals(0, query.getAppList(1, "地图 导航", 0, 0, 1, 101, 50, 1).getAppCount()); // a phrase no app has
		r = query.getAppList(1, "", 0, 0, 1, 125, 4, 1);
		// This order is written out rather than derived, so changing the promo entries in the
		// catalogue means updating this list.
		assertEquals(Arrays.asList("微聊", "美颜相机", "外卖到家", "开心消消"), names(r));
		assertEquals(4, ((AppInfo) r.getAppInfos().get(3)).getSeque());
	}

	@Test
	public void detailUpdateCheckAndUpdates() throws Exception {
		AppInfo app = query.getAppDetail(1, 7);
		// The app with id 7 is read from index 6, which holds only while catalogue ids run 1, 2, 3
		// in file order.
		JSONObject entry = catalogue.getJSONArray("apps").getJSONObject(6);
		assertEquals(entry.getString("name"), app.getName());
		assertEquals(entry.getString("insPack"), app.getInsPack());
		assertEquals(entry.getIntValue("versionValue"), app.getVersionValue());
		assertEquals(entry.getJSONArray("permission"), app.getPermission());
		assertEquals(2, app.getPreview().size());
		assertTrue(app.getLinkPath().endsWith("/com.example.camera_61.apk"));
		try {
			query.getAppDetail(1, 999);
			fail();
		} catch (Exception e) {
			assertEquals("应用不存在", e.getMessage());
		}
		AppInfo store = query.checkUpdate(1, 1, 2);
		assertEquals("com.veldania.appbible", store.getInsPack());
		assertEquals(catalogue.getJSONObject("store").getIntValue("versionValue"), store.getVersionValue());
		// Of these three installed packages only one comes back, and it carries versionValue 502.
		List updates = query.getUpdateAppList(1, Arrays.asList(new InsInfo("微聊", "com.example.chat", 500, "5.0", "a1"),
				new InsInfo("数独", "com.example.sudoku", 15, "1.5", "b2"), new InsInfo("其他", "org.other", 1, "1", "c3")));
		assertEquals(1, updates.size());
		assertEquals(502, ((AppInfo) updates.get(0)).getVersionValue());
	}

	@Test
	public void categoriesTopicsBrandsHotWordsAndFestivals() throws Exception {
		List<String> cats = new ArrayList<>();
		for (Object c : query.getCategoryList(1, 1))
			cats.add(((Category) c).getName());
		// A literal list, so it must change whenever the catalogue's categories or their order
		// change.
		assertEquals(Arrays.asList("系统工具", "通讯社交", "影音播放", "摄影图像", "生活服务", "新闻阅读", "学习教育", "理财购物", "旅游出行", "健康运动", "办公商务", "主题美化"), cats);
		Topic topic = (Topic) query.getTopicList(0, 10, 1).getTopicList().get(0);
		assertEquals("出门必备", topic.getTitle());
		TopicApp first = (TopicApp) query.getTopicAppList(0, topic.getTopicId(), 10, 1).getTopicAppList().get(0);
		assertEquals("地图导航", first.getAppInfo().getName());
		assertEquals("走到哪都不迷路", first.getComment());
		Brand brand = (Brand) query.getBrandList(0, 10, 1).getBrandList().get(1);
		assertEquals("微聊网络", brand.getTitle());
		assertEquals(Arrays.asList("微聊", "同城交友", "文件快传"), names(query.getBrandAppList(0, brand.getBrandId(), 50, 1)));
		// hot words: 30 in the catalogue, so page 2 of 20 wraps round to the start
		JSONArray words = catalogue.getJSONArray("hot");
		// With 30 words and 20 per page, page 2 gives words 20 to 29 and then wraps to words 0 to
		// 9. Position 10 of the page is therefore word 0.
		HotwordResult hot = query.getHotWordList(0, 20, 2);
		assertEquals(words.size(), hot.getHotwordCount());
		assertEquals(words.getString(20), hot.getHotWords().get(0));
		assertEquals(words.getString(0), hot.getHotWords().get(10));
		assertEquals(Arrays.asList("地图导航"), query.getHitList(1, "地图", 0, 0, 1, 50));
		assertEquals(Arrays.asList("开心消消"), query.getHitList(1, "kxxx", 0, 0, 1, 50));
		assertEquals(Arrays.asList(), query.getHitList(1, "地图 导航", 0, 0, 1, 50));
		// only the festival on today (JobSupport's catalogue has one on and one ended)
		List festivals = query.getFestivalList();
		assertEquals(1, festivals.size());
		Festival fest = (Festival) festivals.get(0);
		assertEquals("春节", fest.getName());
		assertEquals(7, fest.getLastday());
	}

	@Test
	public void commentsAndPostsAreKept() throws Exception {
		ResComment before = query.getCommentList(1, 3, 50, 1);
		// Checking an entry near the end before posting shows the list order, so the new comment's
		// place at index 0 below is meaningful.
		assertEquals("聊天很流畅，语音清楚。", ((BmComment) before.getComments().get(before.getComments().size() - 2)).getContent());
		BmComment mine = new BmComment();
		mine.setAppId(3);
		mine.setUsername("测试员");
		// The content mixes spaces, %, & and +, and it must read back unchanged in the list below.
		mine.setContent("好用 100% & 稳定+快");
		mine.setStargrade(8);
		mine.setCommentDate(new Date());
		assertTrue(query.saveComment(1, mine));
		ResComment after = query.getCommentList(1, 3, 50, 1);
		assertEquals(before.getComCount() + 1, after.getComCount());
		assertEquals(mine.getContent(), ((BmComment) after.getComments().get(0)).getContent());
		try {
			query.getCommentList(1, 999, 50, 1);
			fail();
		} catch (Exception e) {
			assertEquals("应用不存在", e.getMessage());
		}
		query.sendReport(1, new Report(1, 3, "阿明", "含有 广告&扣费"));
		// The report is checked from the body the stub received, not from any answer.
		assertEquals("含有 广告&扣费", last("report").getString("content"));
		query.reportInstalledApps(1, Arrays.asList(new InsInfo("微聊", "com.example.chat", 502, "5.0.2", "sig")));
		assertTrue(StoreStub.received("insappinfo").get(StoreStub.received("insappinfo").size() - 1).contains("com.example.chat"));
		Handler handler = new Handler(Looper.getMainLooper());
		new FeedbackTask(RuntimeEnvironment.getApplication(), null, handler, 1, new BibleFeedBack("希望多些游戏", new Date(), "20-30", 'M', "qq 123")).execute();
		assertEquals("希望多些游戏", last("feedback").getString("content"));
		// The handler gets message 1000 after the refused comment below but not after this
		// feedback. That pair of checks ties the message to a failed post.
		assertFalse(handler.hasMessages(1000));
		// a comment on an app the store no longer has is refused, and the posting task says so
		BmComment lost = new BmComment();
		lost.setAppId(999);
		assertFalse(query.saveComment(1, lost));
		new CommentTask2(RuntimeEnvironment.getApplication(), null, handler, 1, lost).execute();
		assertTrue(handler.hasMessages(1000));
		// The registration count is taken first, so the check below sees exactly one new getid
		// request whatever earlier calls sent.
		int ids = StoreStub.received("getid").size();
		PhoneIdTask register = new PhoneIdTask(RuntimeEnvironment.getApplication(), null, handler, 1, new PhoneInfo());
		register.execute();
		assertTrue(register.registeredId > 1000);
		assertEquals(ids + 1, StoreStub.received("getid").size());
	}

	/**
	 * Parses the newest body the stub received at this endpoint. It throws if none arrived.
	 */
	private static JSONObject last(String endpoint) throws Exception {
		List<String> l = StoreStub.received(endpoint);
		return JSON.parseObject(l.get(l.size() - 1));
	}
}
