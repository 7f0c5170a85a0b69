/*
 * Rebuilds the dictionary list from the server's list and merges in the locally stored state. On
 * code 1 the adapter is cleared, all local ResourceItems are read from netDictDao, and each server
 * item is matched by nd_id before being added. Any other code shows the server message and leaves
 * the list unchanged.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.model.ResourceItem;
import com.rentebex.dict.response.DictionaryListResponse;

import java.util.List;

class NetLibLoadTask extends HttpAsyncTask {
    final NetLibActivity activity;

    NetLibLoadTask(NetLibActivity netlibactivity, Context context, boolean showProgress)
    {
        super(context, showProgress);
        activity = netlibactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        DictionaryListResponse dictionarylistresponse = new DictionaryListResponse();
        dictionarylistresponse.parse((String) result);
        if (dictionarylistresponse.code == 1)
        {
            activity.adapter.clearItems();
            List list = activity.netDictDao.getAll();
            for (int i = 0; i < dictionarylistresponse.dicts.size(); i++)
            {
                ResourceItem resourceitem = (ResourceItem)dictionarylistresponse.dicts.get(i);
                // This is a linear search of the local list. The first local item with the same
                // nd_id supplies its state, and its nd_version becomes old_version, while
                // nd_version keeps the server's value. Server items with no local match keep the
                // state they were parsed with.
                int j = 0;
                do
                {
                    if (j >= list.size())
                    {
                        break;
                    }
                    ResourceItem localItem = (ResourceItem)list.get(j);
                    if (resourceitem.nd_id == localItem.nd_id)
                    {
                        resourceitem.state = localItem.state;
                        resourceitem.old_version = localItem.nd_version;
                        break;
                    }
                    j++;
                } while (true);
                activity.adapter.addItem(resourceitem);
            }

            activity.adapter.notifyDataSetChanged();
            return;
        } else
        {
            Toast.makeText(activity.context, dictionarylistresponse.message, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
