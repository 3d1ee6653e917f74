/*
 * Shows one topic: a header built from the intent's title, description and image, followed by a
 * paged list of its apps. Each page is requested through TopicAppTask with this activity as
 * callback. onResult appends the page to topicApps and either creates the adapter once or
 * refreshes it. An idle scroll that reaches the last row raises pageNo and requests the next page,
 * and a tap opens DetailActivity with the tapped app published through AppState.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.adapter.TopListAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.TopicAppTask;
import com.veldania.appbible.newbean.TopicApp;
import com.veldania.appbible.newbean.TopicAppResult;
import com.veldania.appbible.utils.Logger;

import java.util.List;

/**
 * 话题详情页面
 */
public class TopicAppActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallback {
	private Button backButton;
	private ListView listView;
	private TextView titleView;
	private TextView refreshView;
	private String topicImage;
	private String topicTitle;
	private String topicDesc;
	private DisplayImageOptions imageOptions;
	/**
	 * Taken from the id extra; -1 when the intent carries none.
	 */
	private int topicId;
	private TopListAdapter adapter;
	/**
	 * Null until the first non-empty page arrives. Later pages are appended to the same list
	 * object, which is also what AppState.topicAppList receives on a tap.
	 */
	private List topicApps;
	//分页，默认加载第一页
	int pageNo = 1;
	//数据总个数
	private int appCount = 0;
	private boolean  firstLoad = true;
	private Handler handler = new TopicAppHandler(this);
	FrameLayout loadingLayout;
	RelativeLayout noDataLayout;
	RelativeLayout hasDataLayout;
	@Override
	protected final void refresh() {
		Logger.e("TopicDetailActivity", "有应用被安装或者卸载了");
		if(adapter != null){
		    adapter.notifyDataSetChanged();
		}
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	
    	//有应用被安装或卸载时，刷新本页面数据
    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    	}
    }
	@Override
	protected final void handleDownloadIntent(Intent intent) {
		// Only status 303 redraws the rows; other download updates are ignored on this screen.
		if(adapter != null && 303 == intent.getExtras().getInt("status")){
	        adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the page in pageNo for topicId with the current network type. Callers set pageNo
	 * before calling, and the result comes back through onResult.
	 */
	private void loadTopicApps() {
		int networkType = NetworkUtils.getNetworkType(GlobalApp.getInstance());
		TopicAppTask task = new TopicAppTask(this, this, handler, topicId, networkType, pageNo);
		task.total = 1;
		if(firstLoad){
			firstLoad = false;
		}
		MyPopWindow.startPro(this, task.layoutId);
		new RequestTask(task);
	}

	@Override
	protected final void initViews() {
		GlobalApp.getInstance().addActivity(this);
		Intent intent = getIntent();
		topicImage = intent.getStringExtra("img");
		topicId = intent.getIntExtra("id", -1);
		topicDesc = intent.getStringExtra("desc");
		topicTitle = intent.getStringExtra("title");
		
		setContentView(R.layout.topic_list_layout);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.lvComm);
		titleView = (TextView) findViewById(R.id.tvTitle);
		loadingLayout = (FrameLayout)findViewById(R.id.flDataLoading);
		noDataLayout = (RelativeLayout)findViewById(R.id.rlNoData);
		refreshView = (TextView)findViewById(R.id.tvRefresh);
		hasDataLayout = (RelativeLayout)findViewById(R.id.rlHasData);
		titleView.setText(topicTitle);

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.topic_detail_top, null);
		TextView textView = (TextView)layout.findViewById(R.id.tvTopicTop);
		ImageView imageView = (ImageView)layout.findViewById(R.id.ivTopicImg);
		// The three leading spaces indent the first line of the description.
		textView.setText("   " + topicDesc);
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.topic_loading1).showImageForEmptyUri(R.drawable.topic_loading1).showImageOnFail(R.drawable.topic_loading1).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(topicImage, imageView, imageOptions);
		// On older Android versions addHeaderView must come before setAdapter, which is only
		// called in onResult. The header takes list position 0, which shifts every app row down by
		// one.
		listView.addHeaderView(layout);
		// 加载应用列表
		loadTopicApps();
	}

	@Override
	protected final void initListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshView.setOnClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.tvRefresh:
			pageNo = 1;
			loadTopicApps();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.e("TopicDetailActivity", "onItemClick-position=" + position);
		// Row p holds topicApps[p - 1]. For example, tapping position 3 opens the third app, index
		// 2, and that index is passed as appId.
		if(position != 0){
			AppState.currentApp = ((TopicApp) topicApps.get(position - 1)).getAppInfo();
			AppState.topicAppList = topicApps;
			
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("appId", position - 1);
			intent.putExtra("dataType", 1);
			intent.putExtra("category", 1);
			intent.putExtra("rankType", 101);
			// pageNo is the last page requested, which can be ahead of the pages actually loaded
			// if a request returned nothing.
			intent.putExtra("pageNo", pageNo);
			intent.putExtra("total", appCount);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onResult(ApiTask task) {
		MyPopWindow.stopPro(0);
		// The loading view shown by the idle-scroll handler is hidden for every outcome, success
		// or not.
		if(loadingLayout.getVisibility() == View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}
		if(task != null && (task instanceof TopicAppTask)){
			TopicAppResult result = ((TopicAppTask)task).result;
			if(result == null){
				// A null result switches to the no-data view only when nothing has been loaded
				// yet; a failed later page keeps the rows already shown.
				if(pageNo == 1 && (topicApps == null || topicApps.size() == 0)){
					hasDataLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}else{
				// Each page overwrites appCount, which is passed to DetailActivity as total.
				appCount = result.getAppCount();
				List<TopicApp> topicAppList = result.getTopicAppList();
				// An empty page changes neither the layouts nor the list.
				if(topicAppList != null && topicAppList.size() > 0){
					hasDataLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					if(topicApps == null){
						topicApps = result.getTopicAppList();
					}else{
						topicApps.addAll(topicAppList);
					}
				}
				
				if (topicApps != null) {
					// The list wraps the adapter with its header, so the field keeps the adapter.
					if (adapter == null) {
					    adapter = new TopListAdapter(this, topicApps, imageLoader, downloadManager);
						listView.setAdapter(adapter);
					} else {
					    adapter.notifyDataSetChanged();
					}
				}
			}
		}else{
			// A null task, or one of another type, shows the no-data view even when rows are
			// already loaded.
			hasDataLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyPopWindow.stopPro(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
        case SCROLL_STATE_TOUCH_SCROLL:

        break;
        case SCROLL_STATE_IDLE:// 空闲状态 
        	// Positions include the header. With 10 apps, rows are 0 to 10, and the next page is
        	// requested when the last visible position is 10.
        	int position = view.getLastVisiblePosition();
        	if(topicApps != null){
	        	if(position == topicApps.size()){
	        		loadingLayout.setVisibility(View.VISIBLE);
	        		pageNo ++;
	        		loadTopicApps();
	        	}
        	}else{
        		loadingLayout.setVisibility(View.GONE);
        		// With nothing loaded, the loading view stays hidden and message 256 goes to
        		// TopicAppHandler after 1.5 seconds.
        		handler.sendEmptyMessageDelayed(256, 1500);
        	}
        case SCROLL_STATE_FLING:// 滚动状态
        break;
		}
		// Every scroll state change redraws the visible rows, including plain touch scrolls.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        }
}
