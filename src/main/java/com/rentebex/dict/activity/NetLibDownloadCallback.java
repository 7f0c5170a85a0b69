/*
 * Finishes a dictionary download started by NetLibDownloadClickListener. A failed request or a
 * missing file sets the item's state to 0. Success sets the state to 2, stores the item again and
 * starts unzipping through the activity. Each path saves the state through netDictDao and
 * refreshes the adapter.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.model.ResourceItem;

import java.io.File;

class NetLibDownloadCallback extends HttpAsyncTask {
    private final ResourceItem item;
    final NetLibDownloadClickListener listener;

    NetLibDownloadCallback(NetLibDownloadClickListener netlibdownloadclicklistener, Context context,
            boolean showProgress, ResourceItem resourceitem)
    {
        super(context, showProgress);
        listener = netlibdownloadclicklistener;
        item = resourceitem;
    }

    @Override
    public void onResult(Integer integer)
    {
        // A result code other than 1 resets the state to 0 without a toast. The missing-file check
        // below is the only failure that shows one.
        if (integer.intValue() != 1)
        {
            item.state = 0;
            listener.activity.netDictDao.updateState(item.nd_id, item.state);
            listener.activity.adapter.notifyDataSetChanged();
            return;
        }
        // The click listener set savePath to item.filePath before starting the task, so this
        // checks the downloaded file itself.
        if (!(new File(savePath)).exists())
        {
            item.state = 0;
            listener.activity.netDictDao.updateState(item.nd_id, item.state);
            listener.activity.adapter.notifyDataSetChanged();
            Toast.makeText(listener.activity.context, "\u4e0b\u8f7d\u5931\u8d25.", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            // On success the row is replaced by a delete followed by an insert. The stored record
            // then carries state 2 and an old_version equal to nd_version, and startUnzip is
            // called afterwards.
            item.state = 2;
            item.old_version = item.nd_version;
            listener.activity.netDictDao.deleteById(item.nd_id);
            listener.activity.netDictDao.insert(item);
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.startUnzip(item);
            Toast.makeText(listener.activity.context, "\u4e0b\u8f7d\u6210\u529f,\u6b63\u5728\u89e3\u538b", Toast.LENGTH_LONG).show();
            return;
        }
    }
}
