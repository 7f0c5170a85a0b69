/*
 * Dialog button handler that writes true under a fixed preference key ending in "_not_toast", then
 * makes WordMeaning display the current word once more.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class HideTipToastListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    HideTipToastListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyApplication.prefs.edit().putBoolean("A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8_not_toast", true).commit();

        meaning.showWord();
    }
}
