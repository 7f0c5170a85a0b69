/*
 * Dialog button handler that sets the fixed identifier plus _not_toast preference to true with a
 * synchronous commit, then runs the page script closediglossia with argument 0 in the WebView.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class DiglossiaTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    DiglossiaTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342_not_toast", true).commit();
        meaning.webView.loadUrl("javascript:closediglossia(0)");
    }
}
