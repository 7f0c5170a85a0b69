/*
 * Dialog button handler that stores false under one fixed identifier key with a synchronous
 * commit, calls app.getDictExtra(), then runs closediglossia(1); the dismiss handler passes 0
 * instead.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class DiglossiaEnableListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    DiglossiaEnableListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("9796F9A3-364A-5EAF-41C3-39AB686E1342", false).commit();
        meaning.app.getDictExtra();
        meaning.webView.loadUrl("javascript:closediglossia(1)");
    }
}
