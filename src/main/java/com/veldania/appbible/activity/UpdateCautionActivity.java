/*
 * Prompts the user to update the app. Ignore turns off future upgrade reminders and closes the
 * screen. Update builds a DownloadItem from AppState.selfUpdateInfo, queues it with the download
 * manager and locks both buttons. Download broadcasts then arrive through handleDownloadIntent,
 * which drives the progress bar and percentage text and closes the screen once the download ends.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

/**
 * 应用更新提示界面
 */
public class UpdateCautionActivity extends BaseActivity implements View.OnClickListener {
	TextView progressText;
	ProgressBar progressBar;
	private Button ignoreButton;
	private Button updateButton;
	private Handler handler = new UpdateProgressHandler(this);

	@Override
	protected final void refresh(){}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
		// -1 stands for an intent without an appId extra, which then changes nothing.
		Integer appId = intent.getIntExtra("appId", -1);
		// The manager lets a finished item go before its 303 broadcast arrives, so that status
		// closes the screen by itself.
		if(intent.getIntExtra("status", -1) == 303){
			finish();
		}else if(appId != -1){
			DownloadItem item = downloadManager.getItem(appId);
			if(item != null){
				int progress = item.getProgress();
				int total = item.getTotal();
				// A finished download closes the screen; one whose size is not known yet (0 of 0,
				// the message sent as it starts) leaves it as it is.
				if(total > 0 && progress == total){
					finish();
				}else if(total > 0){
					progressBar.setMax(total);
					progressBar.setProgress(progress);
					// The percentage is an integer rounded down; for example, 512 of 2048 gives
					// 25%.
					int percent = progress * 100 / total;
					progressText.setText(percent + "%");
				}
			}
		}
	}

	@Override
	protected final void initViews() {
		// requestWindowFeature has to come before setContentView, or the platform throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_caution);
		ignoreButton = (Button) findViewById(R.id.btnIgnore);
		updateButton = (Button) findViewById(R.id.btnUpdate);

		progressText = (TextView) findViewById(R.id.tvPro);
		progressBar = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	protected final void initListeners() {
		ignoreButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnIgnore:
			//点击忽略后，激活升级窗口将不再显示
			PreferenceUtil.setBoolean("isFirstUpgradeReminder",false);
            finish();
            break;
		case R.id.btnUpdate:
			if(!v.isEnabled()){
				ToastUtils.show(UpdateCautionActivity.this, "精彩正在更新，请耐心等待");
			}else{
				progressBar.setVisibility(View.VISIBLE);
	            progressText.setVisibility(View.VISIBLE);
	            // Both buttons stop taking clicks, so a second item cannot be queued while this
	            // screen stays open.
	            ignoreButton.setClickable(false);
	            updateButton.setClickable(false);
	            
	            // AppState.selfUpdateInfo must be set before this screen opens; its id, link, version
	            // and logo feed the download item.
	            AppInfo appInfo = AppState.selfUpdateInfo;
	            int id = appInfo.getId();
	            String url = appInfo.getLinkPath();
	            int verCode = appInfo.getVersionValue();
	            String logo = appInfo.getLogo();
	            
				DownloadItem item = new DownloadItem(id, url, "示例商店", "com.veldania.appbible", 0, 0, null, 0, 0, "1.8M", "1.0", verCode, logo, 0);
				//应用升级
				item.setOperatorType(310);
				//应用处于等待下载状态
				item.setDownloadStatus(301);
				((Button)v).setText(R.string.downloading);
				((Button)v).setEnabled(false);
				
				downloadManager.add(item);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a toast saying the update continues in the background, then
		// still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ToastUtils.show(this, "更新正在后台进行");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			final View decorView = getWindow().getDecorView();
			// A press more than the window touch slop outside the decor view is consumed here. It
			// never reaches Activity.onTouchEvent, which could otherwise finish a dialog-style
			// activity on an outside touch.
			if (x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
