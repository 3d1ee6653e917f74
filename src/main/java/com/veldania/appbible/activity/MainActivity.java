/*
 * Main tabbed screen. onCreate wires the top icons and the slide-out menu to onClick, adds five
 * tabs that are each backed by their own activity, and links the bottom RadioGroup to those tabs
 * through onCheckedChanged, which switches tabs by tag. The menu icons open a nickname popup, a
 * share chooser, a QR scan whose answer comes back in onActivityResult, the settings, advice and
 * about screens, or an exit dialog that warns when downloads are running. The TabHost and the
 * manage radio button are kept in static fields so that NofiBroadcastReceiver can jump to the
 * manager tab without holding an instance. Both stay null until onCreate has run. onResume
 * refreshes the login label from the stored nickname.
 */
package com.veldania.appbible.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.veldania.appbible.R;
import com.veldania.appbible.custom.NoNetDialog;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

/**
 * 主Activity，负责初始化各个Tab页，绑定Tab选中事件
 * 
 */
public class MainActivity extends TabActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Bottom tab bar; onCheckedChanged maps each of its radio ids to a tab tag.
     */
    private RadioGroup tabRadioGroup;
    
    /**
     * A new builder is made for each scan result.
     */
    private AlertDialog.Builder resultDialogBuilder;
    
    private ImageView searchIcon, menuIcon, sharedIcon, zxingIcon,netSettingIcon,adviceIcon,aboutIcon,exitIcon,loginIcon;
    private LinearLayout menuLayout;
    /**
     * Slide-out menu container; it is hidden after every click routed to onClick and on every key
     * press.
     */
    FrameLayout menuFrame;
    /**
     * A new popup is built each time the login icon is clicked while no popup is showing.
     */
    PopupWindow loginPopup;
    /**
     * Shows the stored nickname, or the layout's placeholder text until a nickname is saved.
     */
    TextView loginText;
    EditText nickEdit;
    private Button cancelButton, okButton;
    String loginName;
    private int clickCount = 0;
    /**
     * Static so NofiBroadcastReceiver can switch tabs; it is null until onCreate has run in this
     * process and is replaced on each onCreate.
     */
    static TabHost tabHost;
    static RadioButton manageRadio;
    /**
     * Holds the last "update" extra received by NofiBroadcastReceiver, or 0 when there is none.
     */
    static int updateFlag = 0;

    /**
     * Takes the activity explicitly and acts only when the popup exists and is showing, so calling
     * it twice does no harm.
     */
    static void dismissLoginPopup(MainActivity activity) {
        if (activity.loginPopup != null && activity.loginPopup.isShowing()) {
            activity.loginPopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the one used when the scan is started from the ivZxing click.
                case 0:
                    String result = data.getExtras().getString("result");
                    // An empty or missing "result" string ends with a toast and no dialog.
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.show(this, "无效二维码");
                        return;
                    }
                    // The dialog shows the scanned text first, and the positive button passes the
                    // same text to OpenUrlListener.
                    resultDialogBuilder = new AlertDialog.Builder(this);
                    resultDialogBuilder.setMessage("是否打开:" + result)
                    .setPositiveButton("打开", new OpenUrlListener(this, result))
                    .setNegativeButton("算了", new MainDismissListener(this))
                    .create().show();
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tag must match one given to newTabSpec in onCreate, and an unknown id leaves the
        // current tab as it is. Note that radio_search opens the "BUSINESS" tab.
        switch (checkedId) {
            case R.id.radio_recommand:
                tabHost.setCurrentTabByTag("RECOMMAND");
                break;
            case R.id.radio_app:
                tabHost.setCurrentTabByTag("APP");
                break;
            case R.id.radio_game:
                tabHost.setCurrentTabByTag("GAME");
                break;
            case R.id.radio_search:
                tabHost.setCurrentTabByTag("BUSINESS");
                break;
            case R.id.radio_manage:
                tabHost.setCurrentTabByTag("MGR");
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLogin:
                // A second click while the popup is up only falls through to the menu hiding at
                // the end of the method.
                if (null != loginPopup && loginPopup.isShowing()){
                    break;
                }
                // The screen size in pixels sets the popup size below.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;
                int height = metric.heightPixels;
                View layout = getLayoutInflater().inflate(R.layout.popup_dialog_login, null, false);
                nickEdit = (EditText) layout.findViewById(R.id.etNick);
                cancelButton = (Button) layout.findViewById(R.id.btnCancel);
                okButton = (Button) layout.findViewById(R.id.btnOk);
                // The current label is copied into the edit field only when it is a real nickname
                // and not the click-to-login placeholder text.
                String nickName = loginText.getText().toString();
                if(!TextUtils.isEmpty(nickName) && !nickName.equals(getResources().getString(R.string.click_to_login))){
                    nickEdit.setText(nickName);
                }
                okButton.setOnClickListener(new NickNameSaveListener(this));
                cancelButton.setOnClickListener(new NickNameCancelListener(this));

                // The popup spans the screen width minus 20 px, and its height is 3/8 of that
                // width plus 20. On a 1080 px wide screen the width is 1060 and the height is 20 +
                // 3180 / 8 = 20 + 397 = 417 after integer division.
                width = width - 20;
                height = 20 + (width * 3 / 8);
                // Passing true makes the popup focusable, so the nickname field can take keyboard
                // input.
                loginPopup = new PopupWindow(layout, width, height, true);
                loginPopup.setOutsideTouchable(true);
                loginPopup.setFocusable(true);
                loginPopup.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.popup_bg));
                View parent = findViewById(R.id.rlLagout);
                // Anchored to the rlLagout view, at the top and 150 px down.
                loginPopup.showAtLocation(parent, Gravity.TOP, 0, 150);
                break;
            case R.id.ivShared:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                break;
            case R.id.ivZxing:
                Intent scanIntent = new Intent(this, CaptureActivity.class);
                // Request code 0 ties the scan's answer to the matching case in onActivityResult.
                startActivityForResult(scanIntent, 0);
                break;
            case R.id.ivNetSetting:
                Intent net = new Intent(this, NetSettingActivity.class);
                startActivity(net);
                break;
            case R.id.ivAdvice:
                Intent advice = new Intent(this, AdviceActivity.class);
                startActivity(advice);
                break;
            case R.id.ivAbortUs:
                Intent aboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUs);
                break;
            case R.id.ivExit:
                AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this);
                exitDialogBuilder.setTitle(R.string.exit_app_title_str);
                // The exit message warns about unfinished work when DownloadManager reports any
                // running download.
                if(DownloadManager.getInstance().runningCount() > 0){
                	exitDialogBuilder.setMessage(R.string.exit_app_warning_unfinish);
                }else {
                	exitDialogBuilder.setMessage(R.string.exit_app_warning_str);
				}
                exitDialogBuilder.setPositiveButton(R.string.confirm_str, new MainExitListener(this))
	                .setNegativeButton(R.string.cancel_str, new MainCancelListener(this))
	                .create().show();
                break;
        }
        // Runs after every click routed here, including ids with no case, so the menu always
        // closes.
        menuFrame.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menuLayout = (LinearLayout) findViewById(R.id.llMenu);
        loginIcon = (ImageView) findViewById(R.id.ivLogin);
        loginText = (TextView) findViewById(R.id.tvLogin);
        sharedIcon = (ImageView) findViewById(R.id.ivShared);
        zxingIcon = (ImageView) findViewById(R.id.ivZxing);
        netSettingIcon = (ImageView) findViewById(R.id.ivNetSetting);
        adviceIcon = (ImageView) findViewById(R.id.ivAdvice);
        aboutIcon = (ImageView) findViewById(R.id.ivAbortUs);
        exitIcon = (ImageView) findViewById(R.id.ivExit);
        manageRadio = (RadioButton) findViewById(R.id.radio_manage);
        
        loginIcon.setOnClickListener(this);
        sharedIcon.setOnClickListener(this);
        zxingIcon.setOnClickListener(this);
        netSettingIcon.setOnClickListener(this);
        adviceIcon.setOnClickListener(this);
        aboutIcon.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        menuFrame = (FrameLayout) findViewById(R.id.flMenu);
        menuFrame.setOnClickListener(new HideViewClickListener(this));
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        searchIcon.setOnClickListener(new OpenSearchClickListener(this));
        menuIcon = (ImageView) findViewById(R.id.ivMenu);
        menuIcon.setOnClickListener(new ToggleVisibilityClickListener(this));
        tabHost = getTabHost();
        // setup comes before any addTab. The tags added next are the ones onCheckedChanged and
        // NofiBroadcastReceiver select by.
        tabHost.setup();
        /* Add tabs */
        tabHost.addTab(tabHost.newTabSpec("RECOMMAND").setIndicator("RECOMMAND")
                .setContent(new Intent(this, RecommandActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("APP").setIndicator("APP")
                .setContent(new Intent(this, AppActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("GAME").setIndicator("GAME")
                .setContent(new Intent(this, GameActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("BUSINESS").setIndicator("BUSINESS")
                .setContent(new Intent(this, BusinessActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("MGR").setIndicator("MGR")
                .setContent(new Intent(this, ManagerActivity.class)));

        tabRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(this);
        // A missing extra defaults to true, so only an explicit false shows the toast and the
        // NoNetDialog.
        boolean networkAvailible = getIntent().getBooleanExtra("networkAvailible", true);
        if(!networkAvailible){
            ToastUtils.show(MainActivity.this, getResources().getString(R.string.net_error));
            new NoNetDialog(MainActivity.this).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Any key press closes the slide-out menu, and returning false reports the key as not
        // handled by this method.
        menuFrame.setVisibility(View.GONE);
        return false;
    }
    
    
	@Override
	protected void onPause() {
		super.onPause();
        // Applies the slide-left animation to the transition in progress as this activity pauses.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a newly saved nickname appears. A null or empty
        // value keeps the current text.
        String nickName = PreferenceUtil.getString("nickName");
        if(!"".equals(nickName) && null != nickName){
            loginText.setText(nickName);
        }
    }

    /**
     * A non-zero "update" extra is stored under the "update" preference and brings up the manager
     * tab once MainActivity.onCreate has set the static views. ManagerActivity reads that value in
     * onResume.
     */
    public static class NofiBroadcastReceiver extends BroadcastReceiver{

    	@Override
    	public void onReceive(Context context, Intent intent) {
    		Bundle bundle = intent.getExtras();
    		// updateFlag is overwritten by every broadcast. A missing extra (or none at all) reads
    		// as 0, and then nothing else happens.
    		MainActivity.updateFlag = bundle == null ? 0 : bundle.getInt("update");
    		if(MainActivity.updateFlag != 0){
    			PreferenceUtil.setInt("update", MainActivity.updateFlag);
    			// tabHost is null until MainActivity.onCreate has run. Checking the radio also
    			// fires onCheckedChanged, which selects the same tab, so the bar and the tab stay
    			// in step.
    			if(MainActivity.tabHost != null){
    				MainActivity.manageRadio.setChecked(true);
    				MainActivity.tabHost.setCurrentTabByTag("MGR");
    			}
    		}
    	}

    }
}
