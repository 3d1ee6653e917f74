/*
 * Shows one app's details and its comments in two tabs, and steps to the previous or next app of a
 * list shared through AppState. Each step starts a fresh DetailActivity carrying the same extras
 * with appId shifted by one, then finishes this one. With type 0, reaching the end of the loaded
 * list while more items remain fetches page pageNo + 1; onResult appends that page to the list and
 * then moves forward. Leaving by the back button, the back key or a failed lookup stores pageNo,
 * rankType and category in AppState's saved fields. A DetailReceiver is registered from onStart
 * until onStop.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.adapter.MainPagerAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.custom.MyViewPager;
import com.veldania.appbible.fragment.BaseFragment;
import com.veldania.appbible.fragment.DetaiCommentFragment;
import com.veldania.appbible.fragment.DetailFragment;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ResultTask;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.newbean.TopicApp;
import com.veldania.appbible.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class DetailActivity extends FragmentActivity implements View.OnClickListener, ResultCallback {
	private MainPagerAdapter pagerAdapter;
	private MyViewPager viewPager;

	TabPageIndicator indicator;

	private TextView titleView;

	private Button backButton;

	private Button prevButton;

	private Button nextButton;
	private ImageButton shareButton;
	/**
	 * A value of 0 reads AppState.appList and 1 reads AppState.topicAppList. Any other value
	 * leaves appInfo null, and onResume then finishes the screen.
	 */
	private int type;
	/**
	 * This is a position in the shared list, used directly as the index for get, not an app
	 * identifier.
	 */
	private int appId;
	/**
	 * Copied into the next-page ResultTask's total field. Every screen started from this class
	 * receives 1 here.
	 */
	private int dataType;
	/**
	 * With type 0 this is AppState.appList holding AppInfo. With type 1, topicApps is
	 * AppState.topicAppList holding TopicApp.
	 */
	private List appInfos;
	private List topicApps;
	private AppInfo appInfo;
	private Intent intent;
	private DetailReceiver receiver;
	private int category;
	private int rankType;
	private String keyword;
	/**
	 * The last list page loaded so far; it defaults to 1 when the extra is absent.
	 */
	private int pageNo;
	/**
	 * With no "total" extra, getIntExtra falls back to this field's own value, which is still its
	 * initial 0.
	 */
	private int total;
	private ResultInfo result = null;
	private Handler handler = new DetailHandler(this);

	public final MyViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack :
				// The same three AppState fields are written by the back key and by onResume's
				// early finish, so every exit path except prev/next records them.
				AppState.savedPageNo = pageNo;
				AppState.savedRankType = rankType;
				AppState.savedCategory = category;
				finish();
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;
			case R.id.ibShare :
				// Shares AppState.currentApp's name and link as plain text through a system
				// chooser. onCreate sets currentApp.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "我在示例软件库上发现一个很好玩的东东，名字叫："+AppState.currentApp.getName()+",\n"+"下载地址是:"+AppState.currentApp.getLinkPath()+" ,你也下载一个吧");
				startActivity(Intent.createChooser(intent, getResources().getString(
						R.string.share)));
				break;
			case R.id.proe :
				// Index 0 is the first entry, so a toast is shown instead of stepping back.
				if (appId == 0) {
					Toast.makeText(DetailActivity.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (prevButton.isEnabled()) {
					// Both buttons are disabled before starting the next screen, so a second tap
					// before finish() cannot launch a duplicate.
					nextButton.setEnabled(false);
					prevButton.setEnabled(false);
					intent = new Intent(DetailActivity.this, DetailActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("appId", appId - 1);
					intent.putExtra("dataType", 1);
					intent.putExtra("category", category);
					intent.putExtra("rankType", rankType);
					intent.putExtra("keyword", keyword);
					intent.putExtra("pageNo", pageNo);
					intent.putExtra("total", total);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					System.gc();
					finish();
				}
				break;
			case R.id.next :
				// Example: 50 items loaded, appId 49, total 120. Index 49 is the last loaded one
				// but not total-1 (119), so page pageNo+1 is fetched instead of navigating. For
				// type 1 the fetch still runs, but onResult only stops the progress popup.
				if (appId == (type == 0 ? appInfos.size() - 1 : topicApps.size() - 1) && appId != total-1) {
					int network = NetworkUtils.getNetworkType(GlobalApp.getInstance());
					// The progress popup covers R.id.rlDetails until onResult or onPause stops it.
					MyPopWindow.startPro(this, R.id.rlDetails);
					ResultTask task = new ResultTask(this, this, handler, -1, network, keyword, category, 0, 1, rankType, 50, pageNo+1);
					// The task's total field receives dataType, not this screen's total.
					task.total = dataType;
					// Nothing else is called on RequestTask; the outcome comes back through
					// onResult, because this activity is passed in as the ResultCallback.
					new RequestTask(task);
					return;
				}
				// Reached at the last loaded index when that index is also total-1. Example: all
				// 120 items are loaded and appId is 119, so a toast is shown instead.
				if (appId == (type == 0 ? appInfos.size() - 1 : topicApps.size() - 1)) {
					Toast.makeText(DetailActivity.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (nextButton.isEnabled()) {
					nextButton.setEnabled(false);
					prevButton.setEnabled(false);
					intent = new Intent(DetailActivity.this, DetailActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("appId", (appId + 1));
					intent.putExtra("dataType", 1);
					intent.putExtra("category", category);
					intent.putExtra("rankType", rankType);
					intent.putExtra("keyword", keyword);
					intent.putExtra("pageNo", pageNo);
					intent.putExtra("total", total);
					startActivity(intent);
					// Moving forward uses the left-push animation, and moving back uses the
					// right-push one.
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					System.gc();
					finish();
				}
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.tabs_indicator_layout);

		intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// appId has to be a valid index into whichever list is read below, or get throws.
		appId = intent.getIntExtra("appId", 0);
		dataType = intent.getIntExtra("dataType", 0);
		category = intent.getIntExtra("category", 0);
		rankType = intent.getIntExtra("rankType", 0);
		keyword = intent.getStringExtra("keyword");
		pageNo = intent.getIntExtra("pageNo", 1);
		total = intent.getIntExtra("total", total);
		// If the chosen list is null, appInfo stays null and onResume finishes the screen.
		if (type == 0) {
			appInfos = AppState.appList;
			if (appInfos != null)
				appInfo = (AppInfo) appInfos.get(appId);
		} else if (type == 1) {
			topicApps = AppState.topicAppList;
			if (topicApps != null)
				appInfo = ((TopicApp) topicApps.get(appId)).getAppInfo();
		}
		// Set even when appInfo is null. The share action reads this value.
		AppState.currentApp = appInfo;
		prevButton = (Button) findViewById(R.id.proe);
		nextButton = (Button) findViewById(R.id.next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tvTitle);
		viewPager = (MyViewPager) findViewById(R.id.tab_pager);// xml文件中声明的容器，用来显示viewpager的
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		shareButton = (ImageButton) findViewById(R.id.ibShare);
		shareButton.setVisibility(View.VISIBLE);
		// The generic app title is replaced by the app's name only when it was found.
		titleView.setText(R.string.app);
		if (appInfo != null)
			titleView.setText(appInfo.getName());

		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);

		BaseFragment[] baseFragments = { new DetailFragment(this), new DetaiCommentFragment(this) };
		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), this, baseFragments,
				R.array.detail_array);

		viewPager.setAdapter(pagerAdapter);// view的显示主要调用此方法来完成
		viewPager.setCurrentItem(0);

		// With two tabs, a limit of 1 keeps the other tab alive.
		viewPager.setOffscreenPageLimit(1);
		indicator.setViewPager(viewPager);// viewpager的indicator需要调用此方法

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		indicator.setOnPageChangeListener(new DetailPageListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
			indicator = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppState.savedPageNo = pageNo;
			AppState.savedRankType = rankType;
			AppState.savedCategory = category;
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any pending next-page progress popup when the screen leaves the foreground.
		MyPopWindow.stopPro(0L);
	}

	@Override
	public void onResult(ApiTask task) {
		// The popup is stopped before any check, so it closes on every outcome, including the
		// early returns.
		MyPopWindow.stopPro(0L);
		// Only type 0, the AppState.appList path, appends fetched pages and navigates.
		if(type != 0){
			return;
		}
		if (task == null || !(task instanceof ResultTask)) {
			return;
		}
		result = ((ResultTask) task).result;
		
		// A failed fetch leaves the list unchanged and does not navigate.
		if (result == null) {
			if (pageNo != 1 && appInfos != null) {
				final int size = appInfos.size();
			}
			return;
		}
		final List newList = result.getAppInfos();
		// An empty page keeps pageNo, the last page loaded (the fetch asked for pageNo + 1), and
		// stays on this screen.
		if (newList == null || newList.size() == 0) {
			return;
		}
		if (appInfos == null) {
			appInfos = result.getAppInfos();
			return;
		}
		// The enabled check stops a repeated result from navigating twice. The list grows in place
		// and is stored back to AppState.appList. listPageNo is incremented and sent as the
		// new pageNo, so a count of 1 gives the next screen page 2.
		if (nextButton.isEnabled()) {
			nextButton.setEnabled(false);
			appInfos.addAll(newList);
			AppState.appList = appInfos;

			AppState.listPageNo = AppState.listPageNo + 1;
			Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
			intent.putExtra("type", type);
			// After the append, appId + 1 points to the first item of the new page. Example: 50
			// items and appId 49, with 50 more added, means the next screen shows index 50.
			intent.putExtra("appId", (appId + 1));
			intent.putExtra("dataType", 1);
			intent.putExtra("category", category);
			intent.putExtra("rankType", rankType);
			intent.putExtra("keyword", keyword);
			intent.putExtra("pageNo", AppState.listPageNo);
			intent.putExtra("total", total);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The app could not be looked up (null list, or type other than 0 or 1), so the screen
		// records the same AppState fields as the back paths and closes.
		if (appInfo == null) {
			AppState.savedPageNo = pageNo;
			AppState.savedRankType = rankType;
			AppState.savedCategory = category;
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is registered on each onStart and unregistered in onStop, so only
		// broadcasts with this action that arrive while the screen is visible reach
		// DetailReceiver.
		receiver = new DetailReceiver(DetailActivity.this);
		IntentFilter filter = new IntentFilter("com.veldania.appbible.ACTION_CHANGE_FRAGMENT");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
}
