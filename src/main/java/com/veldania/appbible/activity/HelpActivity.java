/*
 * Shows a titled help list, and each tapped row opens HelpDetailActivity with that row's text.
 * onCreate registers the activity with GlobalApp, shows and wires the back button, calls
 * MyPopWindow.startPro on the main layout and runs HelpLoadTask. onPause calls
 * MyPopWindow.stopPro(0). The back button and the back key both finish with the same right-push
 * animation.
 */
package com.veldania.appbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;

public class HelpActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	MyListView listView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Back-button exit; it uses the same animation pair as onKeyDown so both ways out look
			// the same.
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.help);
		listView = (MyListView) findViewById(R.id.lvCommon);
		Button back = (Button) findViewById(R.id.btnBack);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		MyPopWindow.startPro(this, R.id.help_main_relativeLayout);
		new HelpLoadTask(this).execute();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes each row carries a String tag; any other tag type throws
		// ClassCastException, and a null tag is passed on as a null "content" extra.
		String content = (String) view.getTag();
		Intent intent = new Intent(HelpActivity.this, HelpDetailActivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			return true;
		}
		// Only the back key is consumed here; other keys return false without calling super.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyPopWindow.stopPro(0);
	}
}
