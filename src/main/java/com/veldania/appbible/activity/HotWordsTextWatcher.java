/*
 * Reacts to every edit of the hot-word search box. It toggles the delete, voice and search buttons
 * by whether the trimmed text is empty, and for non-empty text asks the activity for matching data
 * straight away.
 */
package com.veldania.appbible.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.veldania.appbible.utils.Logger;

final class HotWordsTextWatcher implements TextWatcher {
    final HotWordsSearchActivity activity;

    HotWordsTextWatcher(HotWordsSearchActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        Logger.e("HotWordsSearchActivity", "TextChanged=" + text.toString());
        Logger.e("HotWordsSearchActivity", "isPerformingCompletion=" +
                this.activity.searchInput.isPerformingCompletion());
        // 自动补全填入文字时不处理
        if (!this.activity.searchInput.isPerformingCompletion()) {
            // Trimming means input of only spaces counts as empty and brings back the voice
            // button.
            String word = this.activity.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                this.activity.deleteButton.setVisibility(View.GONE);
                this.activity.voiceButton.setVisibility(View.VISIBLE);
                this.activity.searchButton.setVisibility(View.GONE);
            } else {
                this.activity.deleteButton.setVisibility(View.VISIBLE);
                this.activity.voiceButton.setVisibility(View.GONE);
                this.activity.searchButton.setVisibility(View.VISIBLE);
                // Every non-empty edit sends a fresh request, so typing "ab" requests "a" and then
                // "ab".
                this.activity.requestData(word, 0);
            }
        }
    }
}
