/*
 * Handles a click on the about button by showing an alert dialog. The dialog body is the inflated
 * common_dialog_content layout or, when that layout cannot be inflated, a centred white TextView
 * that renders the app_message_about string as HTML. Clicks that come within 500 ms of the last
 * handled click are ignored. Padding, width and font size are scaled through ScreenAdapter, and
 * the close button is handled by DismissClickListener.
 */
package com.pelrimex.common.bars;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrimex.common.components.DialogComponent;
import com.pelrimex.common.stats.ScreenAdapter;

/**
 * 点击“关于”时的监听器。
 * 
 */
final class AboutClickListener implements View.OnClickListener {

	/**
	 * 权衡反复触发问题。
	 */
	long lastClickTime;

	/**
	 * 持有标题动作按钮功能点
	 */
	final TitleComponent feature;

	/**
	 * @param title TitleComponent对象，本监听器的使用上下文。
	 */
	AboutClickListener(TitleComponent title) {
		this.feature = title;
		this.lastClickTime = -1;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// lastClickTime starts at -1, so the first click always passes. A second tap 300 ms after
		// a handled one returns here, which keeps a double tap from stacking two dialogs.
		if (System.currentTimeMillis() - this.lastClickTime < 500) {
			return;
		}

		this.lastClickTime = System.currentTimeMillis();

		// The DialogComponent is built and advanced before the alert dialog is created. Nothing
		// else in this method uses it.
		DialogComponent dialog = new DialogComponent(this.feature.activity);
		dialog.initViews();
		dialog.goNext();

		AlertDialog.Builder builder = new AlertDialog.Builder(this.feature.activity);
		builder.setIcon(this.feature.activity.getResId("drawable.common_title_btn_about_selector"));
		builder.setTitle("关于");

		LinearLayout lnLayout = null;

		// Inflation errors are swallowed so that the fallback view below is used instead.
		try {
			lnLayout = (LinearLayout) this.feature.activity.inflateView(this.feature.activity.getResId("layout.common_dialog_content"));
		} catch (Exception e) {
			lnLayout = null;
		}

		if (lnLayout == null) {
			lnLayout = new LinearLayout(this.feature.activity);
			lnLayout.setGravity(Gravity.CENTER);

			TextView txt = new TextView(this.feature.activity);
			int rid = this.feature.activity.getResId("string.app_message_about");

			String tmpStr = "无法找到layout.common_dialog_content或者string.app_message_about";

			// A resource id of -1 means the string was not found, and the built-in notice text is
			// shown instead.
			if (rid != -1) {
				tmpStr = this.feature.activity.getResources().getString(rid);
			}

			txt.setText(Html.fromHtml(tmpStr));
			txt.setTextColor(Color.WHITE);
			txt.setTextSize(ScreenAdapter.getInstance().scaleFontSize(19.0f).floatValue());
			lnLayout.addView(txt);
		}

		// Padding goes through the font scale (scaleY), while the minimum width goes through the
		// horizontal scale (scaleX).
		int p = ScreenAdapter.getInstance().scaleFontInt(5);
		lnLayout.setPadding(p, p, p, p);
		lnLayout.setOrientation(LinearLayout.VERTICAL);
		lnLayout.setGravity(Gravity.CENTER);
		lnLayout.setMinimumWidth(ScreenAdapter.getInstance().scaleInt(320));

		builder.setView(lnLayout);
		builder.setPositiveButton("关闭", new DismissClickListener(this));

		AlertDialog dialog2 = builder.show();
		// Setting this after show() lets a tap outside the dialog close it as well as the close
		// button.
		dialog2.setCanceledOnTouchOutside(true);
	}
}
