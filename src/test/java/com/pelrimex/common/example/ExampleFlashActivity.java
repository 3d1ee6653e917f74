/*
 * Example splash screen: it shows a plain text view, and FlashBaseActivity moves on to the class
 * that getNextActivityClass returns.
 */
package com.pelrimex.common.example;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrimex.common.activities.FlashBaseActivity;

/**
 * 通用库示例的启动画面：显示3秒，初始化完成后前往示例页面。
 */
public class ExampleFlashActivity extends FlashBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("通用库示例");
		setContentView(text);
	}

	@Override
	public Class getNextActivityClass() {
		return ExampleActivity.class;
	}
}
