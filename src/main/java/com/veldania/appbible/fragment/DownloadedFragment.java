/*
 * Lists the APK files found on local storage, each with install and delete buttons.
 * scanDownloadedApkFiles reads the files on a background AsyncTask, and only while the page is
 * visible. It then either refills the adapter or shows the empty view. A scan starts when the page
 * becomes visible, on resume unless an install was just launched, and on a download-finished
 * broadcast. Tapping install stores the row in clickedApp, so onResume can drop the row once the
 * package is installed. Delete asks first, then removes the row, the file, the download record and
 * any unfinished download for that package. Install broadcasts go to apkFilter.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownloadedFragment extends BaseFragment
{

    /**
     * Created in initViews. The scan also creates one if it finds none.
     */
    DownloadedAdapter adapter;
    MyListView        lvCommon;
    RelativeLayout    rlNoData;
    TextView          tvRefresh;
    /**
     * A fresh builder is made on each delete tap.
     */
    AlertDialog.Builder dialog;

    Activity mContext;
    LayoutInflater inflater;
    private Drawable drawableEmpty;
    private static final String TAG = "DownloadedFragment";

    public DownloadedFragment()
    {
    }

    @Override
    protected void processData(int requestType)
    {
    }

    /**
     * mContext, the empty-list drawable and the inflater are set here, or in onAttach when the
     * system recreates the fragment through the no-argument constructor. The adapter inflates its
     * rows through this inflater.
     */
    public DownloadedFragment(Activity context)
    {
        mContext = context;
        drawableEmpty = mContext.getResources().getDrawable(R.drawable.smile);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (mContext == null)
        {
            mContext = activity;
            drawableEmpty = mContext.getResources().getDrawable(R.drawable.smile);
            inflater = LayoutInflater.from(mContext);
        }
    }

    @Override
    protected void constructRequest(int requestType, String data)
    {
    }

    @Override
    protected View initViews(LayoutInflater inflater)
    {
        FrameLayout flParent = (FrameLayout) inflater.inflate(R.layout.common_mylistview, null);
        lvCommon = (MyListView) flParent.findViewById(R.id.lvCommon);
        rlNoData = (RelativeLayout) flParent.findViewById(R.id.rlNoData);
        tvRefresh = (TextView) flParent.findViewById(R.id.tvRefresh);
        tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null, drawableEmpty, null, null);
        adapter = new DownloadedAdapter(this);
        lvCommon.setAdapter(adapter);
        return flParent;
    }

    /**
     * Gates scanDownloadedApkFiles. Only setUserVisibleHint sets it, so onResume and download
     * broadcasts start no scan until the page has been shown.
     */
    private boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (isVisibleToUser)
        {
            isVisible = true;
            Logger.e(TAG, "isVisibleToUser..." + isVisibleToUser);
            // Shows the progress popup. The scan's onPostExecute stops it in both its result
            // branches.
            MyPopWindow.startPro(mContext, R.id.flCommListview);
            scanDownloadedApkFiles();
        } else
        {
            isVisible = false;
        }
    }

    /**
     * handleMessage does nothing. The handler only posts the delete work so it runs on its looper
     * thread after the dialog has closed.
     */
    Handler           handler    = new Handler()
                                 {
                                     @Override
                                     public void handleMessage(Message msg)
                                     {
                                     }
                                 };
    View.OnClickListener btnListener = new View.OnClickListener()
                                 {

                                     @Override
                                     public void onClick(View v)
                                     {
                                         // The position comes from the button tag that getView
                                         // refreshes on every bind.
                                         int position = (Integer) v.getTag();
                                         final AppInstalled installed = (AppInstalled) adapter.getItem(position);
                                         if (installed != null)
                                         {
                                             final String apkPath = installed.getApkPath();
                                             Logger.e(TAG, "apkPath=" + apkPath + ",position=" + position);
                                             switch (v.getId())
                                             {
                                                 case R.id.btnInstall:
                                                     // clickedApp is stored before the installer starts,
                                                     // so the onResume that follows the installer screen
                                                     // can check the outcome.
                                                     if (new File(apkPath).exists())
                                                     {
                                                         clickedApp = installed;
                                                         CommonUtil.installApk(mContext, apkPath, false);
                                                     } else
                                                     {

                                                         // The file is gone, so the row is dropped instead of
                                                         // starting an install that would fail.
                                                         adapter.removeItem(installed);
                                                         ToastUtils.show(mContext, "文件包可能被意外删除，请重新下载");
                                                         adapter.notifyDataSetChanged();
                                                     }
                                                     break;
                                                 case R.id.btnDelete:
                                                     dialog=new AlertDialog.Builder(mContext);
                                                     dialog.setTitle("提示").setMessage("确认删除'" + installed.getAppName() + "'吗?")
                                                             .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                                             {
                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int which)
                                                                 {
                                                                     dialog.dismiss();
                                                                 }
                                                             }).setPositiveButton("确认", new DialogInterface.OnClickListener()
                                                     {
                                                         @Override
                                                         public void onClick(DialogInterface dialog, int which)
                                                         {
                                                             dialog.dismiss();
                                                             // Removes the row, the in-memory pending entry, the
                                                             // file and the download record, all keyed by package
                                                             // name. It then discards the first unfinished
                                                             // download whose package matches.
                                                             handler.post(new Runnable()
                                                             {
                                                                 @Override
                                                                 public void run()
                                                                 {
                                                                     adapter.removeItem(installed);
                                                                     AppState.pendingDownloads.remove(installed.getPackageName());
                                                                     FileUtils.deleteFiles(new String[]{installed.getApkPath()});
                                                                     AppDatabase.getInstance(mContext).deleteDownloadInfo(installed.getPackageName());
                                                                     List<DownloadItem> list = mgr.getUnfinished();
                                                                     for (DownloadItem item : list)
                                                                     {
                                                                         if (item.getPackName().equals(installed.getPackageName()))
                                                                         {
                                                                             mgr.discard(item.getAppId());
                                                                             // Stops after the first match, so at most one
                                                                             // unfinished download is discarded.
                                                                             break;
                                                                         }
                                                                     }
                                                                 }
                                                             });

                                                         }
                                                     }).create().show();
                                                     break;
                                                 default:
                                                     break;
                                             }
                                         }
                                     }
                                 };

    @Override
    protected void onDownloadCallback(Context context, Intent intent)
    {
        // Only download broadcasts are handled. status falls back to -1 when the extra is missing,
        // and -1 never equals 303, so a missing status causes no rescan.
        if (intent.getAction().equals("com.veldania.appbible.download.ACTION_DOWNLOAD"))
        {
            int status = intent.getIntExtra("status", -1);
            // 303: download finished (DownloadHandler has already dropped it from mgr)
            if (status == 303)
            {
                scanDownloadedApkFiles();
            }
        }

    }

    /**
     * null means no install is waiting for the user to come back.
     */
    AppInstalled clickedApp;

    @Override
    public void onResume()
    {
        super.onResume();
        // Two cases. If an install was just started, the check replaces the rescan: the row is
        // removed when the package now shows as installed and kept otherwise, with no rescan this
        // time. In every other case, including when initViews has not built the adapter yet, a
        // scan is attempted.
        if (adapter != null && clickedApp != null)
        {
            AppInstalled app = clickedApp;
            AppInstalled appInstalled = ApkUtils.getInstalledApp(app.getPackageName(), mContext);
            // clickedApp is reset before the check, so a later resume does a normal rescan even if
            // the install was cancelled.
            clickedApp = null;
            if (appInstalled != null)
            {
                adapter.removeItem(app);
            }
        } else
        {
            scanDownloadedApkFiles();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Resets to the list; the next scan shows the empty view again if nothing is found.
        MyPopWindow.stopPro(0);
        rlNoData.setVisibility(View.GONE);
        lvCommon.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when a package has been installed, and acts only on the first row with that package. A
     * row whose file is gone is dropped. The file and row are also deleted when all of these hold:
     * no download record exists, the installed versionCode is at least the APK's, and
     * AppState.delAfterInstalled is set.
     */
    private void apkFilter(String packName)
    {
        Logger.e(TAG, "apkFilter");
        if (!TextUtils.isEmpty(packName))
        {
            List<AppInstalled> downloadApkList = null;
            // This is the adapter's live list, so the removals below change the adapter's data
            // directly before notifyDataSetChanged.
            downloadApkList = adapter.getAllItems();
            File file = null;
            try
            {
                if (downloadApkList.size() > 0)
                {
                    for (AppInstalled app : downloadApkList)
                    {
                        if (packName.equals(app.getPackageName()))
                        {
                            file = new File(app.getApkPath());
                            if (file.exists())
                            {
                                if (AppDatabase.getInstance(GlobalApp.getInstance()).getDownloadInfoByPackName(packName) == null)
                                {
                                    AppInstalled appInstalled = ApkUtils.getInstalledApp(packName, mContext);
                                    // If getInstalledApp returns null, or the row's path is null,
                                    // a NullPointerException reaches the catch below before
                                    // anything is removed, and the list stays unchanged.
                                    if (appInstalled.getVersionCode() >= app.getVersionCode())
                                    {
                                        if (AppState.delAfterInstalled)
                                        {
                                            file.delete();
                                            downloadApkList.remove(app);
                                        }
                                    }
                                }
                            } else
                            {
                                downloadApkList.remove(app);
                            }
                            adapter.notifyDataSetChanged();
                            // Breaking right after a possible remove keeps the for-each from
                            // stepping over a modified list. This is also why only the first
                            // matching row is handled.
                            break;
                        }
                    }
                }
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent)
    {
    }

    @Override
    protected void onInstalledCallback(Context context, Intent intent)
    {
        // The installed package's name comes from the "packName" extra. An empty or missing value
        // makes apkFilter do nothing.
        String packName = intent.getStringExtra("packName");
        Logger.e(TAG, "packName=" + packName);
        apkFilter(packName);
    }

    @Override
    protected void setListener()
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void scanDownloadedApkFiles()
    {
        if (isVisible)
        {
            new AsyncTask<Void, Void, List>()
            {

                @Override
                protected List doInBackground(Void... params)
                {
                    // Runs off the main thread. The views are touched only in onPostExecute, which
                    // runs on the main thread.
                    return ApkUtils.getLocalApkList(mContext);
                }

                @Override
                protected void onPostExecute(List result)
                {
                    // A null and an empty result are treated alike and show the empty view with
                    // its prompt text.
                    if (result != null && result.size() > 0)
                    {
                        Logger.log(TAG, "downloadApkList.size=" + result.size());
                        rlNoData.setVisibility(View.GONE);
                        lvCommon.setVisibility(View.VISIBLE);
                        if (adapter == null)
                        {
                            adapter = new DownloadedAdapter(DownloadedFragment.this);
                            adapter.addItems(result);
                            lvCommon.setAdapter(adapter);
                        } else
                        {
                            // Replaces the contents rather than appending, so a rescan never
                            // duplicates rows. addItems triggers the single refresh.
                            adapter.clear();
                            adapter.addItems(result);
                        }
                    } else
                    {
                        rlNoData.setVisibility(View.VISIBLE);
                        lvCommon.setVisibility(View.GONE);
                        tvRefresh.setText("已下载列表为空，快去下载吧");
                    }
                    MyPopWindow.stopPro(0);
                }
            }.execute();
        }
    }
}
