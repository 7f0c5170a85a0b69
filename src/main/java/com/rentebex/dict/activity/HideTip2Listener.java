/*
 * Dialog button handler that stores false under a fixed preference key, then has WordMeaning show
 * the current word again.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTip2Listener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTip2Listener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("7AD8677D-4631-FCA3-35F1-84DCFFA1C504", false).commit();

        meaning.showWord();
    }
}
