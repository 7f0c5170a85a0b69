/*
 * Dialog button handler that saves true under a fixed preference key ending in "_not_toast", then
 * asks WordMeaning to show the current word again.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTip3ToastListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTip3ToastListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("BBFB1744-4A9D-8705-A3A0-0F1C95076588_not_toast", true).commit();

        meaning.showWord();
    }
}
