/*
 * Shows one app's detail page and keeps its bottom download bar in step with the app's install and
 * download state. initViews finds the views and calls processIntent, which fills them through
 * setdata from AppState.currentApp; an AppInfoTask answer arriving in onResult refills them the
 * same way. Each onResume runs processDownloadStatus, which checks mgr's task, the
 * pending-download map and the files on disk, and then chooses a bar state through setVisible.
 * Taps in onClick and the download and install broadcasts then move the bar between states and
 * call mgr. The state is kept only as button labels, which onClick reads back, and in the shared
 * fields appId, packName, apkPath and item.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.AppPaths;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.activity.ReportActivity;
import com.veldania.appbible.adapter.GalleryImageAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.AppInstalled;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.AppState;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.custom.PreviewGallery;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.AppInfoTask;
import com.veldania.appbible.utils.ApkUtils;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用详情页面
 * 
 */
public class DetailFragment extends BaseFragment implements OnClickListener, ResultCallback {
    /**
     * States for the bottom bar, passed to setVisible(int). Only their being distinct matters.
     * CANCEL is the state that shows the plain download button.
     */
    private static final int CANCEL = 3;
    private static final int DOWNLOADING = 1;
    private static final int INSTALL = 4;
    private static final int PAUSING = 2;
    private static final int RUN = 5;
    private static final int UPDATE = 6;
    private static final int WAITING = 7;

    private String name;
    private String freeDesc;
    private String packName;
    /**
     * Local package file used by the install button. It comes from the pending-download map, from
     * mgr's task, or from a file found in the download folder, and it is empty or null when no
     * file is known.
     */
    private String apkPath;
    /**
     * Download URL from app.getLinkPath(), assigned in setdata and handed to each new
     * DownloadItem.
     */
    private String apkLink;
    private Resources res;
    private TextView tvName;
    private TextView tvVersion;
    private TextView tvSize;
    private TextView tvDownloads;
    private TextView tvLastUpdate;
    private TextView tvDownload;
    private int star;
    private ImageView ivLogo;
    private RatingBar rbScore;
    private AlertDialog dialog;
    TextView tvDescr;
    private String desc;
    private TextView tvContinue;
    private TextView tvCancel;
    private PreviewGallery gallery;
    private GalleryImageAdapter adapter;
    /**
     * Download task for this page. processDownloadStatus takes it from mgr, and a tap on download
     * builds a new one. It stays null until one of those runs, and the tvContinue and tvCancel
     * handlers catch the NullPointerException that follows.
     */
    private DownloadItem item;
    private String versionName;
    /**
     * Version number of the page's package, compared in checkStatus with the installed version to
     * choose UPDATE or RUN.
     */
    private int versionCode;
    private DisplayImageOptions options;
    private String logo;
    private String size;
    private Date updateDate;
    private ProgressBar pb;
    private TextView tvDownloadStatus;
    private LinearLayout llDescPart;
    ImageView ivShowMore;
    /**
     * Whether the description is expanded. Each tap on llDescPart flips it.
     */
    private boolean showMore = false;
    private Button btnDetail;
    private LinearLayout llPermission;
    private Activity mContext;
    TextView tvPermission;
    /**
     * Same kind of toggle for the permission list. isSafeInfoShow below does the same for the
     * safety-info panel.
     */
    private boolean isPermissionShow = false;
    private boolean isSafeInfoShow = false;
    private AppInfo app;
    private ImageView ivAdv;
    private ImageView ivSafe;
    private ImageView ivFree;
    private RelativeLayout rlReport;
    ImageView ivPermissionMore;
    private long downloadTimes;

    private TextView tvPublisher;
    private String publisher;
    private String recomDesc;
    private TextView tvComm1;
    private TextView tvComm2;
    private TextView tvComm3;
    private LinearLayout llSafeInfoLayout;
    private TextView tvSafeInfo;
    private ImageView ivShowSafeInfo;
    private ImageView ivOfficial;
    private boolean isFree = true;
    private LinearLayout llCommContainer;
    /**
     * Id of the app shown. It is the key for mgr and for the database row, and it must equal a
     * broadcast's appId extra for onDownloadCallback to react.
     */
    int appId = 0;
    private int position = 0;
    /**
     * Raw list of screenshot URLs from app.getPreview(). process filters it in place before the
     * gallery adapter receives it.
     */
    List previewLinks = null;
    /**
     * Passed to each AppInfoTask. Its handleMessage ignores every message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };

    private static final String TAG = "DetailFragment";

    /**
     * Used when the system recreates the fragment. mContext is then taken from getActivity() in
     * onCreate.
     */
    public DetailFragment() {
    }

