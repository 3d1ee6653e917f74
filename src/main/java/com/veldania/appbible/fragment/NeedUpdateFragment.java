/*
 * Shows installed apps that have updates available, with an update-all header button and a
 * tap-through to details. Each resume runs processLogic, which seeds appList from
 * AppState.ignoredApps, shows a progress popup and calls loadData. loadData builds an InsInfo list
 * from AppState.installedApps on a background thread, then on the main thread constructRequest
 * hands that list to a ListTask2 run by RequestTask. The task reports back through onResult, which
 * replaces appList with the result, switches between the empty and data layouts, and calls
 * processData to bind a fresh AppUpdateAdapter. Network, download and install broadcasts refresh
 * the adapter, drop updated packages, or restart the request while the list is empty.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.AppState;
import com.veldania.appbible.adapter.AppUpdateAdapter;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ListTask2;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.bean.InsInfo;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.receiver.NetworkCallback;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.Md5Util;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NeedUpdateFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResultCallback, NetworkCallback
{
    protected static final String            TAG          = "NeedUpdateActivity";
    /**
     * Size of the last non-empty result list, set in onResult and passed to DetailActivity as the
     * "total" extra; it stays 0 until a result arrives.
     */
    private int                              total        = 0;
    // 第一页的列表对象
    private List                             appList;

    // 显示数据列表控件
    private MyListView                       lv;
    private AppUpdateAdapter                 adapter;
    private Button                           btnUpAll;
    private RelativeLayout                   rlNoData;
    private RelativeLayout                   rlHasData;
    /**
     * Replaced with a new list on each loadData run, filled on the background thread, and read by
     * constructRequest only after onPostExecute.
     */
    List                                     insList      = null;
    /**
     * Name of the ConnectivityManager method that gprsIsOpenMethod invokes by reflection to read
     * the mobile data switch.
     */
    private String                           methodName   = "getMobileDataEnabled";
    private int                              category;
    private int                              rankType;
    private int                              viewType;
    /**
     * Loaded in initViews and drawn above tvRefresh whenever the empty layout is shown.
     */
    private Drawable                         drawable;
    private TextView tvRefresh;

	/**
	 * Used when the system recreates the fragment; category, rankType and viewType then stay 0,
	 * and mContext is filled in by onAttach.
	 */
	public NeedUpdateFragment()
	{
		
	}
	
	/**
	 * Stores the activity before the fragment is attached, so mContext is set even before onAttach
	 * runs.
	 */
	public NeedUpdateFragment(Activity activity, int category, int rankType,
			int viewType) {
		super();
		this.mContext = activity;
		this.category = category;
		this.rankType = rankType;
		this.viewType = viewType;
	}

	/**
     * 获取gprs状态是否打开
     */
    private boolean gprsIsOpenMethod(String methodName)
    {
        // Relies on connMgr having been assigned first; callback does this before every call.
        Class<?> cmClass = connMgr.getClass();

        Class<?>[] argClasses = null;

        Object[] argObject = null;
        Boolean isOpen = false;
        try
        {
            // A null parameter-type array selects the no-argument overload, and the null argument
            // array at invoke passes no arguments. Any failure, such as a missing method or a
            // non-Boolean return, is caught and leaves the result false.
            Method method = cmClass.getMethod(methodName, argClasses);
            isOpen = (Boolean) method.invoke(connMgr, argObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isOpen;
    }

    /** 加载已安装apk列表 */
    private void loadData()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                insList = new ArrayList<InsInfo>();
                List<AppInstalled> temp = new ArrayList<AppInstalled>();
                // Copies the map values into a local list so the loop runs over a snapshot instead
                // of the live map.
                temp.addAll(AppState.installedApps.values());
                for (AppInstalled app : temp)
                {
                    String insPack = app.getPackageName();
                    String version = app.getVersionName();
                    String appName = app.getAppName();
                    // Only the MD5 digest of the signature is sent in the request, not the raw
                    // signature.
                    String signature = Md5Util.md5(app.getSignature());
                    int versionCode = app.getVersionCode();
                    InsInfo insInfo = new InsInfo(appName, insPack, versionCode, version, signature);
                    insList.add(insInfo);
                    Logger.e(TAG, "appName=" + appName + ",versionCode=" + versionCode);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // Runs on the main thread after the background pass, so insList is complete when
                // the request is built.
                constructRequest(5, "");
                MyPopWindow.stopPro(0);
            }
        }.execute();

    }

    private void processLogic()
    {
        // Entries from AppState.ignoredApps are added only when not already present by equals, so
        // repeated resumes do not duplicate them. onResult later replaces appList with the server
        // result.
        if (appList == null) appList = new ArrayList<AppInfo>();
        for (AppInfo ai : AppState.ignoredApps)
        {
            if (!appList.contains(ai)) appList.add(ai);
        }
        MyPopWindow.startPro(mContext, R.id.llDataDisplay);
        loadData();
        return;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MyPopWindow.stopPro(0);
        return;
    }

    private Activity mContext;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A fragment that the system recreates comes through the no-argument constructor.
        if (mContext == null) mContext = activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The installed-app scan and request run again on every resume, and the existing adapter
        // is refreshed meanwhile.
        processLogic();
        if (adapter != null) adapter.notifyDataSetChanged();
        System.out
                .println("Update---------------------------------------onResume---------------------------------------");
    }

    @Override
    public void callback(Context context, Intent intent)
    {
        // Assigns connMgr, which gprsIsOpenMethod reads, before that method is called.
        connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isOpenGprs = gprsIsOpenMethod(methodName);
        // Stops only when both mobile data and Wi‑Fi are unavailable; a failed reflective read
        // counts as mobile data off.
        if (!isOpenGprs && !currentNetworkInfo.isConnected())
        {
            ToastUtils.show(mContext, "网络已经断开");
            Logger.e(TAG, "网络已经断开");
            return;
        }
        else
        {
            isOpenGprs = gprsIsOpenMethod(methodName);
            // Because && binds tighter than ||, this reloads when Wi‑Fi is CONNECTED, or when it
            // is DISCONNECTED with mobile data on, and only while appList is null or empty. For
            // example, Wi‑Fi off, mobile data on and an empty list triggers processLogic.
            if (currentNetworkInfo.getState() != null
                    && (NetworkInfo.State.CONNECTED == currentNetworkInfo.getState() || NetworkInfo.State.DISCONNECTED == currentNetworkInfo
                            .getState()
                            && isOpenGprs) && (appList == null || appList.size() <= 0))
            {

                processLogic();
            }
        }

    }

    private ConnectivityManager connMgr;

    /**
     * Passed to ListTask2 in constructRequest. Its switch reads msg.what but has no cases, so no
     * message changes the fragment.
     */
    private Handler             handler = new Handler()
                                        {
                                            @Override
                                            public void handleMessage(Message msg)
                                            {
                                                int result = msg.what;
                                                switch (result)
                                                {
                                                }
                                            }
                                        };

    /** 构造请求 */
    @Override
    protected void constructRequest(int requestType, String data)
    {
        int netWorkType = NetworkUtils.getNetworkType(mContext);
        // An empty or not-yet-built insList sends no request and shows the "no update" empty
        // layout instead.
        if (insList != null && insList.size() > 0)
        {
            ListTask2 listTask = new ListTask2(mContext, NeedUpdateFragment.this, handler,
                    netWorkType, insList);
            // Every call site in this class passes 5 as requestType, and it is stored on the
            // task's total field.
            listTask.total = requestType;
            MyPopWindow.startPro(mContext, listTask.layoutId);
            new RequestTask(listTask);
        }
        else
        {
            rlNoData.setVisibility(View.VISIBLE);
            rlHasData.setVisibility(View.GONE);
            tvRefresh.setText(R.string.no_update);
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater)
    {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_need_update, null);
        LinearLayout top = (LinearLayout) inflater.inflate(R.layout.update_top, null);

        btnUpAll = (Button) top.findViewById(R.id.btnUpAll);

        lv = (MyListView) layout.findViewById(R.id.lglv_update);
        // The header holding btnUpAll becomes list row 0, which is why onItemClick subtracts one
        // from the position.
        lv.addHeaderView(top);
        
        rlHasData = (RelativeLayout) layout.findViewById(R.id.rlHasData);
        rlNoData = (RelativeLayout) layout.findViewById(R.id.rlNoData);
        tvRefresh = (TextView) layout.findViewById(R.id.tvRefresh);
        
        // getDrawable here needs the fragment attached to obtain resources.
        drawable= getResources().getDrawable(R.drawable.smile);
        
        return layout;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnUpAll:
                // Runs only with a network connection and a non-empty update list; otherwise the
                // tap does nothing.
                if (NetworkUtils.isNetworkConnected(mContext) && appList != null
                        && appList.size() > 0)
                {
                    List<DownloadItem> pendingDwlds = new ArrayList<DownloadItem>();
                    for (AppInfo app : (List<AppInfo>) appList)
                    {
                        // Skips apps whose id the download manager already holds or whose package
                        // is already in AppState.pendingDownloads, so a second tap queues nothing
                        // twice.
                        if (!mgr.containsItem(app.getId())
                            && !AppState.pendingDownloads.containsKey(app.getInsPack()))
                        {
                            // The query flag is appended with "?" when the link ends in ".apk" and
                            // with "&" otherwise, for example ".../a.apk" gives ".../a.apk?ud=0"
                            // and ".../get?id=7" gives ".../get?id=7&ud=0".
                            DownloadItem item = new DownloadItem(
                                    app.getId(),
                                    app.getLinkPath()
                                            + (".apk".equals(app.getLinkPath().substring(
                                                    app.getLinkPath().length() - 4)) ? "?" : "&")
                                            + "ud=0",
                                    app.getName(),
                                    app.getInsPack(),
                                    0,
                                    0,
                                    null,
                                    0,
                                    0,
                                    app.getPackageSize(),
                                    app.getVersion(),
                                    app.getVersionValue(),
                                    app.getLogo(),
                                    0L);
                            pendingDwlds.add(item);
                        }
                    }
                    // All new items go to the manager in one batch, then the list is redrawn.
                    mgr.addItems(pendingDwlds);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    protected void onDownloadCallback(Context context, Intent intent)
    {
        // A missing extra yields -1, which matches no case and is ignored, as are all statuses
        // other than the four listed.
        int status = intent.getIntExtra("status", -1);
        switch (status)
        {
            case 302:
            case 303:
            case 322:
            case 326:
                if (adapter != null) adapter.notifyDataSetChanged();
                Logger.e(TAG, "STATUS:" + status);
                break;
        }
        return;
    }

    @Override
    protected void onInstalledCallback(Context context, Intent intent)
    {
        int action = intent.getIntExtra("action", -1);
        Logger.e(TAG, "action=" + action);
        AppInfo ignore = null;
        String packName = intent.getStringExtra("packName");
        switch (action)
        {
            // An update arrives as removed, added, replaced; BootReceiver passes on the added one
            // (action 1), the first to find the downloaded APK.
            case 1:
            case 3:
                // The first entry whose package matches the broadcast package name is removed. No
                // match, or no list since a failed request, leaves the list unchanged.
                if (appList == null) break;
                for (AppInfo app : (List<AppInfo>) appList)
                {
                    if (packName.equals(app.getInsPack()))
                    {
                        ignore = app;
                        break;
                    }
                }
                if (ignore != null)
                {
                    appList.remove(ignore);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent)
    {
        // Re-requests only while the list is empty. This reuses the existing insList without
        // rescanning installed apps, so an empty insList just shows the empty layout.
        int netState = intent.getIntExtra("netstate", -1);
        switch (netState)
        {
            case 1050:
            case 1052:
                if (appList == null || appList.size() == 0) constructRequest(5, "");
                break;
        }
    }

    @Override
    protected void processData(int requestType)
    {
        // Records the package of every entry flagged as piracy into AppState.piracyPackages.
        if (appList == null) appList = new ArrayList<AppInfo>();
        for (AppInfo temp : (List<AppInfo>) appList)
        {
            if (temp.isPiracy()) AppState.piracyPackages.add(temp.getInsPack());
        }
        // Publishes the result as a set, so entries equal by AppInfo.equals collapse to one.
        // processLogic seeds appList from this set on the next resume.
        Set<AppInfo> temp = new HashSet<AppInfo>();
        temp.addAll(appList);
        AppState.ignoredApps = temp;
        PreferenceUtil.setInt("needUpdateCount", appList.size());
        // A new adapter is built for each result and shares appList, loader and mgr, so later
        // removals from appList show after notifyDataSetChanged.
        adapter = new AppUpdateAdapter(mContext, appList, loader, mgr);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list has a header view added in initViews, so list positions are shifted by one:
        // tapping the first app gives position 1, which maps to appList index 0. A tap on the header
        // row itself, position 0, opens nothing.
        if (position < 1) return;
        // AppState.currentApp and AppState.appList hand the chosen app and the whole list to
        // DetailActivity. The "appId" extra is the list index, not the app's id.
        AppState.currentApp = (AppInfo) appList.get(position - 1);
        AppState.appList = appList;
        AppState.listPageNo = 1;
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("appId", position - 1);
        intent.putExtra("dataType", 1);
        intent.putExtra("category", category);
        intent.putExtra("rankType", rankType);
        intent.putExtra("pageNo", 1);
        intent.putExtra("total", total);
        startActivity(intent);
        return;
    }

    /**
     * 处理结果回调
     */
    @Override
    public void onResult(ApiTask task)
    {
    	// The progress popup is dismissed first, whatever the outcome.
    	MyPopWindow.stopPro(0);
    	
        // A null task shows the empty layout without changing the text of tvRefresh.
        if(task == null)
        {
        	rlNoData.setVisibility(View.VISIBLE);
            rlHasData.setVisibility(View.GONE);
            tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        else
        {
        	// The server result replaces appList entirely, including any entries seeded by
        	// processLogic.
        	appList = ((ListTask2) task).result;
        
        	if (appList == null  || appList.size() == 0)
        	{
        		rlNoData.setVisibility(View.VISIBLE);
        		rlHasData.setVisibility(View.GONE);
        		tvRefresh.setText(R.string.no_update);
        		tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        	}
        	else
        	{
        		total = ((ListTask2) task).result.size();
        		btnUpAll.setVisibility(View.VISIBLE);
        		rlNoData.setVisibility(View.GONE);
        		rlHasData.setVisibility(View.VISIBLE);
        		PreferenceUtil.setInt("needUpdateCount", appList.size());
        		// processData re-saves the count and rebuilds the adapter; the requestType
        		// argument is not used there.
        		processData(1);
        	}
        }
        
        return;
    }

    @Override
    protected void setListener()
    {
        // Needs btnUpAll and lv already assigned by initViews, or these calls throw a
        // NullPointerException.
        btnUpAll.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }
}
