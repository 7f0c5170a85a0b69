package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.ResourceItem;

class DownLibToggleClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final DownLibActivity activity;
    private final ResourceItem book;

    DownLibToggleClickListener(DownLibActivity downlibactivity, ResourceItem resourceitem)
    {
        activity = downlibactivity;
        book = resourceitem;
    }

    /**
     * Flips isInit, refreshes the list and stores the new flag in prefs under nd_code.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        book.isInit = !book.isInit;
        activity.adapter.notifyDataSetChanged();
        MyApplication.prefs.edit().putBoolean(book.nd_code, book.isInit).commit();
        // Turning the flag on also resets "<nd_code>_not_toast" to false. Turning it off leaves
        // that key as it was.
        if (book.isInit)
        {
            MyApplication.prefs.edit().putBoolean((new StringBuilder(String.valueOf(book.nd_code))).append("_not_toast").toString(), false).commit();
        }
    }
}
