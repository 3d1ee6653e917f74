/*
 * Handles taps on a download button by reading its trimmed label and the DownloadItem in its tag,
 * then starting, pausing, resuming, installing or launching through DownloadManager and helpers.
 * Each download branch sets numeric operator-type and status codes on the item and relabels the
 * button, so the next tap takes the next branch. The adapter is refreshed after any branch so list
 * rows redraw from the changed item.
 */
package com.veldania.appbible.download2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.io.File;

/**
 * 下载按钮的点击监听器，根据按钮上的文字执行下载、暂停、继续、安装或运行。
 */
final public class DownloadButtonListener implements View.OnClickListener {
    // 监听器需要具备的变量
    private DownloadManager downloadManager = null;
    /**
     * Used for resources, toasts, database access and starting activities; its resources are
     * cached once in the constructor.
     */
    private Context context = null;
    private Resources resources = null;
    /**
     * Adapter whose rows are redrawn after each handled click.
     */
    private BaseAdapter adapter;

    public DownloadButtonListener(DownloadManager downloadManager, Context context, BaseAdapter adapter) {
        this.downloadManager = downloadManager;
        this.context = context;
        this.adapter = adapter;
        resources = this.context.getResources();
    }

    @Override
    final public void onClick(View v) {
        Button btn = (Button) v;
        // Labels are compared exactly with string resources after trimming, so a label that
        // matches none of them only triggers the adapter refresh.
        String btnText = btn.getText().toString().trim();
        DownloadItem item = (DownloadItem) v.getTag();
        Logger.e("BtnStatusListener", "onClick....item==null::::" + (item == null));
        if (item != null) {

            // The network check guards every branch, so an offline tap cannot install or run
            // either; it only shows a toast.
            if (! NetworkUtils.isNetworkConnected(context)){
                // 无网络toast 提示
                ToastUtils.showToast(context, resources.getString(R.string.net_unavailable));
            }else{
                if (resources.getString(R.string.download).equals(btnText) || resources.getString(R.string.update).equals(btnText)) {
                    item.setOperatorType(310);
                    // 1. 文字修改
                    if (downloadManager.runningCount() <= 0) {
                        item.setDownloadStatus(301);
                        btn.setText(R.string.pause);
                    } else {
                        item.setDownloadStatus(306);
                        btn.setText(R.string.waiting);
                    }
                    // 2. 将状态添加的下载队列
                    downloadManager.add(item);
                } else if (resources.getString(R.string.waiting).equals(btnText) ||  resources .getString(R.string.pause).equals(btnText)) {
                    // Pausing applies to both waiting and running items, and the button then
                    // offers continue.
                    item.setOperatorType(312);
                    item.setDownloadStatus(302);
                    btn.setText(R.string.continue_);
                    downloadManager.pause(Integer.valueOf(item.getAppId()));
                } else if (resources.getString(R.string.continue_).equals(btnText)) {
                    item.setOperatorType(313);
                    // Resume mirrors the start case: the same running-count test picks 301 with
                    // pause or 306 with waiting before the manager resumes the item.
                    if (downloadManager.runningCount() <= 0) {
                        item.setDownloadStatus(301);
                        btn.setText(R.string.pause);
                    } else {
                        item.setDownloadStatus(306);
                        btn.setText(R.string.waiting);
                    }
                    downloadManager.resume(Integer.valueOf(item.getAppId()));
                } else if (resources.getString(R.string.install).equals(btnText)) {
                    String packName = item.getPackName();
                    // The downloaded file's path is looked up by package name in the shared
                    // pending-downloads map.
                    String path = AppState.pendingDownloads.get(packName);
                    File f = new File(path);
                    // A missing file resets the item: the pending entry, manager entry and
                    // database record are all removed, so the next tap downloads again.
                    if (!f.exists()){
                        btn.setText(R.string.download);
                        AppState.pendingDownloads.remove(packName);
                        Integer appId = item.getAppId();
                        downloadManager.discard(appId);
                        AppDatabase.getInstance(context).deleteDownloadInfoByAppId(appId);
                        ToastUtils.showToast(context, "文件包可能被意外删除，请重新下载");
                    }else{
                        CommonUtil.installApk(context, path, false);
                    }
                } else if (resources.getString(R.string.run).equals(btnText)) {
                    Intent intent;
                    try {
                        PackageManager pm = context.getPackageManager();
                        intent = new Intent();
                        // 获取包的启动入口
                        intent = pm.getLaunchIntentForPackage(item
                                .getPackName());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "此应用因未知原因，无法运行！",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                // Runs after every branch, including unmatched labels, so rows reflect the status
                // and label changes above.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
