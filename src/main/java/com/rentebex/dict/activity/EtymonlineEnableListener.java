/*
 * Dialog button handler that stores false under one fixed identifier key with a synchronous
 * commit, calls app.getDictSettings(), then runs closeetymonline(1); the dismiss handler passes 0
 * instead.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class EtymonlineEnableListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    EtymonlineEnableListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("D8822D57-9E34-B9E4-C35B-85D05284D810", false).commit();
        meaning.app.getDictSettings();
        meaning.webView.loadUrl("javascript:closeetymonline(1)");
    }
}
