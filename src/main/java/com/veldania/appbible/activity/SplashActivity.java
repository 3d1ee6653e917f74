/*
 * Shows the splash screen, using a stored image as background when one exists, then does one-time
 * and per-launch setup. Setup sends a launcher shortcut broadcast once and records the status bar
 * height and screen size in static fields. It starts InitDataService only when a network is
 * connected, and passes that connectivity result on to SplashTask.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.utils.FileUtils;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {

	/**
	 * Read from preferences in onCreate, defaulting to true when the key has never been written.
	 */
	boolean firstEnter = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LinearLayout splashLayout = (LinearLayout) View.inflate(this, R.layout.activity_splash, null);
        Bitmap splashImage = FileUtils.getSplashImage();
        if(splashImage != null){
            splashLayout.setBackgroundDrawable(new BitmapDrawable(splashImage));
        }else{
            Logger.e("SplashActivity", "节日图片不存在");
        }
        setContentView(splashLayout);
		firstEnter = PreferenceUtil.getBooleanWithDefault("isFirstEnter",true);
		if (firstEnter) {
			PreferenceUtil.getBooleanWithDefault("isFirstUpgradeReminder",true);
		}

		GlobalApp.getInstance().addActivity(this);
		
		//当应用第一次启动时，向桌面添加一个应用的快速启动方式
		if(!PreferenceUtil.getBooleanWithDefault("shortcutExist",false)){
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    
			// 快捷方式名称    
			String title= getString(R.string.app_name);
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_launcher);
			// getLocalClassName is relative to the package, so this gives e.g.
			// "com.veldania.appbible" + "." + "activity.SplashActivity", the class this shortcut
			// launches.
			String name = getPackageName() + "." + getLocalClassName();
			ComponentName comp = new ComponentName(getPackageName(), name);
			shortcut.putExtra("android.intent.extra.shortcut.INTENT",new Intent(Intent.ACTION_MAIN).setComponent(comp).addCategory(Intent.CATEGORY_LAUNCHER));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			// Asks the launcher not to add a second icon if one with this name already exists.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);    
			// 发送广播    
			sendBroadcast(shortcut);
			PreferenceUtil.setBoolean("shortcutExist", true);
		}
		
		//用于获取状态栏的高度
	    Rect frame = new Rect();
	    // Once the window is laid out, the visible frame's top edge is the status bar height.
	    // During onCreate it can still be 0, which is why the fallback below exists.
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	    int statusBarHeight = frame.top;
	    //通过反射机制获取状态栏的高度
	    if(statusBarHeight == 0){
	    	// The internal R.dimen class holds the resource id of status_bar_height as a static
	    	// int field. Any failure in this lookup is printed and leaves the height at 0.
	    	try {
	            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
	            Object localObject = localClass.newInstance();
	            int heightId = Integer.parseInt(localClass.getField("status_bar_height")
	                    .get(localObject).toString());
	            statusBarHeight = getResources().getDimensionPixelSize(heightId);

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    SplashActivity.statusBarHeight = statusBarHeight;
	    
	    
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    // Stored as width, then height, in pixels for the current orientation.
	    AppState.screenSize = new int[]{displayMetrics.widthPixels,displayMetrics.heightPixels};
	    
		if(NetworkUtils.isNetworkConnected(this)){
			Intent intent = new Intent("com.veldania.appbible.service.InitDataService");
			// setPackage limits the action to this app. startService needs this because newer
			// Android versions reject fully implicit service intents.
			intent.setPackage(getPackageName());
			this.startService(intent);
			
			loadData(true);
		}else{
			loadData(false);
		}
		
	}

	public static int statusBarHeight = 0;
    private void loadData(boolean isNetworkConnected) {
		new SplashTask(this, isNetworkConnected).execute();
	}

	 @Override
    protected void onResume() {
		 super.onResume();
	    }
	@Override
	protected void onPause() {
		super.onPause();
	}
}
