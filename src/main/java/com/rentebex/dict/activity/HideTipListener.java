/*
 * Dialog button handler that writes false under a fixed preference key, then makes WordMeaning
 * display the current word once more.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTipListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTipListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8", false).commit();

        meaning.showWord();
    }
}
