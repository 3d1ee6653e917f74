/*
 * Base for activities that react to download and install broadcasts. onCreate marks the activity
 * as current in GlobalApp, fetches the DownloadManager, then calls initViews and initListeners in
 * that order. Two receivers are created and registered in onStart and unregistered in onStop, so
 * they are active only while the activity is started; their callback objects wrap this activity.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.receiver.AppInstallReceiver;
import com.veldania.appbible.receiver.DownloadReceiver;

public abstract class BaseActivity extends Activity
{

    /**
     * Fetched before initViews, so subclasses can use it while building their views and adapters.
     */
    protected DownloadManager downloadManager;

    private DownloadReceiver downloadReceiver;

    private AppInstallReceiver installReceiver;

    /**
     * One shared loader instance, used by subclasses such as BrandAppActivity for images and
     * adapters.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Subclass hooks for redrawing and for download broadcasts; BrandAppActivity redraws its list
     * in both.
     */
    protected abstract void refresh();

    protected abstract void handleDownloadIntent(Intent intent);

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalApp.getInstance().setCurrentActivity(this);

        downloadManager = DownloadManager.getInstance();

        // Listeners are attached after views exist, so initListeners can rely on anything
        // initViews found.
        initViews();

        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            return true;
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Fresh receivers are made on each onStart, so each onStop unregisters exactly the pair
        // the matching onStart registered.
        downloadReceiver = new DownloadReceiver(new BaseReceiverCallback(this));

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.veldania.appbible.download.ACTION_DOWNLOAD");

        registerReceiver(downloadReceiver, filter);

        installReceiver = new AppInstallReceiver(new BaseBroadcastCallback(this));

        IntentFilter filter2 = new IntentFilter();

        filter2.addAction("com.veldania.appbible.action.ACTION_PACKAGE_ADDED_OR_REMOVED");

        registerReceiver(installReceiver, filter2);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (downloadReceiver != null)
        {
            unregisterReceiver(downloadReceiver);
        }

        if (installReceiver != null)
        {
            unregisterReceiver(installReceiver);
        }
    }
}
