/*
 * Dialog button handler that stores false under one fixed identifier key with a synchronous
 * commit, calls app.getDictLicense(), then runs closeensource(1); the dismiss handler passes 0
 * instead.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class EnsourceEnableListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EnsourceEnableListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("3A5B2D17-E39A-20AC-E0A5-7DADA2575244", false).commit();
        meaning.app.getDictLicense();
        meaning.webView.loadUrl("javascript:closeensource(1)");
    }
}