    /**
     * Takes the host up front. initViews casts it to DetailActivity, so it must be one.
     */
    public DetailFragment(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * 检测本地应用安装状态
     */
    final void checkStatus() {
        // The order of checks is: installed and older than versionCode gives INSTALL if the
        // pending file exists, otherwise UPDATE; installed and same or newer gives RUN; not
        // installed gives INSTALL if the pending file exists, otherwise CANCEL. Example: installed
        // versionCode 10 with a page versionCode of 12 and no pending entry gives UPDATE.
        if (AppState.installedApps.containsKey(packName)) { // 已安装,
            // 根据安装的版本和当前详情的版本比对
            int installedVersionCode = ((AppInstalled) AppState.installedApps.get(packName)).getVersionCode();
            if (installedVersionCode < versionCode) {// 当前详情版本大于安装版本，显示更新
                // 检测是否已下载
                if (AppState.pendingDownloads.containsKey(packName)) {
                    // Reading the path also sets apkPath, which the install button later opens.
                    apkPath = AppState.pendingDownloads.get(packName);
                    if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                        setVisible(INSTALL);
                    } else {
                        // In the update case, a pending entry whose file is gone is dropped from
                        // the map before UPDATE is shown.
                        AppState.pendingDownloads.remove(packName);
                        setVisible(UPDATE);
                    }
                } else {
                    setVisible(UPDATE);
                }
            } else {// 详情版本小于等于安装版本，显示启动
                setVisible(RUN);
            }
        } else { // 未安装
            if (AppState.pendingDownloads.containsKey(packName)) { // 预下载
                // Same lookup for an app that is not installed. A stale entry is left in the map
                // here and only the button falls back to download.
                apkPath = AppState.pendingDownloads.get(packName);
                if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                    setVisible(INSTALL);
                } else {
                    // 预下载记录为空或者文件不存在，显示下载
                    setVisible(CANCEL);
                }
            } else {// 未预下载
                setVisible(CANCEL);
            }
        }
    }

    /**
     * 预览图只保留jpg,jpeg,png,gif,bmp图片，其余的过滤掉
     * 
     * @param links
     */
    private void process(List links) {
        // Bad links are gathered first and removed after the loop, because changing a list inside
        // a for-each over it can throw ConcurrentModificationException.
        List removeItems = new ArrayList();
        for (String link : (List<String>) links) {
            // The test is case-sensitive and looks at the very end of the string, so "shot.PNG"
            // and "shot.png?w=1" are both dropped.
            if (!link.endsWith(".jpg") && !link.endsWith(".jpeg")
                    && !link.endsWith(".png") && !link.endsWith(".gif")
                    && !link.endsWith(".bmp")) {
                removeItems.add(link);
            }
        }

        for (String relink : (List<String>) removeItems) {
            // remove(Object) drops one equal entry per call. A bad link that appears twice is also
            // collected twice, so both copies go.
            links.remove(relink);
        }

    }

    // 进入页面时给底部相关组件摆放正确的状态
    private void processDownloadStatus() {
        // Runs on every onResume. A task held by mgr decides the bar; only when there is none does
        // checkStatus look at the install state and pending downloads.
        if (mgr.containsItem(appId)) { // 检测是否下载记录
            item = mgr.getItem(appId);
            apkPath = item.getLocalPath();
            // A task with no path, or with bytes downloaded but no file left, counts as lost. The
            // button goes back to download and the task leaves mgr, the pending map and the
            // database. A task with progress 0 whose file is missing is kept.
            if (TextUtils.isEmpty(apkPath)
                    || (item.getProgress() > 0 && !new File(apkPath).exists())) {
                setVisible(CANCEL);
                mgr.discard(appId);
                if (AppState.pendingDownloads.containsKey(packName)) {
                    AppState.pendingDownloads.remove(packName);
                }
                AppDatabase.getInstance(mContext).deleteDownloadInfoByAppId(appId);
            } else {
                int downloadStatus = item.getDownloadStatus();
                int currentLength = item.getProgress();
                int totalLength = item.getTotal();
                if (currentLength > 0) {
                    pb.setProgress(currentLength);
                    pb.setMax(totalLength);
                    DecimalFormat df = new DecimalFormat("0.0");
                    // Percentage with one decimal place, so 512 of 2048 gives "25.0" and then
                    // "25.0%".
                    String result = df.format((float) currentLength / totalLength * 100);
                    String progressStr = result + "%";
                    if (TextUtils.isEmpty(progressStr)) {
                        tvDownloadStatus.setText("0%");
                    } else {
                        tvDownloadStatus.setText(progressStr);
                    }
                } else {
                    // Before any bytes arrive, the bar is set to 1 of 100 and the text to 0.1%.
                    pb.setProgress(1);
                    pb.setMax(100);
                    tvDownloadStatus.setText("0.1%");
                }
                // Statuses not listed leave the buttons as they were, and 326 is shown the same as
                // 302.
                switch (downloadStatus) {
                    case 301:// 正在下载
                        setVisible(DOWNLOADING);
                        break;
                    case 302:// 暂停
                    case 326:
                        setVisible(PAUSING);
                        break;
                    case 303:// 下载成功
                        setVisible(INSTALL);
                        break;
                    case 304:// 已安装
                        setVisible(RUN);
                        break;
                    case 306:// 等待
                        setVisible(WAITING);
                        break;
                    default:
                        break;
                }
            }

        } else {
            // packName is assigned only in setdata, so when no data has been filled this check is
            // skipped.
            if (packName != null) {
                // 检测安装或下载状态
                checkStatus();
            }
        }
    }

    private void processIntent() {
        // The page's appId comes from AppState.currentApp, not from this intent extra.
        position = mContext.getIntent().getIntExtra("appId", 0);
        app = AppState.currentApp;
        if (app != null) {
            appId = app.getId();
            // getId() is already an int, so the two always compare equal and the page is filled
            // from currentApp; request mode 3 is not reached from here. When currentApp is null
            // nothing is shown or requested.
            if (appId == app.getId()) {
                setdata();
            } else {
                constructRequest(3, "");
            }
        }
    }

    /**
     * Fills one rating entry. An entry of "name:0" hides its TextView.
     */
    private void processScore(TextView tvComm, String string) {
        if (!TextUtils.isEmpty(string)) {
            // Each entry has the form "name:score". Entries without exactly one colon, or with a
            // score that is not an integer, leave their TextView untouched.
            String[] s = string.split("\\:");
            if (s.length == 2) {
                String commName = s[0];
                int commScore;
                try {
                    commScore = Integer.valueOf(s[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                // A non-zero score is shown halved and rounded up by integer division: 7 gives
                // (7+1)/2 = 4, 1 gives 1, and 10 gives 5.
                if (commScore == 0) {
                    tvComm.setVisibility(View.GONE);
                } else {
                    tvComm.setVisibility(View.VISIBLE);
                    tvComm.setText(commName + ":" + (commScore + 1) / 2);
                }
            }
        }
    }

    /**
     * Sums the scores of every entry, including any past the third. The detail button appears only
     * when the total is positive. Entries without exactly one colon, or whose score is not an
     * integer, add nothing.
     */
    private boolean hasPositiveScore(String[] s) {
        int temp = 0;
        for (int i = 0; i < s.length; i++) {
            String[] detail = s[i].split("\\:");
            if (detail.length == 2) {
                String commNum = detail[1];
                int commScore;
                try {
                    commScore = Integer.valueOf(commNum);
                } catch (NumberFormatException e) {
                    continue;
                }
                // Negative scores count against the total, so entries scoring 3 and -5 sum to -2
                // and the button stays hidden.
                temp += commScore;

            }
        }
        if (temp > 0) {
            return true;
        }
        return false;
    }

    private void setSecurityLevel(ImageView ivSafe2, int seclevel) {
        // Levels 1 to 6 each pick their own icon and 0 hides the view. Any other value leaves the
        // view's visibility and image unchanged.
        switch (seclevel) {
            case 0:
                ivSafe2.setVisibility(View.GONE);
                break;
            case 1:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_1);
                break;
            case 2:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_2);
                break;
            case 3:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_3);
                break;
            case 4:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_4);
                break;
            case 5:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_5);
                break;
            case 6:
                ivSafe2.setVisibility(View.VISIBLE);
                ivSafe2.setImageResource(R.drawable.ic_level_6);
                break;

            default:
                break;
        }

    }

    /**
     * The labels set here are what onClick reads back to choose an action, so each state's text
     * has to remain one of the strings onClick compares. CANCEL, INSTALL and UPDATE reset the bar
     * to 0 of 0; DOWNLOADING, PAUSING and WAITING keep the current progress.
     */
    private void setVisible(int flag) {
        // 根据标识设置显示
        switch (flag) {
        // 显示下载
            case CANCEL:
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setText(R.string.download);
                tvContinue.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                pb.setProgress(0);
                pb.setMax(0);
                pb.setVisibility(View.GONE);
                tvDownloadStatus.setText("");
                tvDownloadStatus.setVisibility(View.GONE);
                break;
            // 添加任务并显示暂停
            case DOWNLOADING:
                // Progress values are not touched here, so callers set the bar and percentage text
                // themselves.
                tvDownload.setVisibility(View.GONE);
                tvContinue.setVisibility(View.VISIBLE);
                tvContinue.setText(R.string.download_pause);
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(R.string.download_cancel);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                break;
            // 暂停显示继续和取消
            case PAUSING:
                tvDownload.setVisibility(View.GONE);
                tvContinue.setVisibility(View.VISIBLE);
                tvContinue.setText(R.string.download_continue);
                tvCancel.setVisibility(View.VISIBLE);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                tvCancel.setText(R.string.download_cancel);
                pb.setVisibility(View.VISIBLE);
                break;
            // 出现排队按钮
            case WAITING:
                tvDownload.setVisibility(View.GONE);
                tvContinue.setVisibility(View.VISIBLE);
                tvContinue.setText(R.string.download_waiting);
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(R.string.download_cancel);
                tvDownloadStatus.setVisibility(View.VISIBLE);
                // WAITING also replaces the percentage text with the waiting label.
                tvDownloadStatus.setText(R.string.waiting);
                pb.setVisibility(View.VISIBLE);
                break;
            case INSTALL:// 显示安装
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setText(R.string.install);
                tvContinue.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                pb.setProgress(0);
                pb.setMax(0);
                pb.setVisibility(View.GONE);
                break;
            // RUN hides the bar without resetting its progress.
            case RUN:// 显示启动
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setText(R.string.run);
                tvContinue.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvDownloadStatus.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                break;
            case UPDATE:// 显示更新
                tvDownload.setVisibility(View.VISIBLE);
                tvDownload.setText(R.string.update);
                tvContinue.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                tvCancel.setText(R.string.download_cancel);
                tvDownloadStatus.setVisibility(View.GONE);
                pb.setProgress(0);
                pb.setMax(0);
                pb.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setVisible(View iv, int state) {
        // Flags from app data: 1 shows the view, 0 and 2 hide it, and any other value leaves it as
        // it is.
        switch (state) {
            case 0:// 不显示
                iv.setVisibility(View.GONE);
                break;
            case 1:// 显示
                iv.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void setdata() {
        // 数据填充
        try {
            // The whole fill sits in one try block. A NullPointerException stops it at that point,
            // and every view after that point keeps its previous content.
            int isadv = app.getAdver();
            int official = app.getOfficial();
            int securitylevel = app.getSecuritylevel();
            isFree = app.isFree();
            freeDesc = app.getFeeDesc();
            setVisible(ivOfficial, official);
            setVisible(ivAdv, isadv);
            setSecurityLevel(ivSafe, securitylevel);
            // A paid app gets its fee description prefixed, and that text is then appended below
            // the safety lines.
            if (isFree) {
                ivFree.setImageResource(R.drawable.free);
            } else {
                ivFree.setImageResource(R.drawable.costed);
                if (!TextUtils.isEmpty(freeDesc)) {
                    freeDesc = "收费:" + freeDesc;
                }
            }

            String safeDesc = app.getSafeDesc();
            if (!TextUtils.isEmpty(safeDesc)) {
                StringBuilder sb = new StringBuilder();
                // Safety entries are split on '|' and written one per line, and the substring then
                // removes the last character. For example, "a|b" with no fee text builds "a\nb\n"
                // and shows "a\nb".
                String[] split = safeDesc.split("\\|");
                for (String string : split) {
                    sb.append(string).append("\n");

                }
                sb.append(TextUtils.isEmpty(freeDesc) ? "" : freeDesc);
                String s = sb.toString();
                s = s.substring(0, s.length() - 1);
                tvSafeInfo.setText(s);
            } else {
                tvSafeInfo.setText(R.string.save_level_0);
            }

            desc = app.getDesc();
            name = app.getName();
            Logger.e(TAG, "name=" + name);
            packName = app.getInsPack();
            // apkPath comes from the pending map when there is an entry. Otherwise a file named
            // after the last segment of apkLink is looked for in the download folder, or in the
            // app data folder when no SD card is mounted, and apkPath stays empty unless that file
            // exists.
            if (AppState.pendingDownloads.containsKey(packName)) {
                apkPath = AppState.pendingDownloads.get(packName);
            } else {
                String fileName = null;
                if (!TextUtils.isEmpty(apkLink)) {
                    // Keeps the text after the last slash, so "a/b/app.apk" gives "app.apk".
                    fileName = apkLink.substring(apkLink.lastIndexOf("/") + 1);
                }
                String path = "";
                if (FileUtils.isSdCardMounted()) {
                    path = AppPaths.downloadDirPath + fileName;
                } else {
                    path = ApkUtils.getAppDataDir("com.veldania.appbible")
                            + fileName;
                }
                apkPath = (new File(path).exists()) ? path : "";
            }

            downloadTimes = app.getDownloads();
            apkLink = app.getLinkPath();
            logo = app.getLogo();
            previewLinks = app.getPreview();
            size = app.getPackageSize();
            updateDate = app.getUpdatedate();
            star = app.getStarGrade();
            versionName = app.getVersion();
            versionCode = app.getVersionValue();

            publisher = app.getPublisher();
            recomDesc = app.getRecommendDesc();

            // A missing publisher is shown as unknown rather than hiding the line.
            if (TextUtils.isEmpty(publisher)) {
                tvPublisher.setText("出品方:" + "未知");
            } else {
                tvPublisher.setVisibility(View.VISIBLE);
                tvPublisher.setText("出品方:" + publisher);
            }

            if (TextUtils.isEmpty(recomDesc)) {
                btnDetail.setVisibility(View.GONE);
                llCommContainer.setVisibility(View.GONE);
            } else {
                // recomDesc holds comma-separated "name:score" entries. Only the first three fill
                // tvComm1 to tvComm3, and fewer entries hide the unused views. Case 0 happens when
                // recomDesc is only commas, because split drops trailing empty strings.
                String[] s = recomDesc.split("\\,");
                switch (s.length) {
                    case 0:
                        llCommContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        processScore(tvComm1, s[0]);
                        tvComm2.setVisibility(View.GONE);
                        tvComm3.setVisibility(View.GONE);
                        break;
                    case 2:
                        processScore(tvComm1, s[0]);
                        processScore(tvComm2, s[1]);
                        tvComm3.setVisibility(View.GONE);
                        break;
                    case 3:
                        processScore(tvComm1, s[0]);
                        processScore(tvComm2, s[1]);
                        processScore(tvComm3, s[2]);
                        break;
                    default:
                        processScore(tvComm1, s[0]);
                        processScore(tvComm2, s[1]);
                        processScore(tvComm3, s[2]);
                        break;
                }
                // The button's visibility depends on the sum over all entries, not only the three
                // shown.
                if (hasPositiveScore(s)) {
                    btnDetail.setVisibility(View.VISIBLE);
                } else {
                    btnDetail.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(desc)) {
                tvDescr.setText(R.string.no_description);
                ivShowMore.setVisibility(View.GONE);
            } else {
                // Each "</br>" becomes a line break followed by four spaces, which matches the
                // indent put before the first line.
                String replace = desc.replace("</br>", "\n    ");
                tvDescr.setText("    " + replace);
                // getLineCount needs a finished layout, so the check is posted to the view's
                // queue. When the count is above 5 the expand arrow is shown.
                tvDescr.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvDescr.getLineCount() > 5) {
                            ivShowMore.setVisibility(View.VISIBLE);
                        } else {
                            ivShowMore.setVisibility(View.GONE);
                        }
                    }
                });
            }
            List<String> permission = app.getPermission();
            if (permission == null || permission.size() <= 0) {
                tvPermission.setText(R.string.no_permission);
                ivPermissionMore.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                // Permissions are numbered from 1, one per line, so [a, b] becomes "1.a\n2.b\n".
                for (int i = 0; i < permission.size(); i++) {
                    String string = permission.get(i);
                    sb.append(String.valueOf(i + 1) + "." + string + "\n");
                }
                String perStr = sb.toString();
                if (TextUtils.isEmpty(perStr)) {
                    tvPermission.setText(R.string.no_permission);
                } else {
                    tvPermission.setText(perStr);
                    // Posted for the same layout reason as the description. More than 3 lines
                    // shows the permission expand arrow.
                    tvPermission.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvPermission.getLineCount() > 3) {
                                ivPermissionMore.setVisibility(View.VISIBLE);
                            } else {
                                ivPermissionMore.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            if (TextUtils.isEmpty(name)) {
                tvName.setText(R.string.no_name);
            } else {
                tvName.setText(name);
            }

            // A count of zero or less hides the view. The long is cast to int before
            // CommonUtil.formatCount.
            if (downloadTimes <= 0) { // 下载次数不显示
                tvDownloads.setVisibility(View.GONE);
            } else {
                String downStr = CommonUtil.formatCount((int) downloadTimes) + "下载";
                tvDownloads.setText(downStr);
            }
            if (TextUtils.isEmpty(size)) {
                tvSize.setText(R.string.unknown_size);
            } else {
                tvSize.setText("大小:" + size);
            }
            if (updateDate != null) {
                // Dates are formatted as yyyy-MM-dd, with Locale.US so the digits do not depend on
                // the device locale.
                String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(updateDate);
                tvLastUpdate.setText("更新时间:" + dateStr);
            } else {
                tvLastUpdate.setText(R.string.unknown_date);
            }
            // star is halved by integer division before the float cast, so 7 gives 3.0 and not
            // 3.5. A value of -1 shows a rating of 1.
            if (star != -1) {
                rbScore.setRating((float) (star / 2));
            } else {
                rbScore.setRating(1);
            }
            if (TextUtils.isEmpty(versionName)) {
                tvVersion.setText(R.string.unknown_version);
            } else {
                tvVersion.setText("版本:" + versionName);
            }

            loader.displayImage(logo, ivLogo, options);
            // Links that are not images are removed first. With three or more left, the gallery
            // starts on the second picture.
            if (previewLinks != null && previewLinks.size() > 0) {
                process(previewLinks);
                if (previewLinks.size() != 0) {
                    adapter = new GalleryImageAdapter(mContext, previewLinks, loader);
                    gallery.setAdapter(adapter);
                    if (previewLinks.size() >= 3) {
                        gallery.setSelection(1);
                    }
                }
            }

            // The bar is set only after versionCode and packName are assigned above, because
            // checkStatus reads both.
            if (packName != null) {
                // 检测安装或下载状态
                checkStatus();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void constructRequest(int requestMode, String requestFlag) {
        // Builds an AppInfoTask for appId with this fragment as its callback and stores
        // requestMode in its total field. It then shows the progress popup and hands the task to
        // RequestTask; onResult or onPause closes the popup.
        int netType = NetworkUtils.getNetworkType(mContext);
        AppInfoTask request = new AppInfoTask(mContext, this, handler, netType,
                appId);
        request.total = requestMode;
        MyPopWindow.startPro(mContext, request.layoutId);
        new RequestTask(request);
    }

    @Override
    protected View initViews(LayoutInflater inflater) {
        // Inflated with no parent, so inflate applies no parent layout params to the root view.
        View view = inflater.inflate(R.layout.detail_layout, null);
        RelativeLayout detailLayout = (RelativeLayout) view;
        tvDownload = (TextView) detailLayout.findViewById(R.id.tvDownload);
        btnDetail = (Button) detailLayout.findViewById(R.id.btnDetail);
        tvPermission = (TextView) detailLayout.findViewById(R.id.tvPermission);
        // Collapsed heights are 3 lines for permissions and 5 for the description, and onClick
        // restores these values when collapsing.
        tvPermission.setMaxLines(3);
        ivLogo = (ImageView) detailLayout.findViewById(R.id.ivDetailLogo);
        rbScore = (RatingBar) detailLayout.findViewById(R.id.rbRating);
        tvName = (TextView) detailLayout.findViewById(R.id.tvDetailName);
        tvDownloads = (TextView) detailLayout.findViewById(R.id.tvDownloads);
        tvVersion = (TextView) detailLayout.findViewById(R.id.tvDetailVersion);
        tvSize = (TextView) detailLayout.findViewById(R.id.tvDetailSize);
        ivOfficial = (ImageView) detailLayout.findViewById(R.id.ivOfficial);
        tvLastUpdate = (TextView) detailLayout.findViewById(R.id.tvDetailDate);
        tvDescr = (TextView) detailLayout.findViewById(R.id.tvDescr);

        tvDescr.setMaxLines(5);
        tvContinue = (TextView) detailLayout.findViewById(R.id.tvContinue);
        tvCancel = (TextView) detailLayout.findViewById(R.id.tvCancel);
        gallery = (PreviewGallery) detailLayout.findViewById(R.id.galleryDetail);
        // Throws ClassCastException if the host is not a DetailActivity. The gallery gets the
        // host's pager.
        gallery.setmPager(((DetailActivity) mContext).getViewPager());
        pb = (ProgressBar) detailLayout.findViewById(R.id.pbDownload);
        tvDownloadStatus = (TextView) detailLayout.findViewById(R.id.tvDownloadStatus);
        llDescPart = (LinearLayout) detailLayout.findViewById(R.id.llDescPart);
        llPermission = (LinearLayout) detailLayout.findViewById(R.id.llPermission);
        ivShowMore = (ImageView) detailLayout.findViewById(R.id.ivShowMore);
        ivAdv = (ImageView) detailLayout.findViewById(R.id.ivAdv);
        ivSafe = (ImageView) detailLayout.findViewById(R.id.ivSafe);
        rlReport = (RelativeLayout) detailLayout.findViewById(R.id.rlReport);
        ivPermissionMore = (ImageView) detailLayout.findViewById(R.id.ivPermissionMore);

        tvPublisher = (TextView) detailLayout.findViewById(R.id.tvPublisher);
        llSafeInfoLayout = (LinearLayout) detailLayout.findViewById(R.id.llSafeInfoLayout);
        tvSafeInfo = (TextView) detailLayout.findViewById(R.id.tvSafeInfo);
        ivShowSafeInfo = (ImageView) detailLayout.findViewById(R.id.ivShowSafeInfo);
        llCommContainer = (LinearLayout) detailLayout.findViewById(R.id.llCommContainer);
        tvComm1 = (TextView) detailLayout.findViewById(R.id.tvComm1);
        tvComm2 = (TextView) detailLayout.findViewById(R.id.tvComm2);
        tvComm3 = (TextView) detailLayout.findViewById(R.id.tvComm3);

        ivFree = (ImageView) detailLayout.findViewById(R.id.ivFree);
        // processIntent runs last because setdata writes into every view found above.
        processIntent();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Every listener set in setListener routes here, and this method switches on the view id.
        switch (v.getId()) {
            case R.id.rlReport:
                Intent reportIntent = new Intent(mContext, ReportActivity.class);
                reportIntent.putExtra("appId", appId);
                mContext.startActivity(reportIntent);
                break;
            case R.id.llDescPart:
                if (!showMore) {
                    showMore = true;
                    ivShowMore.setBackgroundResource(R.drawable.collapse_new);
                    // Expanding raises the line limit to the current line count. Collapsing
                    // returns it to 5.
                    tvDescr.setMaxLines(tvDescr.getLineCount());
                } else {
                    showMore = false;
                    ivShowMore.setBackgroundResource(R.drawable.expand_new);
                    tvDescr.setMaxLines(5);
                }
                break;
            case R.id.btnDetail:
                // Sends a broadcast with the page-change action. It carries no extras.
                Intent it = new Intent("com.veldania.appbible.ACTION_CHANGE_FRAGMENT");
                getActivity().sendBroadcast(it);
                break;
            case R.id.llPermission:
                if (!isPermissionShow) {
                    isPermissionShow = true;
                    ivPermissionMore.setBackgroundResource(R.drawable.collapse_new);
                    tvPermission.setMaxLines(tvPermission.getLineCount());
                } else {
                    isPermissionShow = false;
                    ivPermissionMore.setBackgroundResource(R.drawable.expand_new);
                    tvPermission.setMaxLines(3);
                }
                break;
            case R.id.ivShowSafeInfo:
                if (!isSafeInfoShow) {
                    isSafeInfoShow = true;
                    llSafeInfoLayout.setVisibility(View.VISIBLE);
                    ivShowSafeInfo.setBackgroundResource(R.drawable.collapse_new);
                } else {
                    isSafeInfoShow = false;
                    llSafeInfoLayout.setVisibility(View.GONE);
                    ivShowSafeInfo.setBackgroundResource(R.drawable.expand_new);
                }
                break;
            case R.id.tvContinue:
                // Without a network the tap only shows a toast and the label stays as it was.
                if (!NetworkUtils.isNetworkConnected(mContext)) {
                    ToastUtils.show(mContext, R.string.net_error);
                    return;
                }
                try {
                    // The current label decides the action. Pause or waiting pauses the task.
                    // Continue with nothing running resumes at once. Continue while another task
                    // runs requeues it as waiting.
                    String string = tvContinue.getText().toString().trim();
                    if (res.getString(R.string.download_pause).equals(string)
                            || res.getString(R.string.download_waiting).equals(string)) {
                        tvContinue.setText(R.string.download_continue);
                        // The item's fields are updated locally before mgr is told, so the item
                        // and the bar agree at once.
                        item.setOperatorType(312);
                        item.setDownloadStatus(302);
                        setVisible(PAUSING);
                        mgr.pause(Integer.valueOf(appId));
                    } else if (res.getString(R.string.download_continue).equals(string)
                            && mgr.runningCount() <= 0) {
                        tvContinue.setText(R.string.download_pause);
                        item.setOperatorType(313);
                        item.setDownloadStatus(301);
                        setVisible(DOWNLOADING);
                        mgr.resume(Integer.valueOf(appId));
                    } else if (res.getString(R.string.download_continue).equals(string)) {
                        tvContinue.setText(R.string.download_waiting);
                        mgr.removeWaiting(appId);
                        mgr.requeue(Integer.valueOf(appId));
                        item.setOperatorType(313);
                        item.setDownloadStatus(306);
                        setVisible(WAITING);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tvDownload:
                // The action follows the label set by setVisible: download and update start a
                // task, install opens the package file, and run launches the app.
                String string = tvDownload.getText().toString().trim();
                if (res.getString(R.string.download).equals(string)
                        || res.getString(R.string.update).equals(string)) {
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        ToastUtils.show(mContext, R.string.net_error);
                        return;
                    }
                    try {
                        // If mgr already holds a task for appId, the tap does nothing.
                        if (!mgr.containsItem(appId)) {
                            item = new DownloadItem(appId, apkLink, name, packName, 0, 0, apkPath,
                                    0, 0, size, versionName, versionCode, app.getLogo(),System.currentTimeMillis());
                            // A new task starts at progress 0, so this path shows a bar of 1 of
                            // 100 with 0%.
                            if (item.getProgress() > 0) {
                                pb.setProgress(item.getProgress());
                                pb.setMax(item.getTotal());
                                int progress = (item.getProgress() * 100 / 100);
                                String progressStr = (item.getProgress() > 0) ? (progress + "%")
                                        : "0%";
                                tvDownloadStatus.setText(progressStr);
                            } else {
                                pb.setProgress(1);
                                pb.setMax(100);
                                tvDownloadStatus.setText("0%");
                            }
                            // If another task is running, the new one is queued as waiting;
                            // otherwise it starts downloading. Both paths set operator type 310
                            // before mgr.add.
                            if (mgr.runningCount() > 0) {
                                item.setOperatorType(310);
                                item.setDownloadStatus(306);
                                setVisible(WAITING);
                            } else {
                                item.setOperatorType(310);
                                item.setDownloadStatus(301);
                                setVisible(DOWNLOADING);
                            }
                            mgr.add(item);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                } else if (res.getString(R.string.install).equals(string)) {
                    Logger.e(TAG, "按钮当前显示=" + string);
                    if (!TextUtils.isEmpty(apkPath)) {
                        // A ".tmp" suffix is removed before the existence check, so "x.apk.tmp"
                        // becomes "x.apk".
                        if (apkPath.endsWith(".tmp")) {
                            apkPath = apkPath.substring(0, apkPath.lastIndexOf("."));
                        }
                        if (FileUtils.fileExists(apkPath)) {
                            CommonUtil.installApk(mContext, apkPath, false);
                        } else {
                            // A missing file clears the bar, the pending entry, the database row
                            // and the mgr task, the same cleanup as processDownloadStatus.
                            setVisible(CANCEL);
                            if (AppState.pendingDownloads.containsKey(packName)) {
                                AppState.pendingDownloads.remove(packName);
                            }
                            AppDatabase.getInstance(mContext)
                                    .deleteDownloadInfoByAppId(appId);
                            mgr.discard(appId);
                            ToastUtils.show(mContext,"文件包可能被意外删除，请重新下载");
                        }
                    }
                } else if (res.getString(R.string.run).equals(string)) {
                    try {
                    	Logger.e(TAG, "启动的程序为:"+packName);
                        PackageManager pm = GlobalApp.getInstance().getPackageManager();
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity, and then the tap does nothing.
                        Intent intent = pm.getLaunchIntentForPackage(packName);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    	Toast.makeText(mContext, "此应用因未知原因，无法运行！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tvCancel:
                try {
                    // item.getName() throws when no task is set, and the catch then skips the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示")
                            .setMessage("确认取消'" + item.getName() + "'下载吗?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After cancelling, checkStatus sets the bar again from the
                                    // install state and the pending downloads.
                                    mgr.cancel(Integer.valueOf(appId));
                                    checkStatus();
                                }
                            });
                    dialog = builder.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-argument constructor, the page takes its host.
        if (mContext == null) {
            mContext = getActivity();
        }
        res = getResources();
        // One placeholder is used for loading, empty and failed images. Images are cached in
        // memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading)
                .showImageOnFail(R.drawable.icon_loading).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onDownloadCallback(Context context, Intent intent) {
    	// A broadcast with no status extra is handled as 322.
    	int status = intent.getIntExtra("status", 322);
    	if (status!=301) {
    		Logger.e(TAG, "status="+status);
		}
        int appid = intent.getIntExtra("appId", -1);
        // Broadcasts for other apps are ignored, as are broadcasts for apps with no task.
        if (appid == appId && status == 303) {
            // The manager has dropped the finished task by now; the pending download it left
            // gives the button and the path to install.
            Logger.e(TAG, "收到完成广播");
            // Finished downloads are sent to checkStatus instead of this task's record, and it
            // shows install when the pending file exists.
            checkStatus();
        } else if (appid == appId) {// 只刷新appId相符的
            if (mgr.containsItem(appId)) {
                // This local item shadows the field, so the field is not refreshed by broadcasts.
                DownloadItem item = mgr.getItem(appId);
                switch (status) {
                    case 301:// 接收下载广播更新页面状态
                        int currentLength = item.getProgress();
                        int totalLength = item.getTotal();
                        DecimalFormat df = new DecimalFormat("0.0");
                        // A total of 0 makes the division 0/0, and when the formatted result reads
                        // NaN the text shows 0% instead.
                        String result = df.format((float) currentLength / totalLength * 100);
                        pb.setProgress(currentLength);
                        pb.setMax(totalLength);
                        if ("NaN".equals(result)) {
                            tvDownloadStatus.setText("0%");
                        } else {
                            tvDownloadStatus.setText(result + "%");
                        }
                        setVisible(DOWNLOADING);
                        break;
                    case 302:// 接收暂停广播更新页面状态
                        setVisible(PAUSING);
                        break;

                    case 303:// 下载成功发送过来刷新安装的广播
                        setVisible(INSTALL);
                        break;
                    // Statuses 326 and 322 are both shown as paused, the same as 302.
                    case 326:
                        setVisible(PAUSING);
                        break;
                    case 322:
                        setVisible(PAUSING);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onInstalledCallback(Context context, Intent intent) {
        if (intent != null) {// 安装广播不为空
            // Relies on packName having been set by setdata. Only the matching package switches
            // the bar to run.
            if (packName.equals(intent.getStringExtra("packName"))) {// 只刷新包名相符的
                setVisible(RUN);
            }
        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
        intent.getIntExtra("netstate", -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any request progress popup when the page leaves the foreground.
        MyPopWindow.stopPro(0l);
    }

    @Override
    public void onResult(ApiTask task) {
        MyPopWindow.stopPro(0l);
        // The task must be the AppInfoTask built in constructRequest. A null result only shows a
        // toast.
        AppInfoTask pt = (AppInfoTask) task;
        app = pt.result;
        if (app == null) {
            if (mContext != null) {
                ToastUtils.show(mContext, R.string.request_data_failed);
            }
        } else {
            // processData ignores its argument and refills every view through setdata.
            processData(3);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the bar each time the page returns, because downloads and installs can change
        // while the page is away.
        processDownloadStatus();
    }

    @Override
    protected void processData(int type) {
        if (app != null) {
            setdata();
        }

    }

    @Override
    protected void setListener() {
        tvContinue.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        btnDetail.setOnClickListener(this);
        llDescPart.setOnClickListener(this);
        llPermission.setOnClickListener(this);
        rlReport.setOnClickListener(this);
        pb.setOnClickListener(this);
        ivShowSafeInfo.setOnClickListener(this);
    }
}
