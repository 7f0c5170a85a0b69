/*
 * Dialog button handler that starts a dictionary download. Without a network it resets the item's
 * state to 0 and shows a toast. Otherwise it saves and shows state 1, then starts a
 * NetLibDownloadCallback on an executor to fetch nd_addr.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.rentebex.dict.model.ResourceItem;

class NetLibDownloadClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final NetLibActivity activity;
    private final ResourceItem item;

    NetLibDownloadClickListener(NetLibActivity netlibactivity, ResourceItem resourceitem)
    {
        activity = netlibactivity;
        item = resourceitem;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The network check runs first, so nothing is requested and no file is written while
        // offline.
        if (!AppUtil.isNetworkAvailable(activity.context))
        {
            item.state = 0;
            activity.netDictDao.updateState(item.nd_id, item.state);
            activity.adapter.notifyDataSetChanged();
            Toast.makeText(activity.getBaseContext(), "\u65e0\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            // State 1 is saved and shown before the request starts. NetLibDownloadCallback later
            // replaces it with 0 or 2.
            item.state = 1;
            activity.netDictDao.updateState(item.nd_id, item.state);
            activity.adapter.notifyDataSetChanged();
            // A GET request whose body is written to item.filePath instead of being returned as a
            // string.
            HttpAsyncTask task = new NetLibDownloadCallback(this, activity.context, false, item);
            task.usePost = false;
            task.returnString = false;
            task.saveToFile = true;
            task.savePath = item.filePath;
            task.url = item.nd_addr;
            task.startOnExecutor(true);
            return;
        }
    }
}
