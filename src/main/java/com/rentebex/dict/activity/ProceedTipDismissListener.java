/*
 * Dialog button handler that stores false under one fixed identifier key with a synchronous commit
 * and then calls WordMeaning.showWord().
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class ProceedTipDismissListener implements DialogInterface.OnClickListener {
    final WordMeaning meaning;

    ProceedTipDismissListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyApplication.prefs.edit().putBoolean("8EAAA88D-96E6-E0B2-78ED-FEC134270C42", false).commit();
        meaning.showWord();
    }
}
