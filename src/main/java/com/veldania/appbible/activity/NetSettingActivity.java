/*
 * Settings screen for four on/off download options, each shown as an icon. onCreate loads each
 * option from preferences with a default of true, writes it straight back, and paints the icons. A
 * click flips one field, its icon and the matching AppState field, and onPause saves all four. The
 * unfinished-task option is stored under the key "continueUnfinishedTask".
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.utils.PreferenceUtil;

/**
 * 网络设置
 *
 */
public class NetSettingActivity extends Activity implements View.OnClickListener {
    
    /**
     * These fields hold the live values between onCreate and onPause; onClick keeps them in step
     * with the icons and AppState.
     */
    private boolean mobileDownloadWarn; 
    private boolean continueUnfinished;
    private boolean reminderAppUpdate;
    private boolean delAfterInstalled;
    private ImageView mobileWarnIcon,delAfterIcon,continueIcon,reminderIcon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_net_setting);
    	// True is used when a key has never been stored, so on first open every option shows as
    	// on.
    	delAfterInstalled = PreferenceUtil.getBooleanWithDefault("delAfterInstalled", true);
    	mobileDownloadWarn = PreferenceUtil.getBooleanWithDefault("mobileDownloadWarn", true);
    	continueUnfinished = PreferenceUtil.getBooleanWithDefault("continueUnfinishedTask", true);
    	reminderAppUpdate = PreferenceUtil.getBooleanWithDefault("reminderAppUpdate", true);
    	
    	// Writing the loaded values back turns those defaults into stored values.
    	PreferenceUtil.setBoolean("delAfterInstalled", delAfterInstalled);
    	PreferenceUtil.setBoolean("mobileDownloadWarn",mobileDownloadWarn);
    	PreferenceUtil.setBoolean("continueUnfinishedTask",continueUnfinished);
    	PreferenceUtil.setBoolean("reminderAppUpdate",reminderAppUpdate);
    	// The icon ids do not follow the order used above: ivChecked1 is the mobile-data warning
    	// and ivChecked2 is deletion after install.
    	mobileWarnIcon = (ImageView) findViewById(R.id.ivChecked1);
    	delAfterIcon = (ImageView) findViewById(R.id.ivChecked2);
    	continueIcon = (ImageView) findViewById(R.id.ivChecked3);
    	reminderIcon = (ImageView) findViewById(R.id.ivChecked4);
    	if(delAfterInstalled){
    		delAfterIcon.setImageResource(R.drawable.setting_on);
    	}
    	else {
    		delAfterIcon.setImageResource(R.drawable.setting_off);
		}
    	if(mobileDownloadWarn){
    		mobileWarnIcon.setImageResource(R.drawable.setting_on);
    	}
    	else {
    		mobileWarnIcon.setImageResource(R.drawable.setting_off);
		}
    	if(continueUnfinished){
    		continueIcon.setImageResource(R.drawable.setting_on);
    	}
    	else {
    		continueIcon.setImageResource(R.drawable.setting_off);
		}
    	if(reminderAppUpdate){
    		reminderIcon.setImageResource(R.drawable.setting_on);
    	}
    	else {
    		reminderIcon.setImageResource(R.drawable.setting_off);
		}
    	mobileWarnIcon.setOnClickListener(this);
    	delAfterIcon.setOnClickListener(this);
    	continueIcon.setOnClickListener(this);
    	reminderIcon.setOnClickListener(this);
    	
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each case flips one flag and picks its icon from the new value. For example, a true
		// mobileDownloadWarn becomes false and setting_off is shown.
		case R.id.ivChecked1:
			if(mobileDownloadWarn){
				mobileDownloadWarn = false;
				mobileWarnIcon.setImageResource(R.drawable.setting_off);
			}
			else {
				mobileDownloadWarn = true;
				mobileWarnIcon.setImageResource(R.drawable.setting_on);
			}
			// AppState gets the new value at once, so other code sees it before onPause persists
			// it.
			AppState.mobileDownloadWarn = mobileDownloadWarn;
			break;
		case R.id.ivChecked2:
			if(delAfterInstalled){
				delAfterInstalled = false;
				delAfterIcon.setImageResource(R.drawable.setting_off);
			}
			else {
				delAfterInstalled = true;
				delAfterIcon.setImageResource(R.drawable.setting_on);
			}
			AppState.delAfterInstalled = delAfterInstalled;
			break;
		case R.id.ivChecked3:
			if(continueUnfinished){
				continueUnfinished = false;
				continueIcon.setImageResource(R.drawable.setting_off);
			}
			else {
				continueUnfinished = true;
				continueIcon.setImageResource(R.drawable.setting_on);
			}
			AppState.continueUnfinished = continueUnfinished;
			break;
		case R.id.ivChecked4:
			if(reminderAppUpdate){
				reminderAppUpdate = false;
				reminderIcon.setImageResource(R.drawable.setting_off);
			}
			else {
				reminderAppUpdate = true;
				reminderIcon.setImageResource(R.drawable.setting_on);
			}
			AppState.reminderAppUpdate = reminderAppUpdate;
			break;
		}
		
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		MyPopWindow.stopPro(0L);
		// Toggles reach preferences only here, and because this runs on every pause, a change is
		// stored even if the screen is never resumed.
		PreferenceUtil.setBoolean("mobileDownloadWarn", mobileDownloadWarn);
    	PreferenceUtil.setBoolean("delAfterInstalled", delAfterInstalled);
    	PreferenceUtil.setBoolean("continueUnfinishedTask", continueUnfinished);
    	PreferenceUtil.setBoolean("reminderAppUpdate", reminderAppUpdate);
    }
}
