/*
 * Dialog button handler that sets the fixed identifier plus _not_toast preference to true with a
 * synchronous commit, then runs the page script closechsource with argument 0 in the WebView.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class ChsourceTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    ChsourceTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("3CC2C276-9346-CDBB-8387-AA355D7B1B3A_not_toast", true).commit();
        meaning.webView.loadUrl("javascript:closechsource(0)");
    }
}
