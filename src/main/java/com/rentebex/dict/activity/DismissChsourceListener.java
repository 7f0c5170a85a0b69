/*
 * Dialog button handler that turns off a boolean preference stored under a fixed key. It then asks
 * the application to resynchronise its dictionary and runs the page function closechsource(1) in
 * WordMeaning's web view.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;

class DismissChsourceListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    DismissChsourceListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // commit() writes synchronously, so the flag is already stored before getDictSync runs.
        MyApplication.prefs.edit().putBoolean("3CC2C276-9346-CDBB-8387-AA355D7B1B3A", false).commit();
        meaning.app.getDictSync();
        meaning.webView.loadUrl("javascript:closechsource(1)");
    }
}
