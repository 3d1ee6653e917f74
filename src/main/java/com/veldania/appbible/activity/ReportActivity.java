/*
 * App report form. The user picks one of four preset reasons, or a fifth option that shows a
 * free-text field, and then submits. onCheckedChanged records the chosen id and, for a preset, the
 * button's label as the reason. onClick checks the choice and calls submitReport, which builds a
 * Report from the stored phoneId and nickname, the intent's appId and the reason, and hands a
 * ReportTask to RequestTask. After submitting, or on back, the screen finishes with a slide-right
 * animation.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.Report;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ReportTask;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

/**
 * 应用举报
 * 
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, ResultCallback {

	private RadioGroup optionGroup;
	private TextView titleText;
	private Handler handler = new ReportHandler(this);
	private Button backButton, reportButton;
	private EditText reasonEdit;
	private RadioButton option0Button,option1Button,option2Button,option3Button;
	/**
	 * Set from a preset label in onCheckedChanged, or from the text field only when the report
	 * button is pressed.
	 */
	private String reportReason;
	/**
	 * Stays -1 when the launching intent has no "appId" extra.
	 */
	private int appId;
	/**
	 * -1 means no option has been picked yet; onClick checks this before submitting.
	 */
	private int checkedId = -1;
	

	/**
	 * There is nothing to refresh or download on this screen, so this hook and
	 * handleDownloadIntent are both empty.
	 */
	@Override
	protected final void refresh() {
	}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
	}

	@Override
	protected final void initViews() {
		setContentView(R.layout.activity_report_app);
		GlobalApp.getInstance().addActivity(this);
		appId = getIntent().getIntExtra("appId", -1);
		optionGroup = (RadioGroup) findViewById(R.id.rg);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("应用举报中心");
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		reportButton = (Button) findViewById(R.id.btnReport);
		reasonEdit = (EditText) findViewById(R.id.etReport);
		option0Button = (RadioButton) findViewById(R.id.btn_0);
		option1Button = (RadioButton) findViewById(R.id.btn_1);
		option2Button = (RadioButton) findViewById(R.id.btn_2);
		option3Button = (RadioButton) findViewById(R.id.btn_3);
	}

	@Override
	protected final void initListeners() {

		optionGroup.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	    this.checkedId = checkedId;
		switch (checkedId) {
		case R.id.btn_0:
			reasonEdit.setVisibility(View.GONE);
			reportReason = (String) option0Button.getText();
			break;
		case R.id.btn_1:
            reasonEdit.setVisibility(View.GONE);
            reportReason = (String) option1Button.getText();
			break;
		case R.id.btn_2:
            reasonEdit.setVisibility(View.GONE);
            reportReason = (String) option2Button.getText();
			break;
		case R.id.btn_3:
            reasonEdit.setVisibility(View.GONE);
            reportReason = (String) option3Button.getText();
			break;
		// The free-text option only shows the field; its reason is read at submit time. Switching
		// back to a preset hides the field without clearing it.
		case R.id.btn_4:
		    reasonEdit.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Left empty, so the activity takes no action on the task's result.
	 */
	@Override
	public void onResult(ApiTask task) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReport:
            // Example: with the fifth option chosen and only spaces typed, trimming leaves an
            // empty string, so a toast is shown and the screen stays open. With btn_2 chosen, the
            // label stored earlier is sent directly.
            if(checkedId == R.id.btn_4){
                //("Other")
                reportReason = reasonEdit.getText().toString().trim();
                Logger.e("ReportActivity", "举报内容:"+ reportReason);
                if(TextUtils.isEmpty(reportReason)){
                    ToastUtils.show(ReportActivity.this, "请选择或填写举报原因");
                    return;
                }
                submitReport();
                finish();
                overridePendingTransition(R.anim.push_right_out,
                        R.anim.push_right_in);
            }else if(checkedId == -1){
                // nothing selected yet
                ToastUtils.show(ReportActivity.this, "请选择或填写举报原因");
                return;
            }
            else{
                submitReport();
                finish();
                overridePendingTransition(R.anim.push_right_out,
                        R.anim.push_right_in);
            }
			break;
		case R.id.btnBack:
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		}
	}

	/**
	 * 提交举报申请
	 */
	private void submitReport() {
		int netWorkType = NetworkUtils.getNetworkType(this);
		// Defaults apply when nothing is stored: an empty nickname and a phoneId of -1.
		String nickName = PreferenceUtil.getStringWithDefault("nickName", "");
		int phoneId = PreferenceUtil.getIntWithDefault("phoneId", -1);
		Report report = new Report(phoneId, appId, nickName,reportReason);
		Logger.e("ReportActivity", "Report=" + report);
		// This activity serves as both the context and the ResultCallback, and handler goes along
		// to the task.
		ReportTask task = new ReportTask(this, this, handler, netWorkType,
				report);
		task.total = 14;
		
		// No reference to the RequestTask is kept, and the toast is shown at once without waiting
		// for onResult.
		new RequestTask(task);
		ToastUtils.show(this, "举报成功");
	}

}
