/*
 * Base for fragment-hosting screens: onCreate registers the activity with GlobalApp, keeps the
 * soft keyboard hidden, then calls initViews and initListeners. Back does not close the screen; it
 * shows an exit confirmation whose listeners receive this activity.
 */
package com.veldania.appbible.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.download.DownloadManager;

public abstract class BaseFragmentActivity extends FragmentActivity
{
    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalApp.getInstance().addActivity(this);

        // Keeps the soft keyboard hidden when the window comes up, even if a field would take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();

        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.exit_app_title_str);

            // The warning text switches when DownloadManager reports one or more running
            // downloads.
            if (DownloadManager.getInstance().runningCount() > 0)
            {
                builder.setMessage(R.string.exit_app_warning_unfinish);
            }
            else
            {
                builder.setMessage(R.string.exit_app_warning_str);
            }

            builder.setPositiveButton(R.string.confirm_str, new ExitAppListener(this));

            builder.setNegativeButton(R.string.cancel_str, new BaseDismissListener(this));

            AlertDialog alert = builder.create();

            alert.show();
        }
        // Returns false for every key, including back after the dialog is shown; super.onKeyDown
        // is never called.
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
