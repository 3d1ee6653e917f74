/*
 * Shows a paged list of apps for the category id passed in the intent, under a header image taken
 * from the img extra. loadData sends a BrandAppTask for the current pageNo; onResult makes the
 * first non-empty page the list or appends later pages, and switches between the data, no-data and
 * loading layouts. Reaching the last row when scrolling stops requests the next page unless every
 * app counted by the server is loaded or a request is in flight. Download broadcasts redraw the
 * rows, and a row click stores the list in AppState and opens DetailActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.adapter.AppListAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.BrandAppTask;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.util.List;

public class BrandAppActivity extends BaseActivity
        implements
            View.OnClickListener,
            AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener,
            ResultCallback

{

    private Button backButton;

    private TextView titleView;

    FrameLayout loadingLayout;

    RelativeLayout noDataLayout, hasDataLayout;

    private ListView listView;

    private LinearLayout groupLayout;

    private AppListAdapter adapter;

    /**
     * Holds every loaded page in order; null until the first non-empty page, whose own list then
     * becomes this list.
     */
    private List appList;

    private DisplayImageOptions imageOptions;

    /**
     * pageNo is the last page requested, starting at 1; total is the app count from the latest
     * result and is passed to DetailActivity.
     */
    int pageNo = 1, total = 0;

    /**
     * Taken from the id extra, -1 when the extra is absent.
     */
    private int categoryId;

    private String imageUrl, title;

    /**
     * Header row at list position 0, which shifts every app row down by one.
     */
    private RelativeLayout headerLayout = null;

    /**
     * Latest result; its app count tells onScrollStateChanged when every app is loaded.
     */
    private ResultInfo resultInfo = null;

    /**
     * loading blocks a second page request while one is in flight. onResult or a 4096 message
     * clears it.
     */
    boolean firstLoad = true, loading = false;

    private Handler handler = new BrandAppHandler(this);

    /**
     * 加载数据
     */
    private void loadData()
    {
        // Set before the request so a scroll stop during it does not start another page.
        loading = true;

        int networkType = NetworkUtils.getNetworkType(GlobalApp.getInstance());

        if (firstLoad)
        {
            // firstLoad only goes from true to false, on the first call.
            firstLoad = !firstLoad;
        }

        BrandAppTask task = new BrandAppTask(this, this, handler, categoryId, networkType, pageNo);

        task.total = 1;

        // No progress popup is opened here; the footer loadingLayout is shown by the scroll
        // handler instead.
        new RequestTask(task);
    }

    @Override
    protected final void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void handleDownloadIntent(Intent intent)
    {
        if (intent.getAction().equals("com.veldania.appbible.download.ACTION_DOWNLOAD"))
        {
            // Statuses 303, 322 and 326 redraw the rows, and the last two also show an error
            // toast; other statuses are ignored.
            switch (intent.getIntExtra("status", -1))
            {
                case 303:
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                // 网络错误
                case 322:
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(this, getResources().getString(R.string.net_download_error));
                    break;
                case 326:
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.show(this, getResources().getString(R.string.download_error));

                    break;
            }

        }
    }

    @Override
    protected final void initViews()
    {
        setContentView(R.layout.topic_list_layout);

        GlobalApp.getInstance().addActivity(this);

        Intent intent = getIntent();

        imageUrl = intent.getStringExtra("img");

        categoryId = intent.getIntExtra("id", -1);

        title = intent.getStringExtra("title");

        backButton = (Button)findViewById(R.id.btnBack);

        backButton.setVisibility(View.VISIBLE);

        listView = (ListView)findViewById(R.id.lvComm);

        // No adapter has been set on the list yet, so this yields null and onResult creates the
        // adapter.
        adapter = (AppListAdapter)listView.getAdapter();

        titleView = (TextView)findViewById(R.id.tvTitle);

        loadingLayout = (FrameLayout)findViewById(R.id.flDataLoading);

        noDataLayout = (RelativeLayout)findViewById(R.id.rlNoData);

        hasDataLayout = (RelativeLayout)findViewById(R.id.rlHasData);

        titleView.setText(title);

        groupLayout = (LinearLayout)findViewById(R.id.llViewGroup);

        headerLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.brand_child_top,
                null);

        ImageView brandTop = (ImageView)headerLayout.findViewById(R.id.ivBrandTop);
        // The same loading image stands for loading, empty URL and failure; bitmaps are cached in
        // memory and on disk as RGB_565.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.topic_loading)
                .showImageForEmptyUri(R.drawable.topic_loading).showImageOnFail(R.drawable.topic_loading).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(imageUrl, brandTop, imageOptions);

        // Added here, before onResult sets the adapter, so the header sits at position 0 ahead of
        // the app rows.
        listView.addHeaderView(headerLayout);

        // First request, for page 1.
        loadData();

    }

    @Override
    protected final void initListeners()
    {
        backButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(this);

        findViewById(R.id.tvRefresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;
            case R.id.tvRefresh:
                // Refresh starts again from page 1 and sends a new request.
                pageNo = 1;
                loadData();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Logger.e("BrandDetailActivity", "onItemClick-position=" + position);
        // Position 0 is the header; an app row maps to appList index position - 1, so position 3
        // opens appList.get(2).
        if (position != 0)
        {
            AppState.currentApp = (AppInfo)appList.get(position - 1);

            // This is the same list object, so pages loaded later also appear in
            // AppState.appList.
            AppState.appList = appList;

            Intent intent = new Intent(this, DetailActivity.class);

            intent.putExtra("type", 0);

            // appId carries the list index, not an app id; pageNo and total go along with it.
            intent.putExtra("appId", position - 1);

            intent.putExtra("dataType", 1);

            intent.putExtra("category", 1);

            intent.putExtra("rankType", 101);

            intent.putExtra("pageNo", pageNo);

            intent.putExtra("total", total);

            startActivity(intent);

            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // 10000 marks no saved page; onResume adopts AppState.savedPageNo only if it holds another
        // value by then.
        AppState.savedPageNo = 10000;

        MyPopWindow.stopPro(0);
    }

    @Override
    public void onResult(ApiTask task)
    {
         MyPopWindow.stopPro(0);
        loading = false;
        // Hides the footer that the scroll handler shows while a next page loads.
        if (loadingLayout.getVisibility() == View.VISIBLE)
        {
            loadingLayout.setVisibility(View.GONE);
        }
        // A null or foreign task counts as a failure; the no-data view replaces the list only on
        // page 1, so a failed later page keeps the rows already shown.
        if (task == null || !(task instanceof BrandAppTask))
        {
            if (pageNo == 1)
            {
                hasDataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            return;
        }
        resultInfo = ((BrandAppTask)task).result;
        if (resultInfo == null)
        {
            // A missing result hides the list when this was page 1 or nothing has been loaded yet.
            if (pageNo == 1 || appList == null || appList.size() == 0)
            {
                hasDataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            return;
        }

        // total follows the server's count from this latest result.
        total = resultInfo.getAppCount();
        hasDataLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        List pageApps = resultInfo.getAppInfos();

        if (pageApps != null && pageApps.size() != 0)
        {
            if (appList == null)
            {
                // The first non-empty page's list becomes appList itself, so later addAll calls
                // also change that result's list.
                appList = resultInfo.getAppInfos();
            }
            else
            {
                appList.addAll(pageApps);

            }
        }
        else
        {
            // An empty page undoes the increment made by the scroll handler: if page 3 comes back
            // empty, pageNo falls back to 2 and the next bottom scroll asks for 3 again.
            if (pageNo > 1)
            {
                pageNo--;
            }

        }

        if (appList != null)
        {
            // The adapter is created once, on the first result with data, and set on the list;
            // later results only notify it.
            if (adapter == null)
            {
                adapter = new AppListAdapter(this, appList, imageLoader, downloadManager);
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Adopts a page number stored in AppState while this screen was paused, if one was stored.
        if (AppState.savedPageNo != 10000)
        {
            pageNo = AppState.savedPageNo;
        }

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only the move to idle triggers paging; the other states just reach the redraw below.
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The header occupies position 0, so the last app's position equals appList.size().
                int lastPosition = view.getLastVisiblePosition();

                if (appList != null)
                {
                    int count = appList.size();

                    // When the loaded count equals the server's count, say 40 of 40, a toast says
                    // all is shown and nothing is requested or redrawn.
                    if (resultInfo != null && resultInfo.getAppCount() == count)
                    {
                        ToastUtils.show(this, getResources().getString(R.string.whawn_all_data));
                        return;
                    }
                    // With 20 apps loaded, the bottom is reached when position 20 is the last
                    // visible one.
                    if (lastPosition == count)
                    {
                        Logger.e("BrandDetailActivity", "到底了.....");
                        // A request already in flight makes this return at once, without a redraw.
                        if (!loading)
                        {
                            loadingLayout.setVisibility(View.VISIBLE);

                            pageNo = pageNo + 1;

                            loadData();

                        }
                        else
                        {
                            return;
                        }
                    }
                }
                else
                {
                    // With nothing loaded yet, the footer is hidden and message 256 is posted to
                    // BrandAppHandler after 1.5 seconds.
                    loadingLayout.setVisibility(View.GONE);

                    handler.sendEmptyMessageDelayed(256, 1500);
                }
            // The idle case has no break, so it falls through here and then reaches the redraw
            // below.
            default:
                break;
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

}
