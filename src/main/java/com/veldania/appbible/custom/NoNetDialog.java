package com.veldania.appbible.custom;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that no network is available; the button closes it.
 */
public class NoNetDialog extends AlertDialog {

	public NoNetDialog(Context context) {
		super(context);
		setTitle("网络不可用");
		setMessage("当前没有可用的网络连接，请检查网络设置后再试。");
		setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
	}
}
