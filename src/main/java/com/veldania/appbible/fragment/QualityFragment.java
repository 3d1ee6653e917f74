/*
 * Shows one page of an app catalogue as a paged grid, fetched with a ResultTask for this
 * fragment's category and rankType. A request starts when the page first becomes visible, on a
 * network change, from the refresh text, or when the grid is scrolled to its last row.
 * constructRequest sets isLoading and starts a popup progress indicator; onResult, or the
 * handler's 1000/4096 messages, end the request. Rows from each page are collected in appList, and
 * processData binds or refreshes the grid adapter over it. pageNo moves forward before a later
 * page is requested and back when that page comes back empty or fails; onResume can restore a page
 * number saved in AppState.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.adapter.AppListAdapter;
import com.veldania.appbible.adapter.AppNeceAdapter;
import com.veldania.appbible.adapter.AppQualityAdapter;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.custom.MyGridView;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.custom.ScrollBottomScrollView;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ResultTask;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;
import com.veldania.appbible.view.AppItemHolder;

import java.util.List;

/**
 * Acts as the grid's click and scroll listener, as the refresh text's click listener, and as the
 * result callback of its own requests.
 */
public class QualityFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallback {
    private static final String TAG = "CommonFragment";
    Context mContext;
    private RelativeLayout parent;
    private RelativeLayout rlListData;
    /**
     * The code has paths for 2 (AppQualityAdapter) and 1 (AppNeceAdapter) only; both use the same
     * grid layout.
     */
    int viewType = 2;
    /**
     * One-based page number sent with each request and handed on to the detail screen.
     */
    int pageNo = 1;
    // 总数
    private int total = 0;

    private ScrollBottomScrollView sbsv;
    private MyGridView gv;
    private AppQualityAdapter gridQualityAdapter;
    private AppNeceAdapter gridNeceAdapter;
    private MyListView lv;
    private AppListAdapter listAdapter;
    /**
     * Null until the first page with rows arrives, then given to the adapter when it is built;
     * later pages are appended to it with addAll.
     */
    private List appList;
    RelativeLayout rlGridData;
    RelativeLayout rlNoData;
    FrameLayout bottomLoading;
    private TextView tvRefresh;
    /**
     * Last response kept; onScrollStateChanged compares its getAppCount with the number of rows
     * loaded to tell when everything is shown.
     */
    private ResultInfo result = null;
    private int category;
    private int rankType;
    /**
     * True only until the first page-1 request, so that request alone passes a layout id to the
     * task; every later one passes -1.
     */
    private boolean bigLoading = true;
    /**
     * Stops scroll, visibility and network triggers from starting a second request while one is
     * out.
     */
    private boolean isLoading = false;
    private boolean isBotton = false;
    private static final int BOTTOM_LOADING_GONE_MSG = 256;

    /**
     * The context is kept for requests, toasts, the progress popup and the detail intent.
     */
    public QualityFragment(Context context, int category, int rankType, int viewType) {
        this.mContext = context;
        this.category = category;
        this.rankType = rankType;
        this.viewType = viewType;
    }

    /**
     * Leaves mContext null, category and rankType at 0 and viewType at 2.
     */
    public QualityFragment() {

    }

    /**
     * Passed to each ResultTask. The cases change views, so they must run on the thread this
     * Handler was created on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the no-data view when on page 1, plus a failure toast; this case leaves
                // isLoading and pageNo as they are.
                case 1000:
                    bottomLoading.setVisibility(View.GONE);
                    if (pageNo == 1) {
                        if (viewType == 2) {
                            rlGridData.setVisibility(View.GONE);
                        } else if (viewType == 1) {
                            rlGridData.setVisibility(View.GONE);
                        }
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.get_data_failed));
                    break;
                // Same view handling as 1000, but without a toast. 4096 (no network, no onResult)
                // also ends the request and steps a later page back, so the next scroll asks for
                // it again.
                case 4096:
                    isLoading = false;
                    bottomLoading.setVisibility(View.GONE);
                    if (pageNo == 1) {
                        if (viewType == 2) {
                            rlGridData.setVisibility(View.GONE);
                        } else if (viewType == 1) {
                            rlGridData.setVisibility(View.GONE);
                        }
                        rlNoData.setVisibility(View.VISIBLE);
                    } else {
                        pageNo--;
                    }

                    break;
                // Posted from onScrollStateChanged 1500 ms after the grid goes idle while appList
                // is still null.
                case BOTTOM_LOADING_GONE_MSG:
                    bottomLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // 停止动画
        MyPopWindow.stopPro(0L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppState.savedPageNo != 10000) {
            if (rankType == AppState.savedRankType && category == AppState.savedCategory) {
                pageNo = AppState.savedPageNo;
                AppState.savedPageNo = 10000;
                AppState.savedRankType = 1000;
                // A savedPageNo other than 10000 marks a saved page number. It is taken back
                // only when rankType and category match the stored pair. The three fields are then
                // reset to 10000/1000/1000, so the page is restored only once.
                AppState.savedCategory = 1000;
            }
        }
        // Only rebinds the adapter when rows are already loaded; a restored pageNo is not fetched
        // here but is used by the next request.
        processData(1);
    }

    @Override
    protected void onDownloadCallback(Context context, Intent intent) {
        if (viewType == 2) {
            if (gridQualityAdapter != null) {
                switch (intent.getExtras().getInt("status")) {
                    case 303:
                        gridQualityAdapter.notifyDataSetChanged();
                        break;
                    case 326:
                        gridQualityAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        } else if (viewType == 1) {
            if (gridNeceAdapter != null) {
                switch (intent.getExtras().getInt("status")) {
                    case 303:
                        gridNeceAdapter.notifyDataSetChanged();
                        break;
                    case 326:
                        gridNeceAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Finds the row view whose tag equals tag and sets its download button to the continue text
     * for any status; a status of 302 only adds a log line.
     */
    private void updateStatus(AbsListView view, Integer tag, int status) {

        Logger.e(TAG, "updateStatus......");
        View itemView;
        if (status == 302) {
            Logger.e(TAG, "收到暂停下载通知...");

        }

        // Returns without change when the row is not among the views currently attached.
        itemView = view.findViewWithTag(tag);
        if (itemView == null) {
            Logger.e(TAG, "itemView IS  NULL");
            return;
        } else {
            Logger.e(TAG, "itemView IS NOT NULL");
            AppItemHolder holder = new AppItemHolder(itemView);

            holder.downloadButton.setText(R.string.continue_);
        }
    }

