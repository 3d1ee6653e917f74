/*
 * A dialog-style screen that warns about downloading over a mobile network and offers two choices
 * for the download named by the "appId" extra. The settings choice broadcasts an ACTION_DOWNLOAD
 * intent with status 302 and operatorType 312. The download choice sets
 * AppState.mobileWarnDismissed and resumes the download when the launch operatorType was 313. Both
 * choices finish the screen. Touches that start outside the window are consumed and go no further.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.bean.DownloadItem;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.utils.ToastUtils;

import java.util.List;

public class FlowWarningActivity extends BaseActivity implements View.OnClickListener{

	private Button settingButton;

	private Button downButton;
	/**
	 * Boxed from getIntExtra, so a missing extra gives 0 rather than null.
	 */
	private Integer appId;
	private int operatorType =0;
	private DownloadManager downloadManager = DownloadManager.getInstance();

	@Override
	protected final void refresh() {
	}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
	}

	@Override
	protected final void initViews() {
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flowlevel_caution);
		settingButton = (Button) findViewById(R.id.btnSetting);
		downButton = (Button) findViewById(R.id.btnDown);

		Intent intent = getIntent();
		appId = intent.getIntExtra("appId", 0);
		// A missing operatorType gives 0, and then the download button only closes the screen
		// without resuming.
		operatorType = intent.getIntExtra("operatorType", 0);
	}

	@Override
	protected final void initListeners() {
		settingButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Broadcasts status 302 with operatorType 312 for appId. When the batch flag is set,
			// it is cleared. Otherwise the item is marked 302 in DownloadManager first.
			case R.id.btnSetting :
				Intent broadCastIntent = new Intent("com.veldania.appbible.download.ACTION_DOWNLOAD");

				if (AppState.batchAdded) {
					final List<DownloadItem> batchItems = AppState.batchItems;
					if (batchItems.size() > 0) {
						for (DownloadItem item : batchItems) {
							Integer.valueOf(item.getAppId());
						}
					}
					AppState.batchAdded = false;
				} else {
					// For a single, non-batch warning, getItem must return an existing item, since
					// its status is set with no null check.
					DownloadItem item = downloadManager.getItem(appId);
					item.setDownloadStatus(302);
				}

				broadCastIntent.putExtra("appId", appId);
				broadCastIntent.putExtra("operatorType", 312);
				broadCastIntent.putExtra("status", 302);
				sendBroadcast(broadCastIntent);
				break;

			case R.id.btnDown:
				// The flag lives in AppState memory only, which is why the toast says the warning
				// stays off until the app restarts.
				AppState.mobileWarnDismissed = true;
				ToastUtils.showToast(FlowWarningActivity.this,"注意哦，在重启程序前，使用移动网络下载将不再提醒");

				DownloadItem item = downloadManager.getItem(appId);
				// Only operatorType 313 resumes the download; any other value just closes the
				// screen.
				if (operatorType == 313) {
					downloadManager.resume(appId);
				}
				break;
			default :
				// Clicks from any other view return without finishing.
				return;
		}
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN is checked, against the decor view's bounds widened by the scaled
		// window touch slop. Example: slop 16 and width 600 gives a limit of 616, so x = 620 is
		// out of bounds and the touch is consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decorView = getWindow().getDecorView();
			boolean isOutOfBounds = x < -slop || y < -slop
					|| x > decorView.getWidth() + slop
					|| y > decorView.getHeight() + slop;
			if(isOutOfBounds){
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
