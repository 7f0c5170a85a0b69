/*
 * Dialog button handler that sets the fixed identifier plus _not_toast preference to true with a
 * synchronous commit, then runs the page script closeensource with argument 0 in the WebView.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class EnsourceTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EnsourceTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("3A5B2D17-E39A-20AC-E0A5-7DADA2575244_not_toast", true).commit();
        meaning.webView.loadUrl("javascript:closeensource(0)");
    }
}
