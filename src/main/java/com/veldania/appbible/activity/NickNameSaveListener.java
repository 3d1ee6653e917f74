/*
 * Save handler for MainActivity's nickname popup. Empty input only shows the nick_empty toast and
 * leaves the popup open; otherwise the name is shown in loginText, kept in loginName, the popup
 * closed and the value saved under nickName.
 */
package com.veldania.appbible.activity;

import android.text.TextUtils;
import android.view.View;

import com.veldania.appbible.R;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

final class NickNameSaveListener implements View.OnClickListener {
	
	MainActivity activity;
	
	NickNameSaveListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String input = activity.nickEdit.getText().toString();
		// Only null or zero-length text is rejected, so a name of two spaces passes and is saved
		// as typed.
		if (TextUtils.isEmpty(input)) {
			ToastUtils.showToast(activity, R.string.nick_empty);
		} else {
			activity.loginText.setText(input);
			activity.loginName = input;
			MainActivity.dismissLoginPopup(activity);
			PreferenceUtil.setString("nickName", input);
		}
	}

}
