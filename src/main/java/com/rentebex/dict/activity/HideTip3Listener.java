/*
 * Dialog button handler that saves false under a fixed preference key and then asks WordMeaning to
 * show the current word again.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTip3Listener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTip3Listener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("BBFB1744-4A9D-8705-A3A0-0F1C95076588", false).commit();

        meaning.showWord();
    }
}
