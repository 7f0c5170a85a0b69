/*
 * Dialog button handler that stores true under a fixed preference key ending in "_not_toast", then
 * has WordMeaning redisplay the current word.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTip2ToastListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTip2ToastListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504_not_toast", true).commit();

        meaning.showWord();
    }
}
