/*
 * Dialog button handler that flips a resource item's isInit flag, refreshes the list and stores
 * the new flag in shared preferences under the item's nd_code.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.ResourceItem;

class DownLibToggleClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final DownLibActivity activity;
    private final ResourceItem item;

    DownLibToggleClickListener(DownLibActivity downlibactivity, ResourceItem resourceitem)
    {
        activity = downlibactivity;
        item = resourceitem;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        item.isInit = !item.isInit;
        activity.adapter.notifyDataSetChanged();
        MyApplication.prefs.edit().putBoolean(item.nd_code, item.isInit).commit();
        if (item.isInit)
        {
            // Turning the flag on also resets the nd_code + "_not_toast" key to false. Turning it
            // off leaves that key as it was.
            MyApplication.prefs.edit().putBoolean((new StringBuilder(String.valueOf(item.nd_code))).append("_not_toast").toString(), false).commit();
        }
    }
}
