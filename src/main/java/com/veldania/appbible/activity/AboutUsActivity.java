/*
 * Shows the installed version, opens a help screen or a fixed web page, and runs a manual update
 * check whose result comes back through onResult. The check builds an AppInfoTask2 tagged with
 * total 8, shows a progress popup keyed by the task's layoutId and hands the task to RequestTask.
 * onResult closes the popup, stores any returned AppInfo in AppState.selfUpdateInfo, and opens
 * UpdateCautionActivity only for a newer version code. The logout branch builds an exit dialog
 * whose text depends on whether DownloadManager reports running downloads. onPause also closes the
 * popup, so a check does not leave it showing over another screen.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.AppPaths;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.db.AppDatabase;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.AppInfoTask2;
import com.veldania.appbible.utils.CommonUtil;
import com.veldania.appbible.utils.ToastUtils;

public class AboutUsActivity extends Activity implements View.OnClickListener, ResultCallback
{  
    private TextView titleView,versionView;
    
    private RelativeLayout helpLayout,checkUpdateLayout,visitorLayout;
    
    private Button logoutButton, backButton;

    /**
     * Passed to AppInfoTask2 together with this activity as the callback; AboutUsHandler itself
     * receives this activity.
     */
    private Handler handler = new AboutUsHandler(this);
	
	/**
	 * Version name read in onCreate; when it is empty the version label keeps the text from the
	 * layout.
	 */
	private String version;

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back finishes with the same right-slide animation as btnBack and returns true so the key
		// is consumed; other keys return false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);			return true;
		}
		return false;
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes the progress popup opened by an update check when the screen is paused.
        MyPopWindow.stopPro(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_about_us);
		version=CommonUtil.getVersionName(this);
		
		logoutButton=(Button)findViewById(R.id.btn_logout_button);
		// The logout button is hidden here, so its click branch runs only if something makes the
		// button visible again.
		logoutButton.setVisibility(View.GONE);
		
		backButton=(Button)findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView=(TextView)findViewById(R.id.tvTitle);
		titleView.setText(R.string.about_us_title_str);
		
		versionView=(TextView)findViewById(R.id.tvVersion);
		
        // The version name fills the placeholder of the bible_version format resource; with an
        // empty name no formatting happens at all.
        if (!TextUtils.isEmpty(version))
        {
            String string = getResources().getString(R.string.bible_version);

            String ver = String.format(string, version);

            versionView.setText(ver);
        }
		
		helpLayout=(RelativeLayout)findViewById(R.id.rlHelp);
		checkUpdateLayout=(RelativeLayout)findViewById(R.id.rlCheckUpdate);

        visitorLayout = (RelativeLayout)findViewById(R.id.rlVisitorVeldania);
		helpLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		visitorLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlHelp:
                Intent helpPage = new Intent(this,HelpActivity.class);
                startActivity(helpPage);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.rlCheckUpdate:
                int networkType = NetworkUtils.getNetworkType(this);
                // R.id.rlAboutUs becomes the task's layoutId, which startPro uses next; the
                // current version code and AppPaths.manualCheckType go with the request.
                AppInfoTask2 task = new AppInfoTask2(this, this, handler, R.id.rlAboutUs,networkType, CommonUtil.getVersionCode(this),AppPaths.manualCheckType);
                // total works as a tag here: onResult acts only on tasks carrying 8.
                task.total = 8;
                MyPopWindow.startPro(this, task.layoutId);
                // The RequestTask is created and not kept; the outcome arrives through onResult.
                new RequestTask(task);
                break;
            
            case R.id.rlVisitorVeldania:
            	// Opens a fixed web address in whatever app handles ACTION_VIEW for it.
            	Uri uri = Uri.parse("http://www.portal.example");
            	startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            
            case R.id.btnBack:
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;
            
            case R.id.btn_logout_button:
            	AlertDialog.Builder builder=new AlertDialog.Builder(this);
        		builder.setTitle(R.string.exit_app_title_str);
        		// The warning text switches when DownloadManager reports one or more running
        		// downloads.
        		if(DownloadManager.getInstance().runningCount()>0){
        			builder.setMessage(R.string.exit_app_warning_unfinish);
        		}else{
        			builder.setMessage(R.string.exit_app_warning_str);
        		}
        		builder.setPositiveButton(R.string.confirm_str,new AboutUsExitListener(this));
        		builder.setNegativeButton(R.string.cancel_str,new AboutUsDismissListener(this));
        		AlertDialog alert=builder.create();
        		alert.show();
                break;
        }
    }

	@Override
	public void onResult(ApiTask task) {
		//更新版本本。
		 MyPopWindow.stopPro(0);
		 // A null task is treated as no update and shows the same toast as an equal version code.
		 if (task == null) {
	            ToastUtils.show(this, "当前已经是最新版本");
	        } else {
	            switch (task.total) {
	                // 检查更新的结果
	                case 8:
	                    // The cast depends on the tag: in this class only the AppInfoTask2 is
	                    // created with total 8.
	                    AppState.selfUpdateInfo = ((AppInfoTask2)task).appInfo;
	                     if(AppState.selfUpdateInfo!=null){
	                    	 // The stored download record for the offered app id is deleted before
	                    	 // the version comparison, so it is removed even when no update is
	                    	 // offered.
	                    	 AppDatabase.getInstance(this).deleteDownloadInfoByAppId(AppState.selfUpdateInfo.getId());		 
	                    	 // An update is offered only when the server version is strictly
	                    	 // greater. For example, installed code 12 with server 13 opens
	                    	 // UpdateCautionActivity, while server 12 only shows the toast.
	                    	 // AppState.selfUpdateInfo stays set either way.
	                    	 if (AppState.selfUpdateInfo != null && AppState.selfUpdateInfo.getVersionValue() > CommonUtil.getVersionCode(this)) {
	                    	     Intent updatePage = new Intent(this,
	                    	             UpdateCautionActivity.class);
	                    	     startActivity(updatePage);
	                    	 } else {
	                    	     ToastUtils.show(this, "当前已经是最新版本");
	                    	 }
	                    }
	                    break;
	                // Results with any other tag are ignored; the popup has already been closed
	                // above.
	                default:
	                    break;
	            }
	        }
		
	}
}
