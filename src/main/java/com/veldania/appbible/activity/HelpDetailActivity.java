/*
 * Shows one help entry: a fixed title over the text passed in the "content" extra, with a visible
 * back button. The back button and the back key both finish with the right-push animation.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;

public class HelpDetailActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private TextView titleView, contentView;

	@Override
	public void onClick(View v) {
		// Finishes for any view because the back button is the only view that registers this
		// listener.
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);
		GlobalApp.getInstance().addActivity(this);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.tvTitle);
		contentView = (TextView) findViewById(R.id.tvContent);
		backButton.setOnClickListener(this);
		titleView.setText("帮助详情");
		// A missing extra gives null here, which is passed straight to setText.
		String result = getIntent().getStringExtra("content");
		contentView.setText(result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			return true;
		}
		return false;
	}

}
