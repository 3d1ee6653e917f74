/*
 * The library's example screen, built on AbstractBaseActivity from the feature numbers it
 * requests. onCreate sets the title, fetches feature 228 as a TabComponent and adds two tabs,
 * clicking the first so that HomePage is hosted at start. NotePage shows text read from an asset
 * in the app package.
 */
package com.pelrimex.common.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.bars.TabComponent;
import com.pelrimex.common.components.PageTag;
import com.pelrimex.common.stats.AssetUtils;

/**
 * 通用库的示例页面：标题栏（返回、关于）、广告容器，以及两个标签的Tab栏，标签的页面作为子页面打开。
 */
public class ExampleActivity extends AbstractBaseActivity {

	@Override
	protected int[] getFeatureTypes() {
		// The features requested from the base class; 228 is the one read back as the tab bar in
		// onCreate.
		return new int[] { 224, 225, 228 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("通用库示例");
		TabComponent tabs = (TabComponent) getFeature(228);
		// performClick acts on the view that addTab returns, so the first tab is selected as soon
		// as it is added.
		tabs.addTab("首页", new PageTag(HomePage.class, false, false, null, null)).performClick();
		tabs.addTab("说明", new PageTag(NotePage.class, false, false, null, null));
	}

	/** 第一个标签的页面。 */
	public static class HomePage extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			text.setText("首页");
			setContentView(text);
		}
	}

	/** 第二个标签的页面：应用包asset中的说明。 */
	public static class NotePage extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView text = new TextView(this);
			// The whole asset is read into a single string, which becomes the page's only text.
			text.setText(AssetUtils.readStream(AssetUtils.openAsset("pelrimex_example.txt")));
			setContentView(text);
		}
	}
}
