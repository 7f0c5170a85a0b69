/*
 * Dialog button handler that sets the fixed identifier plus _not_toast preference to true with a
 * synchronous commit and then calls WordMeaning.showWord().
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class ProceedTipNoToastListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    ProceedTipNoToastListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("8EAAA88D-96E6-E0B2-78ED-FEC134270C42_not_toast", true).commit();
        meaning.showWord();
    }
}
