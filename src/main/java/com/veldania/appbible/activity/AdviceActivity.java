/*
 * Collects a feedback text, a contact field, an age label and a sex choice, and sends them as a
 * BibleFeedBack through FeedbackTask. Setup happens in onCreate after super.onCreate, which is why
 * BaseActivity's initViews and initListeners hooks are left empty. On submit the fields are read,
 * empty text is rejected with a toast, failed is reset and the request starts behind a progress
 * popup. AdviceHandler can set failed, and onResult closes the popup and clears the form only when
 * failed is still false.
 */
package com.veldania.appbible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.BibleFeedBack;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.FeedbackTask;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener, ResultCallback
{
    private EditText adviceInput;

    private EditText qqInput;

    private TextView titleView;

    private Spinner sexSpinner, ageSpinner;

    private Button submitButton, backButton;

    /**
     * Trimmed copies of the two text inputs, taken when Submit is pressed.
     */
    private String adviceText, qqText;

    /**
     * The selected age label text, sent as it is shown.
     */
    private String ageValue;

    /**
     * 'm', 'f' or a space, derived from the selected sex label at submit time.
     */
    private char sexCode;

    /**
     * Set by AdviceHandler when the request fails, so the form keeps what was typed.
     */
    boolean failed;

    /**
     * Handed to FeedbackTask; AdviceHandler receives this activity so it can set failed.
     */
    private Handler handler = new AdviceHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and closes the screen with the right-slide animation; other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes the progress popup opened by a submit when the screen is paused.
        MyPopWindow.stopPro(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already made this the current activity in GlobalApp; here it
        // is also added to GlobalApp's activity registry.
        GlobalApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_advice);

        titleView = (TextView)findViewById(R.id.tvTitle);
        titleView.setText(R.string.advice);

        backButton = (Button)findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);

        adviceInput = (EditText)findViewById(R.id.etAdvice);

        qqInput = (EditText)findViewById(R.id.etQQ);

        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        ageSpinner = (Spinner)findViewById(R.id.spAge);

        // Both spinners show string arrays from resources; their first entries are what onResult
        // restores after a successful send.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.advice_age, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ageSpinner.setAdapter(adapter);

        sexSpinner = (Spinner)findViewById(R.id.spSex);

        ArrayAdapter<CharSequence> sadapter = ArrayAdapter.createFromResource(this,
                R.array.advice_sex, android.R.layout.simple_spinner_item);

        sadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sexSpinner.setAdapter(sadapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                // trim makes whitespace-only text empty, so it is rejected below like no text at
                // all.
                adviceText = adviceInput.getText().toString().trim();
                ageValue = ageSpinner.getSelectedItem().toString();
                qqText = qqInput.getText().toString().trim();
                String sex = sexSpinner.getSelectedItem().toString();
                // The label is compared with two fixed strings: the first gives 'm', the second
                // 'f', and any other entry gives a space.
                if ("男".equals(sex))
                {
                    sexCode = 'm';
                }
                else if ("女".equals(sex))
                {
                    sexCode = 'f';
                }
                else
                {
                    sexCode = ' ';
                }

                // Empty text stops here with a toast; no popup is shown and no request is started.
                if ("".equals(adviceText) || adviceText == null)
                {
                    ToastUtils.show(this, "内容不能为空！");
                    return;
                }
                else
                {
                    int networkType = NetworkUtils.getNetworkType(this);
                    // The second argument is passed as null, and the contact text is sent even
                    // when empty because nothing checks it.
                    BibleFeedBack advice = new BibleFeedBack(adviceText, null, ageValue, sexCode,
                            qqText);
                    Logger.e("AdviceActivity", "Advice=" + advice);
                    FeedbackTask task = new FeedbackTask(this, this, handler, networkType, advice);
                    // This tag is never read back.
                    task.total = 14;
                    MyPopWindow.startPro(this, task.layoutId);
                    // Reset before starting, so a failure from an earlier submit cannot stop this
                    // one from clearing the form.
                    failed = false;
                    new RequestTask(task);
                }
                break;

            case R.id.btnBack:
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;
        }
    }

    @Override
    public void onResult(ApiTask task)
    {
         MyPopWindow.stopPro(0);
        // The form is reset and the success toast shown only once the request has run without a
        // failure message (1000 comes before the result, 4096 in place of it).
        if (!failed)
        {
            // Clearing both inputs and setting both spinners back to index 0 returns the form to
            // its initial state.
            adviceInput.setText("");
            qqInput.setText("");
            ageSpinner.setSelection(0);
            sexSpinner.setSelection(0);
            ToastUtils.show(this, "意见反馈成功");
        }
    }

    /**
     * Left empty; this screen shows no download state to redraw.
     */
    @Override
    protected final void refresh()
    {
    }

    @Override
    protected final void handleDownloadIntent(Intent intent)
    {
    }

    /**
     * BaseActivity.onCreate calls initViews and initListeners before this class calls
     * setContentView, so view lookups placed here would run with no layout set.
     */
    @Override
    protected final void initViews()
    {
    }

    @Override
    protected final void initListeners()
    {
    }
}