    @Override
    protected void onInstalledCallback(Context context, Intent intent) {
        if (gridQualityAdapter != null && viewType == 2) {
            gridQualityAdapter.notifyDataSetChanged();
        } else if (gridNeceAdapter != null && viewType == 1) {
            gridNeceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
        // A missing netstate extra gives -1, which falls to the default case.
        int type = intent.getIntExtra("netstate", -1);
        switch (type) {
            case 1050:
            case 1052:
                // A network change refetches page 1 only when nothing has been loaded yet and no
                // request is out.
                if ((appList == null || appList.size() == 0) && !isLoading) {
                    constructRequest(1, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Loads only on the first time the page becomes visible. After that appList is
            // non-null, and while that first request is out isLoading is set.
            if (appList == null && !isLoading) {
                constructRequest(1, "");
            }
        }
    }

    @Override
    protected void constructRequest(int requestType, String data) {
        // Set before the requestType check, so only onResult (or 4096) clears it.
        isLoading = true;
        int ntype = NetworkUtils.getNetworkType(GlobalApp.getInstance());
        if (requestType == 1) {
            // Stays -1 unless this is the first request and viewType is 1 or 2.
            int layoutId = -1;
            if (bigLoading) {
                if (viewType == 2) {
                    layoutId = R.id.rlGridLayout;
                } else if (viewType == 1) {
                    layoutId = R.id.rlListLayout;
                }
                bigLoading = false;
            }
            System.out.println("Context =================================== " + mContext);
            // Carries the fragment, as callback, and the handler, so both onResult and the handler
            // messages can end this request.
            ResultTask task = new ResultTask(mContext, this, handler, layoutId, ntype, null, category, 0, 1,
                    rankType, 50, pageNo);
            // The task's total field is set to the request type, which is always 1 here.
            task.total = requestType;
            // Started with the same layout id the task got; onResult and onPause stop it.
            MyPopWindow.startPro(mContext, task.layoutId);
            new RequestTask(task);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The current app, page and whole list go into AppState, and the same page, category,
        // rankType and total go into the intent. appId carries the list position, not an app id.
        AppState.currentApp = (AppInfo) appList.get(position);
        AppState.listPageNo = pageNo;
        AppState.appList = appList;
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("appId", position);
        intent.putExtra("dataType", 1);
        intent.putExtra("category", category);
        intent.putExtra("rankType", rankType);
        intent.putExtra("pageNo", pageNo);
        intent.putExtra("total", total);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRefresh:
                // Starts over from page 1 and requests it without checking isLoading.
                pageNo = 1;
                constructRequest(1, "");
                break;
            default:

                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Adds one to turn the zero-based index into a count. With 20 rows loaded and
                // index 19 the last one on screen, 20 equals the list size, so the bottom is
                // reached.
                int lastVisiblePosition = view.getLastVisiblePosition();
                lastVisiblePosition += 1;
                if (appList != null) {
                    int allListCount = appList.size();
                    // When the server count equals the rows loaded, for example 50 of 50, the user
                    // is told everything is shown and no request is made.
                    if (result != null && result.getAppCount() == allListCount && lastVisiblePosition == allListCount) {
                        ToastUtils.show(mContext, R.string.whawn_all_data);
                    } else if (lastVisiblePosition == allListCount) {
                        Logger.e(TAG, "到底了.....");
                        if (!isLoading) {
                            bottomLoading.setVisibility(View.VISIBLE);
                            // The page is moved forward before the request; onResult or the 4096
                            // message moves it back if that page fails or is empty.
                            pageNo += 1;
                            constructRequest(1, "");
                        }
                    }
                } else {
                    // Hidden now and again after 1500 ms through the handler.
                    bottomLoading.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(BOTTOM_LOADING_GONE_MSG, 1500);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        // Both types inflate the same layout and grid. viewType 1 reads any adapter already on the
        // grid into gridNeceAdapter; for viewType 2 the adapter is left for processData to find.
        if (viewType == 2) {
            parent = (RelativeLayout) inflater.inflate(R.layout.grid_quality_layout, null);
            gv = (MyGridView) parent.findViewById(R.id.gvCommon);
            rlGridData = (RelativeLayout) parent.findViewById(R.id.rlGridData);
        } else if (viewType == 1) {
            parent = (RelativeLayout) inflater.inflate(R.layout.grid_quality_layout, null);
            gv = (MyGridView) parent.findViewById(R.id.gvCommon);
            gridNeceAdapter = (AppNeceAdapter) ((gv).getAdapter());
            rlGridData = (RelativeLayout) parent.findViewById(R.id.rlGridData);
        }
        rlNoData = (RelativeLayout) parent.findViewById(R.id.rlNoData);
        tvRefresh = (TextView) parent.findViewById(R.id.tvRefresh);
        bottomLoading = (FrameLayout) parent.findViewById(R.id.flDataLoading);
        return parent;
    }

    @Override
    protected void processData(int requestType) {

        if (requestType == 1 && appList != null) {
            if (viewType == 2) {
                if ((gv).getAdapter() == null) {
                    gridQualityAdapter = new AppQualityAdapter(mContext, appList, loader, mgr);
                    (gv).setAdapter(gridQualityAdapter);
                } else {
                    gridQualityAdapter = (AppQualityAdapter) ((gv).getAdapter());
                    gridQualityAdapter.notifyDataSetChanged();
                }

            } else if (viewType == 1) {
                if (gridNeceAdapter == null) {
                    gridNeceAdapter = new AppNeceAdapter(mContext, appList, loader, mgr);
                    (gv).setAdapter(gridNeceAdapter);
                } else {
                    gridNeceAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    @Override
    protected void setListener() {
        if (viewType == 2) {
            gv.setOnItemClickListener(this);
            gv.setOnScrollListener(this);
        } else if (viewType == 1) {
            gv.setOnItemClickListener(this);
            gv.setOnScrollListener(this);
        }

        tvRefresh.setOnClickListener(this);
    }

    @Override
    public void onResult(ApiTask task) {
        // 停止动画
        MyPopWindow.stopPro(0L);
        isLoading = false;
        if (bottomLoading.getVisibility() == View.VISIBLE) {
            bottomLoading.setVisibility(View.GONE);
        }
        if (task != null && (task instanceof ResultTask)) {
            result = ((ResultTask) task).result;
            if (result == null) {
                // The no-data view appears only when nothing is on screen yet. A failed later page
                // keeps the rows already loaded and steps back, so the next scroll asks for it
                // again.
                if (pageNo == 1 || appList == null || appList.size() == 0) {
                    if (viewType == 2) {
                        rlGridData.setVisibility(View.GONE);
                    } else if (viewType == 1) {
                        rlGridData.setVisibility(View.GONE);
                    }
                    rlNoData.setVisibility(View.VISIBLE);
                } else {
                    pageNo--;
                }
            } else {
                // Stored so the detail screen gets the server's app count.
                total = result.getAppCount();
                if (viewType == 2) {
                    rlGridData.setVisibility(View.VISIBLE);
                } else if (viewType == 1) {
                    rlGridData.setVisibility(View.VISIBLE);
                }
                rlNoData.setVisibility(View.GONE);
                List appInfos = result.getAppInfos();
                // An empty page only steps back when it was a later page. For example, if page 3
                // is empty, pageNo goes back to 2 and the next scroll to the bottom asks for page
                // 3 again.
                if (appInfos == null || appInfos.size() == 0) {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                } else {
                    if (appList == null) {
                        // The first non-empty page becomes appList itself; later pages are copied
                        // into it.
                        appList = result.getAppInfos();

                    } else {
                        appList.addAll(appInfos);
                    }
                }

                // Called even for an empty page, so an adapter that already exists is refreshed
                // either way.
                processData(1);
            }
        } else if (pageNo == 1) {
            if (viewType == 2) {
                rlGridData.setVisibility(View.GONE);
            } else if (viewType == 1) {
                rlGridData.setVisibility(View.GONE);
            }
            rlNoData.setVisibility(View.VISIBLE);
        }

    }
}
